/*
 * Shows the latest bingo winners for one category in a list that scrolls on its own. initViews
 * picks the adapter type and footer colour from categoryName and shows a loading state.
 * observeEvents subscribes to home rank data on the event bus and passes the rush or mega winner
 * list to updateWinnerList. updateWinnerList refills latestWinners, the list handed to the
 * adapter, or shows a themed empty state. initViews must run before any update, because
 * homeWinnerAdapter is lateinit and reading it earlier throws.
 */
package com.drasavel.sport.main.home.view

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bekawestberg.loopinglayout.library.LoopingLayoutManager
import com.hl.utils.TypefaceUtil
import com.tortador.sdklib.net.response.BingoLatestWinnerRank
import com.tortador.sdklib.net.response.HomeGameRankDataRsp
import com.tortador.sdklib.utils.getColor
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentBgoLatestWinnerBinding
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.home.view.adapter.HomeWinnerListAdapter
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.utils.Constant
import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.ext.isNotNullOrEmpty

class HomeBgoLatestWinnerFragment :
    HomeGameBaseFragment(R.layout.fragment_bgo_latest_winner) {


    private lateinit var homeWinnerAdapter: HomeWinnerListAdapter

    /**
     * Set by bindViewModel, then overwritten with the inherited viewModel in observeEvents, so the
     * last of the two calls decides its value.
     */
    private var parentViewModel: BgoHomeViewModel? = null

    /**
     * A new looping manager is built on every non-empty update and replaces the linear one set in
     * initViews.
     */
    private lateinit var loopLayoutManager: RecyclerView.LayoutManager

    private var winnerRanks: MutableList<BingoLatestWinnerRank> = mutableListOf()

    companion object {

        @JvmStatic
        fun create(): HomeBgoLatestWinnerFragment {
            return HomeBgoLatestWinnerFragment()
        }
    }

    private val mBinding: FragmentBgoLatestWinnerBinding by viewBinding(FragmentBgoLatestWinnerBinding::bind)

    override fun onVisibilityChanged(isVisibleToUser: Boolean) {
    }

    override fun onArgumentsReady() {
    }


    var latestWinners: MutableList<BingoLatestWinnerRank> = mutableListOf()
    override fun initViews() {
        // The state layout stays in loading until updateWinnerList switches it to empty or
        // content.
        mBinding.stateLayout.showLoading()

        // 初始化适配器
        if (categoryName.isNotNullOrEmpty()) {
            // The rush brand uses rushType and a rush footer colour; every other case uses
            // megaType with the mega colour.
            homeWinnerAdapter = when (categoryName!!) {
                // Only an exact match with the rush brand name gets the rush type. A null, empty
                // or any other name gets the mega type and colour.
                Constant.getRushBrandName() -> {
                    HomeWinnerListAdapter(Constant.getRushType()).also {
                        mBinding.footerNote.setTextColor(getColor(R.color.home_tab_bgo_rush_rank_tab_sel))
                    }
                }

                else -> {
                    HomeWinnerListAdapter(Constant.getMegaType()).also {
                        mBinding.footerNote.setTextColor(getColor(R.color.home_tab_bgo_mega_rank_tab_sel))
                    }
                }
            }

        } else
            homeWinnerAdapter = HomeWinnerListAdapter(Constant.getMegaType()).also { mBinding.footerNote.setTextColor(getColor(R.color.home_tab_bgo_mega_rank_tab_sel)) }


        // latestWinners is still empty here unless an update ran first.
        homeWinnerAdapter.setNewInstance(latestWinners)



        // 设置布局管理器
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mBinding.rvWinnerList.layoutManager = layoutManager
        mBinding.rvWinnerList.adapter = homeWinnerAdapter


        TypefaceUtil.setContentTypeface(context, mBinding.tvTitle)

    }


    /**
     * Starts as a no-op, so removeCallbacks in updateWinnerList has a valid target before
     * autoScroll first runs.
     */
    var autoScrollRunnable: Runnable = Runnable { }
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment.
     */
    val handler = Handler()
    /**
     * Reposts itself every 100 ms and scrolls 5 px each time, which is about 50 px per second.
     * Each call replaces autoScrollRunnable, so the caller must remove the old one first or two
     * loops would run.
     */
    private fun autoScroll() {

        autoScrollRunnable = object : Runnable {
            override fun run() {
                // Once the fragment has no view, the runnable doesn't repost, so the loop ends by
                // itself.
                if (view != null) {
                    mBinding.rvWinnerList.scrollBy(0, 5)
                    handler.postDelayed(this, 100)
                }

            }
        }
        handler.postDelayed(autoScrollRunnable, 100)

    }

    fun bindViewModel(viewModel: BgoHomeViewModel) {
        this.parentViewModel = viewModel
    }

    override fun observeEvents() {
        parentViewModel = viewModel
        // Bound to viewLifecycleOwner, so delivery stops when the view is destroyed.
        LiveEventBus.get(Constant.getHomeGameRankDataKey(), HomeGameRankDataRsp::class.java)
            .observe(viewLifecycleOwner) { rankDataRsp ->
                if (rankDataRsp != null) {
                    // Any category other than the rush brand, including the mega brand, reads the
                    // mega list.
                    if (categoryName == Constant.getRushBrandName())
                        updateWinnerList(rankDataRsp.bingoRushLatestWinnerRank)
                    else updateWinnerList(rankDataRsp.bingoMegaLatestWinnerRank)

                } else
                    mBinding.stateLayout.showEmpty()
            }
    }


    fun updateWinnerList(model: List<BingoLatestWinnerRank>) {
        if (model.isEmpty()) {
            latestWinners.clear()
            mBinding.stateLayout.showEmpty()
            homeWinnerAdapter.notifyDataSetChanged()
            // Here the test is against the mega brand name, so a category matching neither brand
            // gets the mega adapter in initViews but the rush cup here.
            mBinding.stateLayout.showEmpty().run {
                val emptyText = findViewById<TextView>(R.id.tv_empty_data)
                findViewById<ImageView>(R.id.iv_status).run {
                    if (categoryName == Constant.getMegaBrandName()) {
                        setImageDrawable(requireContext().getDrawable(R.mipmap.icon_mega_cup))
                        emptyText.setTextColor(ColorUtils.getColor("#636293"))

                    } else {
                        setImageDrawable(requireContext().getDrawable(R.mipmap.icon_rush_cup))
                        emptyText.setTextColor(ColorUtils.getColor("#405E99"))
                    }
                }
            }
            return
        } else {

            mBinding.stateLayout.showContent()

            // Clearing and then adding replaces the contents, so repeated events don't stack
            // duplicates.
            if (latestWinners.size > 0)
                latestWinners.clear()

            latestWinners.addAll(model)

            mBinding.footerNote.visibility = View.VISIBLE

            loopLayoutManager = LoopingLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // latestWinners now holds model's non-empty items, so this branch runs every time the
            // else branch does.
            if (latestWinners.isNotEmpty()) {

                // Stops the previous scroll loop, so repeated updates don't multiply the scroll
                // speed.
                handler.removeCallbacks(autoScrollRunnable)

                mBinding.rvWinnerList.run {
                    setHasFixedSize(true)
                    layoutManager = loopLayoutManager
                    adapter = homeWinnerAdapter
                    autoScroll()
                }

            }
            homeWinnerAdapter.notifyDataSetChanged()

        }


    }


}
