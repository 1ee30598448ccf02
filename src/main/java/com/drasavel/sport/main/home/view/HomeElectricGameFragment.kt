/*
 * Shows one game category on the home screen: a grid of games, an auto-scrolling list of recent
 * winners, and a bottom popup that loads more games in pages. onResume asks the view model for
 * games, and the results come back through the view model's gameData and pagedGameData streams.
 * handleGamesResponse rebuilds likeGames and hotGames from the first response and sizes the grid
 * to fit. handleGameList appends each later page to those same lists and refreshes the popup's
 * adapter. Rank data comes separately from the LiveEventBus, and each event rebuilds the winners
 * list and restarts its scroll loop.
 */
package com.drasavel.sport.main.home.view

import android.app.Activity
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bekawestberg.loopinglayout.library.LoopingLayoutManager
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.hl.utils.TypefaceUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.Data
import com.tortador.sdklib.net.response.GameDataItem
import com.tortador.sdklib.net.response.GameDataRsp
import com.tortador.sdklib.net.response.HomeGameRankDataRsp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentHomeElectricGameBinding
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.game.model.GameCondition
import com.drasavel.sport.main.game.view.adapter.LikedGamesAdapter
import com.drasavel.sport.main.game.view.adapter.SlotWinnerListAdapter
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.EntryUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.hl.libary.log.util.Dip2PixleUtil
import org.hl.libary.utils.StringUtils
import org.jetbrains.anko.windowManager

/**
 * A single fragment class serves both game kinds: gameKind "3" reads the slot fields of the rank
 * data, and any other value reads the poker fields.
 */
class HomeElectricGameFragment :HomeGameBaseFragment(R.layout.fragment_home_electric_game){
    /**
     * No extra work runs when arguments arrive; gameKind is read later, in initViews.
     */
    override fun onArgumentsReady() = Unit

    /**
     * Visibility changes are ignored, so the winners auto-scroll keeps running while the
     * fragment's view exists.
     */
    override fun onVisibilityChanged(isVisible: Boolean) = Unit

    /**
     * Replaced by a new adapter on every rank event, not reused.
     */
    lateinit var slotWinnerListAdapter: SlotWinnerListAdapter
    lateinit var likedGamesAdapter: LikedGamesAdapter
    lateinit var hottestGamesAdapter: LikedGamesAdapter
    /**
     * Assigned only in showGamesDialog, yet read in handleGameList's success branch, so a paged
     * success must not arrive before the popup has been opened once.
     */
    lateinit var allGamesAdapter: LikedGamesAdapter
    private lateinit var loopLayoutManager: RecyclerView.LayoutManager
    /**
     * Together with the likeGames check in onResume, this decides whether resuming the fragment
     * sends a new request.
     */
    private var requested = false
    /**
     * Set by the scroll listener before it requests a page and cleared on that page's SUCCESS or
     * ERROR, so fast scrolling sends at most one request at a time.
     */
    private var isLoadingMore = false
    /**
     * Taken from the popup's view each time showGamesDialog runs; it stays null until then, which
     * is why handleGameList checks it first.
     */
    var loadingLayout: RelativeLayout? = null
    var gamesPopup: PopupWindow? = null
    private val mBinding by viewBinding(FragmentHomeElectricGameBinding::bind)
    /**
     * Cleared and refilled on each rank event; the winners adapter is given this list.
     */
    var winnerRankList: MutableList<Data> = mutableListOf()
    /**
     * Holds every game received, from the first response and from later pages; the popup opened
     * from tvMoreGames is given this list as its content.
     */
    var likeGames: MutableList<GameDataItem?> = mutableListOf()
    /**
     * Subset of the received games whose hotFlag is 1.
     */
    var hotGames: MutableList<GameDataItem?> = mutableListOf()
    var recommendedGames: MutableList<GameDataItem?> = mutableListOf()
    /**
     * Shared query: initViews sets the first page and game type, and the popup's scroll listener
     * changes pageNo before each later request.
     */
    private var gameCondition = GameCondition()
    /**
     * Starts at 1 and goes up by one on each paged SUCCESS; the scroll listener requests pageIndex
     * + 1.
     */
    private var pageIndex = 1
    override fun observeEvents() {

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again when a new view is created.
        viewModel.gameData.observe(
            viewLifecycleOwner
        ) { homeRsp ->
            handleGamesResponse(homeRsp)
        }
        viewModel.pagedGameData.observe(viewLifecycleOwner) { data ->
            handleGameList(data)
        }
        //游戏排名
        LiveEventBus.get(Constant.getHomeGameRankDataKey(), HomeGameRankDataRsp::class.java)
            .observe(viewLifecycleOwner) { rankResponse ->
                handleRankData(rankResponse)
            }
    }

