/*
 * Builds a horizontal strip of game-kind tabs and a horizontal game list under it, driven by two
 * LiveData streams on BgoHomeViewModel and one LiveEventBus channel. When site info succeeds, each
 * online-user entry becomes a tab with the first marked selected, and an initial game-list request
 * is sent; tapping a different tab sends a request for that tab's kind. Each game-items response
 * is filtered and padded by kind, bound to a fresh adapter, and then moves the tab highlight.
 * selectedIndex holds the requested tab until its response arrives, and previousIndex holds the
 * highlighted one. createView must run before any observer fires, because the observers write to
 * mBinding.
 */
package com.drasavel.sport.main.home.controller

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.net.bgresponse.BingoHomeInfoRsp
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.tortador.sdklib.net.response.GameDataItem
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.config.BaseEnv
import com.drasavel.sport.databinding.ViewGameCategoriesBinding
import com.drasavel.sport.main.game.model.GameCondition
import com.drasavel.sport.main.game.model.GameEvent
import com.drasavel.sport.main.game.model.GameTip
import com.drasavel.sport.main.game.view.adapter.GameListAdapter
import com.drasavel.sport.main.game.view.adapter.GameListAdapter2
import com.drasavel.sport.main.game.view.adapter.GameTipListAdapter
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import com.drasavel.sport.utils.setEmptyLayout
import org.hl.libary.LibGlobals

/**
 * BG列表数据
 */
class HomeGameCategoriesController : BaseController {
    /**
     * Assigned only in createView; because it is lateinit, any observer callback that runs before
     * createView throws.
     */
    private lateinit var mBinding: ViewGameCategoriesBinding
    /**
     * Index of the tab whose items were last requested by a click; every success or error response
     * resets it to 0.
     */
    private var selectedIndex = 0
    /**
     * Index of the currently highlighted tab; a click on this position sends no request.
     */
    private var previousIndex = 0
    /**
     * The same list instance is passed to GameTipListAdapter, so it is cleared and refilled in
     * place and then followed by notifyDataSetChanged.
     */
    var gameTips: MutableList<GameTip> = ArrayList()
    /**
     * Shared list handed to setEmptyLayout with each new adapter; it is cleared and rebuilt on
     * every non-null game-items response.
     */
    var gameDataItems: MutableList<GameDataItem> = ArrayList()
    private var gameCondition = GameCondition()
    private var searchKey = ""
    /**
     * These adapters are assigned only inside the observers; the event-bus observer checks
     * isInitialized before touching gamesAdapter.
     */
    lateinit var gameKindsAdapter: GameTipListAdapter
    lateinit var gamesAdapter: GameListAdapter
    lateinit var gamesAdapter2: GameListAdapter2

    val activity: Activity

    constructor(
        lifecycleOwner: LifecycleOwner,
        activity:  Activity
    ) : super() {
        this.lifecycleOwner = lifecycleOwner
        this.activity = activity
    }


