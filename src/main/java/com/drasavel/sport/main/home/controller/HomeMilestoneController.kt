/*
 * Shows a horizontal carousel of news entries whose postType is 5, with a state view switching
 * between loading, empty and content. Data arrives in two steps: a successful siteInfo with a
 * non-empty NEWS_JSON makes bindViewModel call loadNewsRecords on the first configured host, and
 * the resulting newsRecords emission is filtered into items and handed to MilestoneAdapter.
 * initView must run before bindViewModel, because it creates the lateinit binding and adapter that
 * the observers use. Tapping an entry opens a details page for its id through EntryUtil.
 */
package com.drasavel.sport.main.home.controller

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tortador.sdklib.net.bgresponse.NewsDataModel
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.config.BaseEnv
import com.drasavel.sport.databinding.ViewHomeMilestoneBinding
import com.drasavel.sport.main.home.adapter.ItemDecorator
import com.drasavel.sport.main.home.adapter.MilestoneAdapter
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import org.jetbrains.anko.windowManager

class HomeMilestoneController(lifecycleOwner: LifecycleOwner): BaseController() {

    private lateinit var mBinding: ViewHomeMilestoneBinding
    /**
     * Created in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var milestoneAdapter : MilestoneAdapter
    /**
     * A reused buffer that is cleared and refilled on every successful newsRecords emission and
     * then passed to the adapter.
     */
    var items = mutableListOf<NewsDataModel>()

    init {
        this.lifecycleOwner = lifecycleOwner
    }

    override fun initView(context: Context?): View {
        this.context = context
        this.mBinding = ViewHomeMilestoneBinding.inflate(LayoutInflater.from(context))
        milestoneAdapter = MilestoneAdapter()
        mBinding.rvMilestone.adapter = milestoneAdapter
        val dm = DisplayMetrics()
        // context is asserted non-null, so a null context throws here.
        context!!.windowManager.defaultDisplay.getMetrics(dm)
        // Negative item offset based on 85% of the screen width split into four
        val footWidth = dm.widthPixels * 0.85 / 4

        // Example: a 1080 px wide screen gives 1080 × 0.85 / 4 = 229.5, truncated to 229, so the
        // decorator receives -229.
        val decorator = ItemDecorator(-footWidth.toInt())
        mBinding.rvMilestone.addItemDecoration(decorator)
        mBinding.rvMilestone.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Builds a relative details-page link carrying the clicked item's id and opens it with the
        // title "Details".
        milestoneAdapter.withOnItemClick { item ->
            val subLink = "detailsPage?os=0&isShowAppTitle=true&id=${item.id}"
            val title = "Details"
            EntryUtil.openPage(subLink, title)
        }
        // Loading stays visible until the newsRecords observer switches the state.
        mBinding.stateView.showLoading()
        return mBinding.root
    }

    override fun onStart() {

    }

    override fun bindViewModel(viewModel: BaseViewModel?) {
        val homeViewModel = viewModel as BgoHomeViewModel

        // Only SUCCESS is handled. Loading and error emissions are ignored, and a null response or
        // an empty NEWS_JSON sends no news request.
        homeViewModel.siteInfo.observe(lifecycleOwner, { listResource ->
            when (listResource.status) {
                Status.SUCCESS -> {
                    val siteInfoRsp = listResource.data as SiteInfoV2Rsp?
                    if (siteInfoRsp != null && siteInfoRsp.NEWS_JSON.length > 0) {
                        // The news request always goes to the first entry of
                        // BaseEnv.getHostList().
                        val testHost = BaseEnv.getHostList()[0]
                        homeViewModel.loadNewsRecords(testHost, siteInfoRsp.NEWS_JSON)
                    }
                    return@observe
                }

                else -> {}
            }
        })


        homeViewModel.newsRecords.observe(lifecycleOwner, { listResource ->
            when (listResource.status) {
                Status.SUCCESS -> {
                    // A null array leaves both the state view and the list untouched.
                    val newsDataModels = listResource.data as Array<NewsDataModel>?
                    newsDataModels?.let {
                        mBinding.stateView.showContent()
                        this.items.clear()
                        for (newsDataModel in newsDataModels) {
                            // Only entries with postType 5 are kept; if none remain, the empty
                            // state is shown even though data arrived.
                            if (newsDataModel.postType == 5) {
                                this.items.add(newsDataModel)
                            }
                        }
                        if (this.items.isEmpty()) {
                            mBinding.stateView.showEmpty()
                        } else {
                            mBinding.stateView.showContent()
                        }
                        milestoneAdapter.setList(this.items)
                        // Redraws every row after setList replaces the adapter's data.
                        milestoneAdapter.notifyDataSetChanged()
                    }
                    return@observe
                }

                Status.ERROR -> {
                    // An error puts the state view back to loading rather than an error state, and
                    // the previous list stays in the adapter.
                    mBinding.stateView.showLoading()
                    return@observe
                }

                else -> return@observe
            }
        })
    }

    override fun onVisibilityChanged(isVisibleToUser: Boolean) {

    }
}
