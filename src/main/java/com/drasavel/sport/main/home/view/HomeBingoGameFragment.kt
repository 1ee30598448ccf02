/*
 * Shows one bingo category on the home screen: a table video sized and colored for the mega or
 * rush variant, above a two-page winners pager with a tab indicator. initViews picks the variant
 * from the category name and links the indicator and ViewPager2 so each follows the other. Table
 * data arrives as a BingoHomeInfoRsp bus event and is kept in selectedTable for bingoVideoView.
 * updateVideoPlayback decides play or pause and is called after every data, tab or page visibility
 * change.
 */
package com.drasavel.sport.main.home.view

import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.tortador.sdklib.net.bgresponse.BingoHomeInfoRsp
import com.tortador.sdklib.net.bgresponse.Table
import com.tortador.sdklib.utils.getColor
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentHomeBingoGameBinding
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.game.view.adapter.HomeGameCategoriesPageAdapter
import com.drasavel.sport.main.home.event.HomePageVisiableChangeEvent
import com.drasavel.sport.main.home.view.adapter.HomeBgoNavAdapter
import com.drasavel.sport.utils.Constant
import java.util.Locale
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.hl.libary.LibGlobals
import org.hl.libary.log.util.Dip2PixleUtil
import org.hl.libary.utils.LogUtil

