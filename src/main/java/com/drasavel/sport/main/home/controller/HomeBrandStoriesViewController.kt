/*
 * Shows at most two news stories from the home view model's site info in a vertical list. Tapping
 * a story posts its category on the LiveEventBus key from Constant and then opens home tab 2, and
 * "read more" does the same with "All". createView must run before site info arrives, because each
 * successful load replaces the adapter's list.
 */
package com.drasavel.sport.main.home.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.hl.utils.TypefaceUtil
import com.tortador.sdklib.net.bgresponse.RandNew
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.databinding.ViewHomeBrandNewStoriesBinding
import com.drasavel.sport.main.home.adapter.BrandNewsAdapter
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.utils.ext.onSafeClick

class HomeBrandStoriesViewController(lifecycleOwner: LifecycleOwner) : BaseController() {

    init {
        this.lifecycleOwner = lifecycleOwner
    }

    private lateinit var binding: ViewHomeBrandNewStoriesBinding

    /**
     * Holds the stories on screen. It is cleared and refilled with at most two stories on each
     * successful load.
     */
    var randNews: MutableList<RandNew> = mutableListOf()
    /**
     * Set in createView. onNewsLoaded reads it, so a load that arrives before createView would
     * throw.
     */
    lateinit var newsAdapter: BrandNewsAdapter

    private fun onNewsLoaded(controller: HomeBrandStoriesViewController, data: ResponseData<*>) {
        when (data.status) {
            Status.SUCCESS -> {
                val rsp = data.data as SiteInfoV2Rsp?
                rsp?.run {
                    if (!randNews.isNullOrEmpty()) {
                        controller.randNews.clear()

                        // keep at most the first two stories
                        randNews.map { rn ->
                            if (controller.randNews.size < 2){
                                controller.randNews.add(rn)
                            }
                        }

                        controller.newsAdapter.setList(controller.randNews)
                        controller.newsAdapter.notifyDataSetChanged()
                    }
                }
            }
            else -> { }
        }
    }

    override fun observeData(model: BaseViewModel?) {
        (model as BgoHomeViewModel).siteInfo.observe(lifecycleOwner) { data ->
            onNewsLoaded(this, data)
        }
    }

    override fun createView(context: Context?): View {
        this.context = context

        binding = ViewHomeBrandNewStoriesBinding.inflate(LayoutInflater.from(context))

        newsAdapter = BrandNewsAdapter()
        binding.newsList.adapter = newsAdapter
        binding.newsList.layoutManager = LinearLayoutManager(this.context)
        // The story's postTypeStr is posted before the tab switch, the same order the read-more
        // button uses with "All".
        newsAdapter.withOnItemClick {
            LiveEventBus.get<String>(Constant.getNewCategoryKey()).post(it.postTypeStr)
            EntryUtil.openHomeTab2()
        }
        binding.readMoreNews.onSafeClick {
            LiveEventBus.get<String>(Constant.getNewCategoryKey()).post("All")
            EntryUtil.openHomeTab2()
        }

        TypefaceUtil.setContentTypeface(this.context, binding.title)
        return binding.root
    }

    override fun onDestroy() {
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
    }
}
