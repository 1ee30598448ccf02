/*
 * A home-screen fragment that shows the top bingo winners for one category, Rush or Mega, as a
 * looping vertical list that scrolls by itself. initViews picks the adapter for the category and
 * binds it to winnerList. observeEvents then listens to the parent view model for winner-detail
 * results and to a LiveEventBus key for rank data. Rank data goes through onRankDataChanged into
 * showWinnerList, which either shows the empty state or refills the list and restarts the
 * handler-driven scroll. showWinnerList depends on homeWinnerAdapter, which is set in initViews.
 */
package com.drasavel.sport.main.home.view

import android.os.Handler
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bekawestberg.loopinglayout.library.LoopingLayoutManager
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.net.response.BingoTopWinnerRank
import com.tortador.sdklib.net.response.HomeGameRankDataRsp
import com.tortador.sdklib.net.response.WinnerDetailInfoRsp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentBgoTopWinnerBinding
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.home.view.adapter.HomeTopWinnerListAdapter
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.or

class HomeBgoTopWinnerFragment :
    HomeGameBaseFragment(R.layout.fragment_bgo_top_winner) {
    private var parentViewModel: BgoHomeViewModel? = null
    /**
     * The adapter gets this same list instance through setNewInstance, so updates clear and refill
     * it in place. Item clicks read from it by adapter position.
     */
    private val winnerList = mutableListOf<BingoTopWinnerRank>()
    private lateinit var loopLayoutManager: RecyclerView.LayoutManager
    private lateinit var homeWinnerAdapter: HomeTopWinnerListAdapter
    private val mBinding: FragmentBgoTopWinnerBinding by viewBinding(FragmentBgoTopWinnerBinding::bind)
    val handler = Handler()
    private var pendingWinnerList = mutableListOf<BingoTopWinnerRank>()
    /**
     * Starts as a no-op so that removeCallbacks in showWinnerList is valid before any scroll chain
     * has been posted.
     */
    var autoScrollRunnable: Runnable = Runnable { }
    companion object {
        @JvmStatic
        fun newInstance() = HomeBgoTopWinnerFragment()
    }

    /**
     * Scrolls the winner list by 5px every 100 ms while the view exists.
     */
    private fun startAutoScroll() {
        // The runnable posts itself again after each step, moving 5px every 100 ms, which is about
        // 50px per second. The chain stops only when the view is gone or the callback is removed.
        autoScrollRunnable = object : Runnable {
            override fun run() {
                // Stops the chain once the view is destroyed, since mBinding can no longer be used
                // then.
                if (view != null) {
                    mBinding.rvWinner.scrollBy(0, 5)
                    handler.postDelayed(this, 100)
                }
            }

        }

        handler.postDelayed(autoScrollRunnable, 100)
    }

    override fun onArgumentsReady() {

    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    override fun observeEvents() {
        // Without a view model neither observer is registered, so setViewModel has to run before
        // this method.
        val model = parentViewModel ?: return
        model.winnerDetail.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.ERROR -> {
                    LoadingManage.dismissLoading()
                    val toast = TopToast(context)
                    toast.showError(it.message.or("Coming soon..."))

                }

                Status.SUCCESS -> {
                    // Null data returns early and leaves the loading indicator showing.
                    val winner = it.data as WinnerDetailInfoRsp?
                        ?: return@observe

                    LoadingManage.dismissLoading()
                    // An auditStatus of "-1" shows a "Coming soon" toast. Any other value opens
                    // the details page for the winner's loginName.
                    if(winner.auditStatus != "-1"){
                        activity?.let { activity ->
                            EntryUtil.openUrl(activity, false, "detailsPage?os=0&" +
                                    "isShowAppTitle=true&appLoginName=" + winner.loginName, "Details")
                        }
                    }else{
                        val toast = TopToast(context)
                        toast.showInfo("Coming soon...")

                    }

                }

                else -> {}
            }
        }

        LiveEventBus.get(Constant.getHomeGameRankDataKey(), HomeGameRankDataRsp::class.java)
            .observe(viewLifecycleOwner) {
                onRankDataChanged(it)

            }

    }


    private fun onRankDataChanged(rankData: HomeGameRankDataRsp?) {
        if (rankData != null) {
            // Rush uses the Rush ranking. Every other category name, including null, falls through
            // to the Mega ranking.
            if (categoryName == Constant.getRushBrandName()) {
                showWinnerList(rankData.bingoRushTopWinnerRank)
            } else {
                showWinnerList(rankData.bingoMegaTopWinnerRank)

            }

        } else {
            // Null rank data shows the plain empty view, without the category icon and text colour
            // that showWinnerList applies.
            mBinding.stateView.showEmpty()
        }
    }

    fun showWinnerList(model: List<BingoTopWinnerRank>) {
        if (model.isEmpty()) {
            winnerList.clear()
            homeWinnerAdapter.notifyDataSetChanged()
            val emptyView = mBinding.stateView.showEmpty()
            val emptyText = emptyView.findViewById<TextView>(R.id.tv_empty_data)
            val statusIcon = emptyView.findViewById<ImageView>(R.id.iv_status)
            // Mega gets the Mega cup and colour, and every other category gets the Rush styling.
            // This is the reverse of the Rush-or-else test in initViews.
            if (categoryName == Constant.getMegaBrandName()){
                statusIcon.setImageDrawable(requireContext().getDrawable(R.mipmap.icon_mega_cup))
                emptyText.setTextColor(ColorUtils.getColor("#636293"))
            }else{
                statusIcon.setImageDrawable(requireContext().getDrawable(R.mipmap.icon_rush_cup))
                emptyText.setTextColor(ColorUtils.getColor("#405E99"))
            }


        } else {
            mBinding.stateView.showContent()

            if(winnerList.size > 0) winnerList.clear()
            winnerList.addAll(model)
            // Every non-empty update builds a new LoopingLayoutManager and reassigns it to the
            // RecyclerView.
            loopLayoutManager = LoopingLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            if(winnerList.isNotEmpty()) {
                // Removing the old callback first keeps a single scroll chain running. Without it,
                // two updates would run two chains and scroll 10px per 100 ms.
                handler.removeCallbacks(autoScrollRunnable)
                mBinding.rvWinner.apply {
                    setHasFixedSize(true)
                    layoutManager = loopLayoutManager
                    this.adapter = homeWinnerAdapter
                    startAutoScroll()
                }
            }
            homeWinnerAdapter.notifyDataSetChanged()
        }

    }

    override fun initViews() {
        mBinding.stateView.showLoading()

        // The adapter type is fixed here once. A Rush category gets the Rush type, and anything
        // else, including an empty name, gets the Mega type.
        if (categoryName.isNotNullOrEmpty() && categoryName == Constant.getRushBrandName()) {
            homeWinnerAdapter = HomeTopWinnerListAdapter(
                Constant.getRushType()
            )
        }else{
            homeWinnerAdapter = HomeTopWinnerListAdapter(
                Constant.getMegaType()
            )
        }


        homeWinnerAdapter.setNewInstance(winnerList)
        loopLayoutManager = LoopingLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        setItemClickListener()
    }

    fun setItemClickListener() {
        // The position is used to index winnerList directly. A null or empty link shows a toast
        // instead of opening a page.
        homeWinnerAdapter.setOnItemClickListener { _, _, position ->
            val winnerModel = winnerList[position]

            if (winnerModel.link.isNullOrEmpty()) {
                val toast = TopToast(context)
                toast.showInfo("Coming soon...")

            } else {
                activity?.let {
                    EntryUtil.openUrl(
                        it,
                        false,
                        winnerModel.link,
                        "Details"
                    )

                }
            }

        }
    }

    /**
     * Has to be called before observeEvents, or that method returns without observing anything.
     */
    fun setViewModel(viewModel: BgoHomeViewModel) {
        this.parentViewModel = viewModel

    }

}