class HomeBingoGameFragment :
    HomeGameBaseFragment(R.layout.fragment_home_bingo_game) {
    companion object {
        @JvmStatic
        fun create(gameKind: String, categorName: String): HomeBingoGameFragment {
            val fragment = HomeBingoGameFragment()
            fragment.applyArguments(gameKind, categorName)
            return fragment
        }
    }

    /**
     * List order sets page order: index 0 is the top-winner page and index 1 the latest-winner
     * page, in both the indicator adapter and the pager.
     */
    val tabTitles = listOf(
        "  Top Winners  ",
        "Latest Winners"
    )
    /**
     * Stays null until a bus event holds a table of the matching type; while null,
     * updateVideoPlayback only logs.
     */
    var selectedTable: Table? = null
    /**
     * This default is replaced in initViews from the category name before updateTabStyle and the
     * indicator adapter read it.
     */
    var gameType = Constant.getMegaType()
    var tabVisible = false

    private val binding by viewBinding(FragmentHomeBingoGameBinding::bind)

    override fun onArgumentsReady() {
    }

    override fun initViews() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setAdjustMode(true)
        binding.magicIndicator.isClickable = true

        val bgolp = binding.bgoLayout.layoutParams

        // categoryName must come from the arguments, or this throws. The match ignores case and
        // takes any name containing mega, so "Super Mega" gives the mega type and height; every
        // other name falls to rush.
        val cateGorName = categoryName!!.lowercase(Locale.ROOT)
        if (cateGorName.contains("mega")) {
            gameType = Constant.getMegaType()
            bgolp.height = Dip2PixleUtil.dp2px(requireContext(), Constant.getMegaHeight())
        } else {
            gameType = Constant.getRushType()
            bgolp.height = Dip2PixleUtil.dp2px(requireContext(), Constant.getRushHeight())
        }
        binding.bgoLayout.layoutParams = bgolp

        // Must run after gameType is chosen above, because it reads gameType to pick colors and
        // icon.
        updateTabStyle()
        // A tapped title moves the indicator at once and switches the pager; the pager callback
        // then reports the final selection back to the indicator.
        commonNavigator.adapter = HomeBgoNavAdapter(LibGlobals.context, tabTitles, gameType) { position ->
            binding.magicIndicator.onPageScrolled(position, 0f, 0)
            binding.viewPager.setCurrentItem(position)
        }

        binding.magicIndicator.navigator = commonNavigator
        binding.bingoVideoView.initView()

        // Setup ViewPager2 with tab content
        setupViewPager()
    }

    fun updateTabStyle() {

        if (gameType == Constant.getMegaType()) {
            binding.rankTabLayout.setBackgroundColor(getColor(R.color.home_tab_bgo_mega_rank_tab_sel))
            binding.rankLayout.setBackgroundColor(getColor(R.color.home_tab_bgo_mega_rank_bg))
            binding.ivBingoIcon.setImageDrawable(requireContext().getDrawable(R.mipmap.icon_mega_bingo))
        } else {
            binding.rankTabLayout.setBackgroundColor(getColor(R.color.home_tab_bgo_rush_rank_tab_sel))
            binding.rankLayout.setBackgroundColor(getColor(R.color.home_tab_bgo_rush_rank_bg))
            binding.ivBingoIcon.setImageDrawable(requireContext().getDrawable(R.mipmap.icon_rush_bingo))
        }
    }

    fun setupViewPager() {
        // Enable swipe for tab content
        binding.viewPager.isUserInputEnabled = true
        // With the limit equal to the page count, both winner pages stay created while switching
        // between them.
        binding.viewPager.offscreenPageLimit = tabTitles.size

        val fragmentList = mutableListOf<androidx.fragment.app.Fragment>()
        // Both pages get this fragment's viewModel and category, so they share one
        // BgoHomeViewModel instance with the parent.
        fragmentList.add(HomeBgoTopWinnerFragment.newInstance().apply {
            setViewModel(this@HomeBingoGameFragment.viewModel)
            categoryName = this@HomeBingoGameFragment.categoryName
        })
        fragmentList.add(HomeBgoLatestWinnerFragment().apply {
            bindViewModel(this@HomeBingoGameFragment.viewModel)
            categoryName = this@HomeBingoGameFragment.categoryName
        })
        val fragmentAdapter = HomeGameCategoriesPageAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        fragmentAdapter.addPage(fragmentList[0], tabTitles[0])
        fragmentAdapter.addPage(fragmentList[1], tabTitles[1])

        binding.viewPager.adapter = fragmentAdapter

        // Register page change callback
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Sync navigator with current page
                binding.magicIndicator.onPageSelected(position)
            }
        })
    }

    /**
     * Only the flag changes here; playback is recomputed from it together with the current tab and
     * table.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        this.tabVisible = visible
        updateVideoPlayback()
    }

    override fun observeEvents() {
        // Observing with viewLifecycleOwner ends delivery when the view is destroyed. An empty or
        // missing list leaves table and playback untouched.
        LiveEventBus.get("BingoHomeInfoRsp", BingoHomeInfoRsp::class.java).observe(viewLifecycleOwner) { bingoHome ->
            if (bingoHome.tableList.isNullOrEmpty()) {
                return@observe
            }
            // Only an exact match with the mega brand name looks for TBGO; any other category
            // looks for FBGO. With no match, selectedTable becomes null without the player being
            // paused.
            selectedTable = if (categoryName!! == Constant.getMegaBrandName()) {
                findTableByType("TBGO", bingoHome.tableList)
            } else {
                findTableByType("FBGO", bingoHome.tableList)
            }

            if (selectedTable == null) {
                return@observe
            }
            binding.bingoVideoView.mBgoTableData = selectedTable!!
            binding.bingoVideoView.bindData(selectedTable!!)
            updateVideoPlayback()
        }

        LiveEventBus.get("HomePageVisiableChangeEvent", HomePageVisiableChangeEvent::class.java).observe(viewLifecycleOwner) {
            if (it.visible) {
                updateVideoPlayback()
            } else {
                binding.bingoVideoView.videoPlayer.onVideoPause()
            }
        }
    }

    /**
     * Linear scan on gmtype: with duplicates the first in list order wins, and an empty list or no
     * match gives null.
     */
    fun findTableByType(type: String, tablist: List<Table>): Table? {
        for (table in tablist) {
            if (table.gmtype == type) {
                return table
            }
        }
        return null
    }

    // Plays or pauses the table video depending on the selected tab, visibility and maintenance state
    fun updateVideoPlayback() {
        LogUtil.d(
            "Bgo",
            "vpSelTabName:" + selectedTabName + "  cateName:" + categoryName + "  visiable:" + tabVisible
        )
        // Returns until the first matching table arrives, so earlier visibility or tab changes are
        // only logged; the table event calls this again.
        if (selectedTable == null || binding == null || binding.bingoVideoView == null) {
            return
        }
        // Video plays only when the selected tab name equals this category and the table is not in
        // maintenance. Every other case pauses. While hidden, the selected tab must also be the
        // mega or rush brand name. startPlayback runs before each resume.
        if (!tabVisible) {
            if (selectedTabName == Constant.getMegaBrandName() || selectedTabName == Constant.getRushBrandName()) {
                if (selectedTabName == categoryName) {
                    if (selectedTable!!.isMaintain) {
                        binding.bingoVideoView.videoPlayer.onVideoPause()
                    } else {
                        binding.bingoVideoView.videoPlayer.startPlayback()
                        binding.bingoVideoView.videoPlayer.onVideoResume()
                    }
                } else{
                    binding.bingoVideoView.videoPlayer.onVideoPause()
                }
            } else {
                binding.bingoVideoView.videoPlayer.onVideoPause()
            }
        } else {
            // Example: with tabVisible true, selectedTabName and categoryName both the mega brand
            // name and isMaintain false, startPlayback then onVideoResume run; with isMaintain
            // true the same tab pauses.
            if (selectedTabName == categoryName) {
                if (!selectedTable!!.isMaintain) {
                    binding.bingoVideoView.videoPlayer.startPlayback()
                    binding.bingoVideoView.videoPlayer.onVideoResume()
                } else {
                    binding.bingoVideoView.videoPlayer.onVideoPause()
                }
            } else {
                binding.bingoVideoView.videoPlayer.onVideoPause()
            }
        }
    }
}
