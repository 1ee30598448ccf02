/*
 * Shows a two-tab records screen, with fund records and game records. A MagicIndicator tab strip
 * is kept in step with a ViewPager2. A tab click goes through onTabSelected and moves the pager. A
 * swipe reaches the indicator through the page-change callback. The title list in initNavigator
 * and the fragment list in initPager are matched by position, so both must keep the same order.
 */
package com.drasavel.sport.main.user.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityRecordBinding
import com.drasavel.sport.main.Pager2Adapter
import com.drasavel.sport.main.user.view.table.RecordCenterNavAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class RecordCenterActivity : BaseActivity() {

    private var tabWidth: Int = 90
    private var depositFragment: RecordDepositFragment? = null
    private var gameFragment: RecordGameFragment? = null

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityRecordBinding.inflate(layoutInflater)
    }

    /**
     * After this sets currentItem, the pager callback also calls magicIndicator.onPageSelected, so
     * the indicator is told twice about a tab click.
     */
    private fun onTabSelected(i: Int) {
        binding.magicIndicator.onPageSelected(i)
        binding.viewPager.currentItem = i
    }

    private fun onBackClick(v: View) {
        finish()
    }

    fun initNavigator() {
        val nav = CommonNavigator(this)
        val list = ArrayList<String>()
        list.add("Fund Records")
        list.add("Game Records")
        // With adjust mode on, CommonNavigator spreads the two tabs evenly across the strip's
        // width.
        nav.isAdjustMode = true
        nav.adapter = RecordCenterNavAdapter(this, list) {
            onTabSelected(it)
        }
        binding.magicIndicator.setNavigator(nav)
    }

    fun initPager() {
        depositFragment = RecordDepositFragment()
        gameFragment = RecordGameFragment()
        // Index 0 is the deposit fragment and index 1 is the game fragment. This matches "Fund
        // Records" and "Game Records" in initNavigator.
        val list = listOf<Fragment>(depositFragment!!, gameFragment!!)
        val pager2Adapter = Pager2Adapter(this, list)
        binding.viewPager.adapter = pager2Adapter

        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild either fragment.
        binding.viewPager.offscreenPageLimit = 2

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.magicIndicator.onPageSelected(position)
            }

            // Scroll offsets are not passed on, so the indicator jumps to the new tab on selection
            // instead of following the swipe.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
    }

    fun initView() {
        initNavigator()
        initPager()

        binding.titleBar.getLeftView().setOnClickListener(this::onBackClick)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is inflated lazily here. It must be set as the content before initView
        // touches its views.
        setContentView(binding.root)

        initView()
    }
}