    override fun initViews() {
        winnerRankList.clear()
        mBinding.tvMoreGames.setOnClickListener { v ->
            onMoreGamesClick(v)
        }
        mBinding.tvViewAll.setOnClickListener { v ->
            onAllGamesClick(v)
        }
        mBinding.tvAllGames.setOnClickListener { v ->
            onAllGamesButtonClick(v)
        }

        TypefaceUtil.setContentTypeface(
            context,
            mBinding.tvTotalPlayers
        )
        TypefaceUtil.setContentTypeface(
            context,
            mBinding.tvAllGames
        )
        mBinding.tvTotalPlayers.bringToFront()
        gameCondition.pageNo = 1
        // Throws if gameKind is null or not a whole number, so newInstance must be given a numeric
        // kind.
        gameCondition.gameType = gameKind!!.toInt()
        // The winners area shows loading until the first rank event switches it to content or
        // empty.
        mBinding.winnerStateView.showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Sends a request on the first resume, and again on any resume while no games have been
        // stored (for example, after an error or an empty reply).
        if (!requested || likeGames.isEmpty()) {
            requested = true
            viewModel.loadGameList(gameCondition)
        }
    }
    private fun handleRankData(rankResponse: HomeGameRankDataRsp?) {
        if (rankResponse != null) {
            winnerRankList.clear()
            if (gameKind == "3") {
                // Content is shown only when the slot rank and its data list both exist and the
                // list has at least one item; otherwise the area shows empty.
                if (rankResponse.slotLatestWinnerRank != null && rankResponse.slotLatestWinnerRank?.data != null && rankResponse.slotLatestWinnerRank?.data!!.isNotEmpty()) {
                    for (data in rankResponse.slotLatestWinnerRank?.data!!) {
                        mBinding.winnerStateView.showContent()
                        winnerRankList.add(data)
                    }
                } else {
                    mBinding.winnerStateView.showEmpty()
                }
                mBinding.tvTotalPlayers.text =
                    StringUtils.dealMoneyThousandNoZero(rankResponse.slotTotalPlayers.toString())
            } else {
                // Checks the poker rank in the same way as the slot branch above.
                if (rankResponse.pokerLatestWinnerRank != null && rankResponse.pokerLatestWinnerRank?.data != null && rankResponse.pokerLatestWinnerRank?.data!!.isNotEmpty()) {
                    for (data in rankResponse.pokerLatestWinnerRank?.data!!) {
                        mBinding.winnerStateView.showContent()
                        winnerRankList.add(data)
                    }
                } else {
                    mBinding.winnerStateView.showEmpty()
                }
                mBinding.tvTotalPlayers.text =
                    StringUtils.dealMoneyThousandNoZero(rankResponse.pokerTotalPlayers.toString())
            }

            // A new adapter and a new LoopingLayoutManager are built for each event; they are
            // attached to rvWinners only when there is at least one winner.
            slotWinnerListAdapter = SlotWinnerListAdapter()
            slotWinnerListAdapter.setList(winnerRankList)
            slotWinnerListAdapter.withOnItemClick { }
            loopLayoutManager = LoopingLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                false
            )
            // 开始自动播放
            if (winnerRankList.isNotEmpty()) {
                // 移除之前的回调防止重复
                handler.removeCallbacks(autoScrollRunnable)
                // The looping layout manager makes the list wrap around, so the steady scrollBy
                // from autoScroll never reaches an end.
                mBinding.rvWinners.apply {
                    setHasFixedSize(true)
                    layoutManager = loopLayoutManager
                    adapter = slotWinnerListAdapter

                }

                // 开始自动播放
                autoScroll()
            }

            slotWinnerListAdapter.notifyDataSetChanged()
        } else {
            // A null event clears nothing and only switches the area to empty.
            mBinding.winnerStateView.showEmpty()
        }
    }

    private fun handleGameList(data: ResponseData<*>) {
        when (data.status) {
            Status.LOADING -> {
                if (loadingLayout != null) {
                    loadingLayout!!.visibility = View.VISIBLE
                }
            }
            Status.SUCCESS -> {
                // For example, the first paged SUCCESS moves pageIndex from 1 to 2, so the next
                // scroll to the end asks for page 3.
                pageIndex += 1
                isLoadingMore = false
                if (loadingLayout != null) {
                    loadingLayout!!.visibility = View.GONE
                }
                // A null or empty page still clears isLoadingMore and hides the spinner, but adds
                // nothing.
                val response = data.data as GameDataRsp?
                if (response != null && !response.data.isEmpty()) {
                    // New items go into the same likeGames list the popup displays, so
                    // allGamesAdapter only has to be notified.
                    for (gameData in response.data) {
                        if (gameData.hotFlag == 1) {
                            hotGames.add(gameData)
                        }
                        likeGames.add(gameData)
                    }
                    allGamesAdapter.notifyDataSetChanged()
                }
            }

            Status.ERROR -> {
                isLoadingMore = false
                if (loadingLayout != null) {
                    loadingLayout!!.visibility = View.GONE
                }
                // Clearing isLoadingMore lets the next scroll to the end retry the page.
                TopToast(context).show(data.message)
            }

            else -> {}
        }
    }
    private fun handleGamesResponse(data: ResponseData<*>) {
        when (data.status) {
            Status.LOADING -> {
                // A global loading dialog is shown here and dismissed on SUCCESS or ERROR.
                LoadingManage.showLoading(activity)
                mBinding.gamesStateView.showLoading()
            }

            Status.SUCCESS -> {
                LoadingManage.dismissLoading()
                // A null payload returns after the dialog is dismissed, leaving gamesStateView in
                // its loading state.
                val response: GameDataRsp = data.data as GameDataRsp? ?: return
                val games: List<GameDataItem> = response.data
                // Other listeners are told the page may change height, before the grid is resized
                // below.
                LiveEventBus.get<String>(Constant.getSlotPokerPageUpdateKey())
                    .post("update slot/poker page height")

                // Both lists are emptied first, so a repeated response replaces the old games
                // rather than adding them again.
                likeGames.clear()
                hotGames.clear()
                if (games == null || games.isEmpty()) {
                    mBinding.gvLikedGames.setVisibility(View.GONE)
                    mBinding.emptyLayout.setVisibility(View.VISIBLE)
                    mBinding.gamesStateView.showEmpty()
                    return
                }

                mBinding.gvLikedGames.setVisibility(View.VISIBLE)
                mBinding.emptyLayout.setVisibility(View.GONE)
                mBinding.gamesStateView.showContent()
                val metric = DisplayMetrics()
                context?.windowManager?.defaultDisplay?.getMetrics(metric)
                // Row height is based on the screen width plus 25 px. Example: 1080 px wide gives
                // 1105, and oneHeight = 1105 × 0.9 / 3 = 331.5.
                val heightPixels: Int = metric.widthPixels + 25
                val oneHeight: Double = (heightPixels * 0.9) / 3

                val mLayoutParamsOne: ViewGroup.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Dip2PixleUtil.dp2px(context, 0f)
                )

                // With oneHeight 331.5, the grid heights are 397 px for two rows, 828 px for three
                // and 1259 px for four (the fractions are truncated).
                val mLayoutParamsTwo: ViewGroup.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (oneHeight * 1.2).toInt()
                )
                val mLayoutParamsThree: ViewGroup.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (oneHeight * 2.5).toInt()
                )
                val mLayoutParamsFour: ViewGroup.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (oneHeight * 3.8).toInt()
                )

                for (gameData in games) {
                    if (gameData.hotFlag == 1) {
                        hotGames.add(gameData)
                    }
                    likeGames.add(gameData)
                }
                // The height is chosen by game count: 1–3 games use the short height, 4–6 the
                // middle one, and 7 or more the tallest.
                if (likeGames.size == 0) {
                    mBinding.gvLikedGames.layoutParams = mLayoutParamsOne
                } else if (likeGames.size < 4) {
                    mBinding.gvLikedGames.layoutParams = mLayoutParamsTwo
                } else if (likeGames.size < 7) {
                    mBinding.gvLikedGames.layoutParams = mLayoutParamsThree
                } else {
                    mBinding.gvLikedGames.layoutParams = mLayoutParamsFour
                }
                // The "view all" link appears only when there are 9 or more games.
                if (likeGames.size > 8) {
                    mBinding.tvViewAll.setVisibility(View.VISIBLE)
                } else {
                    mBinding.tvViewAll.setVisibility(View.GONE)
                }

                if (CustomManager.fanAcctSwitchFlag()) {
                    mBinding.hotGamesLayout.setVisibility(View.GONE)
                    // When there are more than 9 games, the grid gets a copy of the first 9 from
                    // toList(); otherwise it is given likeGames itself.
                    hottestGamesAdapter = LikedGamesAdapter(
                        context!!,
                        if (likeGames.size > 9) likeGames.subList(0, 9).toList() else likeGames,
                        viewModel
                    )
                    mBinding.gvLikedGames.adapter = hottestGamesAdapter
                } else {
                    mBinding.hotGamesLayout.setVisibility(View.GONE)
                    hottestGamesAdapter = LikedGamesAdapter(
                        context!!,
                        if (likeGames.size > 9) likeGames.subList(0, 9).toList() else likeGames,
                        viewModel
                    )
                    mBinding.gvLikedGames.adapter = hottestGamesAdapter
                }
                hottestGamesAdapter.notifyDataSetChanged()

                // Any open popup is closed once the list has been rebuilt.
                gamesPopup?.let { popup ->
                    if (popup.isShowing) {
                        popup.dismiss()
                    }
                }
            }

            Status.ERROR -> {
                LoadingManage.dismissLoading()
                TopToast(context).show(data.message)
                // An error hides the grid and shows the empty layout, but leaves the existing
                // lists as they are.
                mBinding.gvLikedGames.setVisibility(View.GONE)
                mBinding.emptyLayout.setVisibility(View.VISIBLE)
                mBinding.gamesStateView.showEmpty()
            }

            else -> {}
        }
    }

    private fun onMoreGamesClick(v: View?) {
        // The popup is given likeGames itself, so pages added later by handleGameList appear in
        // it.
        showGamesDialog(activity as AppCompatActivity, "Games You May Like", likeGames, mBinding.tvMoreGames)
    }

    private fun onAllGamesClick(v: View?) {
        // gameKind is put into the relative page path that EntryUtil opens.
        EntryUtil.openUrl(requireActivity(), false, "newGame?os=0&isShowAppTitle=true&gameKind=${gameKind!!}", "All Games")
    }

    private fun onAllGamesButtonClick(v: View?) {
        // 跳转到所有游戏页面
        EntryUtil.openUrl(requireActivity(), false, "newGame?os=0&isShowAppTitle=true&gameKind=${gameKind!!}", "All Games")
    }

    private fun onCloseDialogClick(v: View?) {
        // The close button exists only inside the popup built by showGamesDialog, so gamesPopup
        // has been set before this runs.
        gamesPopup!!.dismiss()
    }

    /**
     * Builds a new popup each time it is called. It points the shared loadingLayout and
     * allGamesAdapter at the new view, wires paging to the grid's scroll, and stores the popup in
     * gamesPopup.
     */
    fun showGamesDialog(
        context: Activity,
        title: String,
        content: List<GameDataItem?>,
        sview: View
    ): PopupWindow {
        // inflate view
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_all_games, null)

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val gvGames = view.findViewById<GridView>(R.id.gv_games)
        val flGames = view.findViewById<FrameLayout>(R.id.fl_games)
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        loadingLayout = view.findViewById(R.id.loadingPanel)
        val closeButton = view.findViewById<ImageView>(R.id.iv_close)
        closeButton.setOnClickListener { v -> onCloseDialogClick(v) }
        tvTitle.text = title

        flGames.visibility = View.GONE
        gvGames.visibility = View.VISIBLE

        allGamesAdapter = LikedGamesAdapter(context, content, viewModel)
        gvGames.adapter = allGamesAdapter
        allGamesAdapter.notifyDataSetChanged()
        TypefaceUtil.setNumberTypeface(
            context,
            view.findViewById<TextView>(R.id.tv_loading)
        )
        // The refresh layout's own pull gestures are switched off; only the scroll listener below
        // loads more pages.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)

        // Requests the next page once the grid is scrolled to its end
        gvGames.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            }

            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // Example: first visible item 10 plus 10 visible items gives 20, which equals a
                // total of 20, so a request goes out if content holds more than 19 items and no
                // load is running. Lists of 19 or fewer never request more.
                val i = firstVisibleItem + visibleItemCount
                if (i == totalItemCount && content.size > 19 && !isLoadingMore) {
                    isLoadingMore = true
                    gameCondition.pageNo = pageIndex + 1
                    viewModel.loadGameList(gameCondition)
                }
            }
        })
        // The popup is shown through PopuWindowUtils, anchored to sview, and also kept in
        // gamesPopup so the close button and handleGamesResponse can dismiss it.
        gamesPopup = PopuWindowUtils.showAtBottomDimmed(context, view, sview)
        return gamesPopup!!
    }

    /**
     * Starts as an empty Runnable so removeCallbacks has something valid to remove before
     * autoScroll first replaces it.
     */
    var autoScrollRunnable: Runnable = Runnable { }
    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so the
     * scroll steps run on that thread.
     */
    val handler = Handler()

    // 启动自动滚动
    private fun autoScroll() {
        // A new runnable is created on every call, and handleRankData removes the previous one
        // first, so only one loop runs at a time.
        autoScrollRunnable = object : Runnable {
            override fun run() {
                // The loop stops for good once the fragment's view is gone, because it then stops
                // posting itself again.
                if (view != null) {
                    // Moving 5 px every 100 ms gives a steady scroll of about 50 px per second.
                    mBinding.rvWinners.scrollBy(
                        0,
                        5
                    )
                    handler.postDelayed(this, 100)
                }
            }
        }
        handler.postDelayed(autoScrollRunnable, 100)
    }

    companion object {
        @JvmStatic
        fun newInstance(gameKind: String, categorName: String): HomeElectricGameFragment {
            val fragment = HomeElectricGameFragment()
            fragment.applyArguments(gameKind, categorName)
            return fragment
        }
    }
}