    override fun onDestroy() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
    }

    /**
     * The stored context is what TopToast uses later for the maintenance message.
     */
    override fun createView(context: Context?): View {
        this.context = context
        this.mBinding = ViewGameCategoriesBinding.inflate(LayoutInflater.from(context))
        return mBinding.root
    }

    override fun bindObserver(model: BaseViewModel?) {
        // Throws ClassCastException if any other view model type is passed in.
        val model = model as BgoHomeViewModel
        model.siteInfo.observe(lifecycleOwner, Observer { resp ->
            when (resp.status) {
                Status.LOADING -> LoadingManage.showLoading(activity)
                Status.SUCCESS -> {
                    LoadingManage.dismissLoading()
                    //游戏列表
                    gameTips.clear()
                    // Throws if a SUCCESS response carries null data.
                    val rsp = resp.data!! as SiteInfoV2Rsp
                    for ((index, v) in rsp.gameOnlineUsers.withIndex()) {
                        gameTips.add(
                            GameTip(
                                v.gameKindId,
                                v.gameKindName,
                                v.jsonConfig,
                                v.logoUrl,
                                v.onlineNum,
                                index == 0
                            )
                        )
                    }
                    // A new adapter is built on every site-info success, and its click listener
                    // captures this response's rsp for building file names.
                    gameKindsAdapter = GameTipListAdapter(gameTips)
                    gameKindsAdapter.setNewInstance(gameTips)
                    mBinding.rvGameKinds.adapter = gameKindsAdapter
                    mBinding.rvGameKinds.layoutManager =
                        LinearLayoutManager(
                            LibGlobals.context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                    gameKindsAdapter.setOnItemClickListener { adapter, view, position ->
                        if (previousIndex != position) {
                            selectedIndex = position
                            //游戏列表
                            model.loadGameItems(
                                BaseEnv.getHostList()[0],
                                rsp.GAME_JSON?.let {
                                    "game_app_${gameTips[position].gameKind}_1_20_${it}.js"
                                } ?: run {
                                    "game_app_${gameTips[position].gameKind}_1_20.js"
                                }
                            )
                        }
                    }
                    gameKindsAdapter.notifyDataSetChanged()

                    //游戏列表
                    model.loadGameItems(
                        BaseEnv.getHostList()[0],
                        rsp.GAME_JSON?.let {
                            "game_app_27_1_20_${it}.js"
                        } ?: run {
                            "game_app_27_1_20.js"
                        }
                    )
                }
                else -> {
                    LoadingManage.dismissLoading()
                }
            }

        })
        model.gameItems.observe(lifecycleOwner, Observer { resp ->
            when (resp.status) {
                Status.LOADING -> LoadingManage.showLoading(activity)
                Status.SUCCESS -> {
                    // Unchecked cast; null data skips all rebuilding, but the loading dialog is
                    // still dismissed below.
                    val rsp = resp.data as Array<GameDataItem>?
                    if (null != rsp) {
                        gameDataItems.clear()
                        val gameKind: Int = gameTips[selectedIndex].gameKind
                        for (item in rsp) {
                            // Kind 5 keeps only items with hotFlag 1 whose platformName is not
                            // "EVOLUTION"; kind 3 keeps only hotFlag 1; every other kind keeps
                            // every item.
                            when (gameKind) {
                                5 -> {
                                    if (item.hotFlag == 1 && item.platformName != "EVOLUTION") {
                                        gameDataItems.add(item)
                                    }
                                }
                                3 -> {
                                    if (item.hotFlag == 1) {
                                        gameDataItems.add(item)
                                    }
                                }
                                else -> {
                                    gameDataItems.add(item)
                                }
                            }
                        }
                        //列表item不足时，在末尾添加一个空item
                        if (gameKind == 5||gameKind == 3) {
                            // Example: kind 3 with 4 hot items gets a fifth placeholder entry with
                            // hotFlag 0, while 0 or 10+ items get none.
                            if (gameDataItems.size < 10&&gameDataItems.size!=0) {
                                val item = GameDataItem(
                                    gameType = gameKind.toString(),
                                    hotFlag = 0
                                )
                                gameDataItems.add(gameDataItems.size, item)
                            }
                        } else {
                            // The threshold here is 9, and kind 1 is never padded.
                            if (gameDataItems.size < 9&&gameDataItems.size!=0&&gameKind!=1) {
                                val item = GameDataItem(
                                    gameType = gameKind.toString(),
                                    hotFlag = 0
                                )
                                gameDataItems.add(gameDataItems.size, item)
                            }
                        }
                        // For kind 1, the adapter type depends on the item count after filtering,
                        // for example 2 items use GameListAdapter2 and 3 items use
                        // GameListAdapter.
                        if ( gameKind==1){
                            if (gameDataItems.size<3){
                                //少于三个时使用GameListAdapter2
                                gamesAdapter2 =  GameListAdapter2(gameKind)
                                setEmptyLayout(
                                    gamesAdapter2,
                                    gameDataItems,
                                    R.layout.game_empty
                                )
                                mBinding.rvGames.adapter = gamesAdapter2
                                // The kind-1 play listeners ignore the maintenance flag and open
                                // the game directly.
                                gamesAdapter2.withOnPlayListener { item, maintenance ->
                                    EntryUtil.openGame(item)
                                }
                                gamesAdapter2.notifyDataSetChanged()
                            }else{
                                //三个及以上时使用GameListAdapter
                                gamesAdapter = GameListAdapter(gameKind)
                                setEmptyLayout(
                                    gamesAdapter,
                                    gameDataItems,
                                    R.layout.game_empty
                                )
                                mBinding.rvGames.adapter = gamesAdapter
                                gamesAdapter.withOnPlayListener { item, maintenance ->
                                    EntryUtil.openGame(item)
                                }
                            }

                        }else{
                            gamesAdapter = GameListAdapter(gameKind)
                            setEmptyLayout(
                                gamesAdapter,
                                gameDataItems,
                                R.layout.game_empty
                            )
                            mBinding.rvGames.adapter = gamesAdapter
                            // Only non-kind-1 lists check maintenance; when it is set, a toast is
                            // shown instead of opening the game.
                            gamesAdapter.withOnPlayListener { item, maintenance ->
                                if (maintenance) {
                                    TopToast(context).show("the game is in maintenance")
                                } else {
                                    EntryUtil.openGame(item)
                                }
                            }.withOnKindClickListener { kind ->
                                LiveEventBus.get(GameEvent::class.java.name, GameEvent::class.java).post(GameEvent(BaseEnv.getHostList()[0]+"games?os=0&isShowAppTitle=true&gameKind="+kind))
                                EntryUtil.openHomeTab1Reset()
                            }
                            gamesAdapter.notifyDataSetChanged()
                        }
                        // A new horizontal layout manager is attached on every non-null response.
                        mBinding.rvGames.layoutManager =
                            LinearLayoutManager(
                                LibGlobals.context,
                                LinearLayoutManager.HORIZONTAL,
                                false
                            )

                        //刷新标签列表
                        gameTips[previousIndex].isSelected = false
                        // Example: previousIndex is 0 and selectedIndex is 2; tab 0 is cleared,
                        // previousIndex becomes 2, selectedIndex returns to 0, and tab 2 is
                        // highlighted.
                        previousIndex = selectedIndex
                        selectedIndex = 0
                        gameTips[previousIndex].isSelected = true
                        gameKindsAdapter.notifyDataSetChanged()
                    }
                    LoadingManage.dismissLoading()
                }
                Status.ERROR -> {
                    LoadingManage.dismissLoading()
                    // The same highlight swap runs on error, so the requested tab becomes
                    // highlighted while rvGames keeps its current adapter.
                    gameTips[previousIndex].isSelected = false
                    previousIndex = selectedIndex
                    selectedIndex = 0
                    gameTips[previousIndex].isSelected = true
                    gameKindsAdapter.notifyDataSetChanged()
                }
                else -> {}
            }
        })
        LiveEventBus.get("BingoHomeInfoRsp", BingoHomeInfoRsp::class.java).observe(lifecycleOwner,
            Observer<BingoHomeInfoRsp> {
                // Only the kind-27 tab rebinds its adapter when home info is broadcast, once an
                // earlier response has built the tabs and assigned gamesAdapter.
                if (gameTips.getOrNull(previousIndex)?.gameKind == 27 && ::gamesAdapter.isInitialized){
                    // This reuses the last built gamesAdapter and its current items; no request is
                    // sent.
                    mBinding.rvGames.adapter = gamesAdapter
                    gamesAdapter.notifyDataSetChanged()
                }
            })
    }

}
