/*
 * Shows live tables as a paged video banner on the home page. createView inflates the binding and
 * builds the banner over tableList, which the adapter shares, then sets page margins.
 * bindViewModel then tracks whether site info has loaded. Once it has, each BingoHomeInfoRsp event
 * from LiveEventBus refills tableList with tables that have an address and refreshes the adapter.
 * Page selection and visibility changes update the playing table, pause or resume videos and
 * reload home info. createView must run before any event arrives, because the handlers use
 * binding, viewPager and adapter.
 */
package com.drasavel.sport.main.home.controller

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.tortador.sdklib.net.bgresponse.BingoHomeInfoRsp
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.tortador.sdklib.net.bgresponse.Table
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.databinding.ViewHomeVideoV4Binding
import com.drasavel.sport.main.home.adapter.VideoAdapterV4
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.Constant
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import org.hl.libary.log.util.Dip2PixleUtil

/**
 * @Description:
 * 视频页控制器
 *
 */
class HomeVideoViewControllerV4(lifecycleOwner: LifecycleOwner?) : BaseController() {
    /**
     * Stores the owner in the base class field, which the siteInfo, event bus and banner lifecycle
     * observers all use.
     */
    init {
        this.lifecycleOwner = lifecycleOwner
    }

    private var viewModel: BgoHomeViewModel? = null
    private lateinit var binding: ViewHomeVideoV4Binding

    //上次同步的桌台数量
    private var lastListSize = 0

    //siteInfo数据已同步
    private var dataLoaded = false

    private lateinit var viewPager: ViewPager2

    var adapter: VideoAdapterV4? = null
        private set

    //当前主页是否显示该控制器
    private var visibleToUser = false

    //桌台数据（过滤过无直播线路的桌台）
    private var tableList: MutableList<Table> = mutableListOf()

    //当前播放的桌台
    private var selectedIndex = -1

    /**
     * Stays true until the first accepted list, so onVisibilityChanged does not reload home info
     * before then.
     */
    private var firstLoad = true

    //监听siteInfo接口
    private fun onResponse(data: ResponseData<SiteInfoV2Rsp>) {
        // LOADING and other statuses leave dataLoaded unchanged.
        when (data.status) {
            Status.SUCCESS -> {
                if (data.data != null) {
                    dataLoaded = true
                }
            }

            Status.ERROR -> {
                dataLoaded = false
            }

            else -> {
            }
        }
    }

    private fun applyPadding(start: Int, end: Int) {
        // Child 0 of ViewPager2 is its internal RecyclerView; padding along the paging axis with
        // clipToPadding off leaves room for neighbouring pages to show.
        val recyclerView = viewPager.getChildAt(0) as RecyclerView

        if (viewPager.orientation == ViewPager2.ORIENTATION_VERTICAL) {
            recyclerView.setPadding(0, start, 0, end)
        } else {
            recyclerView.setPadding(start, 0, end, 0)
        }

        recyclerView.clipToPadding = false
    }

    /**
     * For example, (15, 15, 10) puts a 10dp gap between pages and 25dp of padding on each side.
     */
    private fun applyTransformer(startDp: Int, endDp: Int, marginDp: Int) {
        val compositePageTransformer = CompositePageTransformer()
        compositePageTransformer.addTransformer(MarginPageTransformer(Dip2PixleUtil.dp2px(context, marginDp.toFloat())))

        viewPager.setPageTransformer(compositePageTransformer)
        applyPadding(
            Dip2PixleUtil.dp2px(context, startDp + marginDp.toFloat()),
            Dip2PixleUtil.dp2px(context, endDp + marginDp.toFloat())
        )
    }

