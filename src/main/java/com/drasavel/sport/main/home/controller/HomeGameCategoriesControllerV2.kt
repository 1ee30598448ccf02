/*
 * Builds the home screen's game-category section, with a tab indicator over a ViewPager2 holding
 * one fragment per game kind from the site info. When siteInfo succeeds, onlineUsers is refilled
 * and the sport kind is moved to the front. On the first success, the tab titles and the pages are
 * built from that same list, so tab index and page index match. The pager's height follows the
 * measured height of the current page, and it is re-measured on page selection and on two
 * event-bus update keys. createView must run before bindViewModel, because binding is only
 * assigned there.
 */
package com.drasavel.sport.main.home.controller

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.hl.manager.LoadingManage
import com.tortador.sdklib.net.bgresponse.BingoHomeInfoRsp
import com.tortador.sdklib.net.bgresponse.GameOnlineUser
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.databinding.ViewGameCategoriesV2Binding
import com.drasavel.sport.main.game.model.GameTip
import com.drasavel.sport.main.game.view.adapter.GameTipListAdapter
import com.drasavel.sport.main.game.view.adapter.HomeGameCategoriesPageAdapter
import com.drasavel.sport.main.home.view.HomeBingoGameFragment
import com.drasavel.sport.main.home.view.HomeElectricGameFragment
import com.drasavel.sport.main.home.view.HomeGameBaseFragment
import com.drasavel.sport.main.home.view.HomeOtherGameFragment
import com.drasavel.sport.main.home.view.HomeSportGameFragment
import com.drasavel.sport.main.home.view.adapter.HomeGameNavAdapter
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.Constant
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.hl.libary.LibGlobals
import org.hl.libary.utils.SPUtils

/**
 * Keeps the given fragmentManager and lifecycleOwner in the init block; the activity is used only
 * to show the loading dialog.
 */