    override fun bindViewModel(v: BaseViewModel?) {
        // The cast throws if v is null or is not a BgoHomeViewModel.
        viewModel = v as BgoHomeViewModel
        viewModel!!.siteInfo.observe(lifecycleOwner) { t ->
            onResponse(
                t
            )
        }
        if (context != null) {
            LiveEventBus.get("BingoHomeInfoRsp", BingoHomeInfoRsp::class.java)
                .observe(lifecycleOwner, object : Observer<BingoHomeInfoRsp> {
                    override fun onChanged(rsp: BingoHomeInfoRsp?) {
                        // Events that arrive before site info has loaded are dropped, not kept for
                        // later.
                        if (!dataLoaded) {
                            return
                        }
                        rsp?.let {
                            it.tableList?.let {
                                // A list without a table with a live address returns here, so the
                                // tables already shown stay on screen.
                                if (it.none { table -> !table.addr.isNullOrEmpty() }) {
                                    return
                                }
                                // The list is cleared only after the check above found a usable
                                // table, so the loop always adds at least one and tableList[0]
                                // below exists.
                                tableList.clear()

                                binding.videoContent.visibility = View.VISIBLE
                                binding.emptyView.visibility = View.GONE

                                for (table in it) {
                                    if (table.addr != null && table.addr!!.isNotEmpty()) {
                                        tableList.add(table)
                                        // Each kept table writes its isMaintain and players into
                                        // the shared maps, keyed by vid.
                                        Constant.vidFlags.put(table.vid, table.isMaintain)
                                        Constant.vidValues.put(table.vid, table.players)
                                    }
                                }

                                // The indicator is hidden when only one table is left.
                                if (tableList.size <= 1) {
                                    binding.videoIndicator.visibility = View.GONE
                                } else {
                                    binding.videoIndicator.visibility = View.VISIBLE
                                }

                                // With the same count and a page already chosen, only that page is
                                // rebound and the selection is kept; a change such as 3 to 4
                                // tables resets to index 0.
                                if (selectedIndex != -1 && lastListSize == tableList.size) {
                                    adapter!!.notifyItemChanged(selectedIndex)
                                } else {
                                    adapter?.let {
                                        it.currentTableVid = tableList[0].vid
                                        selectedIndex = 0
                                        it.notifyDataSetChanged()
                                    }
                                }
                                lastListSize = tableList.size
                                firstLoad = false
                            }
                        }
                    }
                })
        }
    }

    override fun createView(context: Context?): View {
        this.context = context
        binding = ViewHomeVideoV4Binding.inflate(LayoutInflater.from(context))
        // initBanner must run first, because refreshPageMargin reads viewPager.
        initBanner()
        refreshPageMargin()
        return binding.root
    }

    override fun onDestroy() {
        TODO("Not yet implemented")
    }

    /**
     * Any exception here is printed and swallowed, so a visibility change never crashes the page.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        try {
            if (!visible) {
                visibleToUser = false
                adapter?.pauseVideos(true)
            } else {
                visibleToUser = true
                adapter?.notifyItemChanged(binding.videoBanner.currentItem)
                //每次切换到该controller，刷新视频桌台数据
                if (viewModel != null) {
                    if (!firstLoad) {
                        viewModel?.loadBingoInfo(false)
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 创建ViewPager2控件
     */
    fun initBanner() {
        // Both indicator widths are 7dp in pixels.
        val bannerH = Dip2PixleUtil.dp2px(context, 7f)
        adapter = VideoAdapterV4(context!!, tableList)

        // The false argument turns off infinite looping, so page positions match tableList
        // indices.
        val banner: Banner<*, *> = binding.videoBanner.addBannerLifecycleObserver(lifecycleOwner) //添加生命周期观察者
            .setAdapter(adapter, false)
        banner.setIndicator(binding.videoIndicator, false)
            .setIndicatorNormalColorRes(R.color.gray_cccccc)
            .isAutoLoop(false)
            .setIndicatorSelectedColorRes(R.color.yellow_ff6533)
            .setIndicatorWidth(bannerH, bannerH)
            .setPadding(0, 0, 0, 0)

        viewPager = binding.videoBanner.viewPager2
        // Below API 23 no listener is added, so swiping does not update selectedIndex, the current
        // vid or the margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.videoBanner.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    selectedIndex = position
                    // Setting the vid and rebinding the page switches playback to the selected
                    // table.
                    adapter?.currentTableVid = tableList[position].vid
                    adapter?.notifyItemChanged(position)
                    //切换视频桌台时取消视频暂停
                    adapter?.pauseVideos(false)
                    // Margins depend on the current position, so they are recomputed for each
                    // page.
                    refreshPageMargin()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
    }

    fun setAdapter2(adapter: VideoAdapterV4?) {
        this.adapter = adapter
    }

    /**
     * Converted to padding (start+margin, end+margin): one table gives 15/10dp with no gap;
     * otherwise the first page gives 15/20dp, the last 25/20dp and middle pages 25/25dp. An empty
     * list takes the first-page case, because currentItem is 0.
     */
    fun refreshPageMargin() {
        if (tableList.size == 1) {
            applyTransformer(15, 10, 0)
        } else {
            if (viewPager.currentItem == 0) {
                applyTransformer(5, 10, 10)
            } else {
                if (viewPager.currentItem == tableList.size - 1) {
                    applyTransformer(15, 10, 10)
                } else {
                    applyTransformer(15, 15, 10)
                }
            }
        }
    }

}