class HomeGameCategoriesControllerV2 constructor(
    fragmentManager: FragmentManager,
    lifecycleOwner: LifecycleOwner,
    val activity: Activity
) : BaseController() {

    /**
     * Assigned in createView; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ViewGameCategoriesV2Binding
    /**
     * Replaced by a new adapter on every buildPages call.
     */
    lateinit var pageAdapter: HomeGameCategoriesPageAdapter

    //game kinds
    var gameTips: MutableList<GameTip> = arrayListOf()
    lateinit var gameKindsAdapter: GameTipListAdapter
    lateinit var fragmentManager: FragmentManager
    // 保存切换前的位置


    private var previousIndex: Int = 0
    /**
     * Indices into gameTips; only the gameItems error handler changes them here, moving
     * currentIndex back to previousIndex.
     */
    private var currentIndex: Int = 0

    /**
     * Its order sets both the tab order and the page order.
     */
    var onlineUsers: MutableList<GameOnlineUser> = mutableListOf()
    /**
     * Parallel to pager positions; kind 27 adds two entries, so its size can exceed
     * onlineUsers.size.
     */
    var fragments = mutableListOf<HomeGameBaseFragment>()

    init {
        this.fragmentManager = fragmentManager
        this.lifecycleOwner = lifecycleOwner
    }

    /**
     * Posting defers the measure until the view is laid out, so view.width is no longer zero.
     */
    fun remeasureView(view: View) {
        view.post {
            measurePageHeight(view);
        }
    }

    // Resizes the pager to the measured height of the given page
    private fun measurePageHeight(view: View) {
        // Width is fixed to the page width and height is unconstrained, so measuredHeight is the
        // page's full content height.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Layout params are only reassigned when the height differs, which avoids a needless
        // layout pass.
        if (binding.vpGames.layoutParams.height != view.measuredHeight) {
            binding.vpGames.layoutParams =
                binding.vpGames.layoutParams.apply {
                    height = view.measuredHeight
                }
        }
    }

    override fun bindViewModel(model: BaseViewModel?) {
        val bgHomeViewModel = model as BgoHomeViewModel
        bgHomeViewModel.apply {
            siteInfo.observe(lifecycleOwner) {
                when (it.status) {
                    Status.LOADING -> {
                        LoadingManage.showLoading(activity)
                    }

                    Status.SUCCESS -> {
                        LoadingManage.dismissLoading()
                        //1.状态恢复
                        binding.stateLayout.restore()
                        //2. 数据解析
                        onlineUsers.clear()
                        // The !! throws if a SUCCESS result carries null data.
                        onlineUsers.addAll(it.data!!.gameOnlineUsers)
                        sortSportUserFirst()
                        //3.游戏类型
                        if (fragments.isNullOrEmpty() || fragments.size == 0) {
                            buildNavigator()
                            buildPages()
                            showGuideAnimation()
                        }
                        // Every successful siteInfo load schedules loadGameRank 3000 ms later on
                        // the main thread.
                        Handler(Looper.getMainLooper()).postDelayed({
                            bgHomeViewModel.loadGameRank()

                        }, 3000)
                    }

                    else -> {
                        LoadingManage.dismissLoading()
                    }

                }
            }
            gameItems.observe(lifecycleOwner) {
                when (it.status) {
                    Status.LOADING -> {
                        LoadingManage.showLoading(activity)
                    }

                    // Moves the selection back, e.g. currentIndex 2 and previousIndex 1: tip 2 is
                    // deselected, tip 1 is selected and previousIndex becomes 0.
                    Status.ERROR -> {
                        LoadingManage.dismissLoading()
                        if (gameTips.isNotEmpty()) {
                            gameTips[currentIndex].isSelected = false
                            currentIndex = previousIndex
                            previousIndex = 0;
                            gameTips[currentIndex].isSelected = true
                            gameKindsAdapter.notifyDataSetChanged()
                        }
                    }

                    else -> {
                    }
                }
            }
            LiveEventBus.get(BingoHomeInfoRsp::class.java.simpleName, BingoHomeInfoRsp::class.java)
                .observe(lifecycleOwner, object : Observer<BingoHomeInfoRsp> {
                    override fun onChanged(bingoHomeInfoRsp: BingoHomeInfoRsp?) {
                        val gameTip = gameTips.getOrNull(currentIndex)
                        gameTip?.name
                    }
                })
            // Expects the pages to be built and the current fragment's view to exist, since get
            // and requireView throw otherwise.
            LiveEventBus.get(Constant.getSportPageUpdateKey(), String::class.java)
                .observe(lifecycleOwner) {
                    fragments.get(binding.vpGames.getCurrentItem()).requireView().also {
                        remeasureView(it)
                    }

                }

            // Same re-measure as the sport key, triggered by the slot/poker update key.
            LiveEventBus.get(Constant.getSlotPokerPageUpdateKey(), String::class.java)
                .observe(lifecycleOwner) {
                    fragments.get(binding.vpGames.getCurrentItem()).requireView().also {
                        remeasureView(it)
                    }
                }
        }
    }


    /**
     * The stored context is the one later passed to SPUtils for the swipe-guide flag.
     */
    override fun createView(context: Context?): View {
        this.context = context
        // The state layout starts collapsed and is restored on the first successful siteInfo load.
        binding = ViewGameCategoriesV2Binding.inflate(LayoutInflater.from(context)).apply {

        }
        //收起
        binding.stateLayout.collapse()
        return binding.root
    }

    override fun onVisibilityChanged(visible: Boolean) {

    }


    override fun onStart() {

    }


    /**
     * Moves the last entry with kind 1 to index 0, e.g. kinds [5,1,27] become [1,5,27]; without
     * one, the list is unchanged.
     */
    fun sortSportUserFirst() {
        var sportUser: GameOnlineUser? = null
        for (gameUser in onlineUsers) {
            if (gameUser.gameKindId == 1) {
                sportUser = gameUser
            }
        }
        if (sportUser != null) {
            onlineUsers.remove(sportUser)
            onlineUsers.add(0, sportUser)
            return
        }
    }

    /**
     * Keeps indicator and pager in step; choosing any tab but the first hides the guide and stores
     * false, so it stays hidden on later launches.
     */
    private fun onNavTabClick(position: Int) {
        binding.indicator.onPageSelected(position)
        binding.vpGames.setCurrentItem(position)
        if (position != 0) {
            binding.guideLayout.visibility = View.GONE
            SPUtils.putBoolean(Constant.getShowSwipeKey(), false, context)
        }
    }

    /**
     * Mirrors buildPages: kind 27 gives two titles, so kinds [1,27,3] give four tabs for four
     * pages.
     */
    fun buildNavigator() {
        var titles = arrayListOf<String>();
        for (item in onlineUsers) {
            if (item.gameKindId == 27) {
                titles.add(Constant.getMegaBrandName())
                titles.add(Constant.getRushBrandName())
            } else {
                titles.add(item.gameKindName)
            }
        }
        // Built with LibGlobals.context rather than the activity.
        val navigator = CommonNavigator(LibGlobals.context)
        binding.indicator.apply {
            isClickable = true
            //配置导航栏适配器
            navigator.setAdapter(
                HomeGameNavAdapter(
                    LibGlobals.context,
                    titles,
                ) { it ->
                    onNavTabClick(it)
                }
            )
            setNavigator(navigator)
        }
    }

    fun showGuideAnimation() {
        // The flag defaults to true, so the guide shows until a non-first page or tab is chosen.
        val show = SPUtils.getBoolean(Constant.getShowSwipeKey(), true, context)
        if (show) {
            binding.guideLayout.visibility = View.VISIBLE

            // 水平平滑滑动
            ObjectAnimator.ofFloat(binding.guideSwipe, "translationX", 0f, 20f, 0f, 0f).apply {
                // The four keyframes split 1200 ms into three 400 ms steps: out 20px, back, then a
                // 400 ms hold before repeating.
                duration = 1200L
                repeatCount = ObjectAnimator.INFINITE
                start()
            }
            ObjectAnimator.ofFloat(binding.guideHintFirst, "alpha", 0f, 1f).apply {
                duration = 800L
                repeatCount = ObjectAnimator.INFINITE
                start()
            }

            ObjectAnimator.ofFloat(binding.guideHintSecond, "alpha", 0f, 1f).apply {
                duration = 800L
                repeatCount = ObjectAnimator.INFINITE
                // The second hint starts 200 ms after the first, so the two hints fade in one
                // after the other.
                startDelay = 200L
                start()
            }
        } else {
            binding.guideLayout.visibility = View.GONE
        }
    }

    /**
     * Recreates the adapter and clears fragments first, so calling it again does not stack
     * duplicate pages into the list.
     */
    fun buildPages() {
        pageAdapter = HomeGameCategoriesPageAdapter(fragmentManager, lifecycleOwner.lifecycle)
        fragments.clear()
        for (item in onlineUsers) {
            when (item.gameKindId) {
                1 -> {
                    // 体育
                    val fragment =
                        HomeSportGameFragment.newInstance(item.gameKindId.toString(), item.gameKindName)
                    fragments.add(fragment)
                    pageAdapter.addPage(fragment, item.gameKindName)
                }

                // Kinds 3 and 5 both use the electric-game fragment.
                3,5 -> {
                    // slot poke
                    val fragment = HomeElectricGameFragment.newInstance(
                        item.gameKindId.toString(),
                        item.gameKindName
                    )
                    fragments.add(fragment)
                    pageAdapter.addPage(fragment, item.gameKindName)
                }

                // One kind-27 entry becomes two pages, one per brand name, to match the two tabs
                // from buildNavigator.
                27 -> {
                    // bingo
                    val megaFragment = HomeBingoGameFragment.create(
                        item.gameKindId.toString(),
                        Constant.getMegaBrandName(),
                    )
                    val rushFragment = HomeBingoGameFragment.create(
                        item.gameKindId.toString(),
                        Constant.getRushBrandName(),
                    )
                    fragments.add(megaFragment)
                    fragments.add(rushFragment)
                    // Both bingo pages get the kind's own name as the adapter title, while their
                    // tabs show the brand names.
                    pageAdapter.addPage(megaFragment, item.gameKindName)
                    pageAdapter.addPage(rushFragment, item.gameKindName)
                }

                else -> {
                    // 其他
                    val fragment =
                        HomeOtherGameFragment.create(item.gameKindId.toString(), item.gameKindName)
                    fragments.add(fragment)
                    pageAdapter.addPage(fragment, item.gameKindName)
                }
            }
        }
        binding.vpGames.setAdapter(pageAdapter)
        // Keeps every page within the offscreen limit, so pages stay created when the user
        // switches between them.
        binding.vpGames.setOffscreenPageLimit(pageAdapter.itemCount)
        binding.vpGames.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // 更新二级tab数据
                for (item in fragments) {
                    // Tells every fragment the selected page's categoryName; if that name is null,
                    // continue skips the selectTab call.
                    item.selectTab(fragments.get(position).categoryName ?: continue)
                }
                binding.indicator.onPageSelected(position)
                // A page whose view is not yet created is simply not re-measured.
                fragments[position].view?.let { remeasureView(it) }
                // Swiping to any page but the first dismisses the guide for good, the same as a
                // tab click.
                if (position != 0) {
                    SPUtils.putBoolean(Constant.getShowSwipeKey(), false, context)
                    binding.guideLayout.visibility = View.GONE
                }
            }
        })
    }
}
