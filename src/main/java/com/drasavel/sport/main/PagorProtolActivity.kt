package com.drasavel.sport.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.hl.ui.widget.ScaleCircleNavigator
import com.tortador.sdklib.utils.ActivityStackManager
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityPagorProtolBinding
import com.drasavel.sport.main.others.adapter.GuidAdapter
import com.drasavel.sport.main.others.model.GuidBean
import com.drasavel.sport.utils.SPTool
import org.hl.libary.utils.CommonUtils
import kotlin.LazyThreadSafetyMode
import net.lucode.hackware.magicindicator.ViewPagerHelper

class PagorProtolActivity : BaseActivity(), ViewPager.OnPageChangeListener {


    private var adapter: GuidAdapter? = null
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityPagorProtolBinding.inflate(layoutInflater)
    }

    private var currentPage = 0

    /**
     * Adds no "guid" extra and sets no flag here; onDestroy writes the "guide" flag.
     */
    private fun startMain() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun onNextClicked() {
        // Index 3 is the last of the four guide pages, so Next does nothing there. onPageSelected
        // also updates currentPage after swipes.
        if (currentPage < 3) {
            ++currentPage
            binding.viewPager.setCurrentItem(currentPage)
        }
    }

    private fun onSkipClicked() {
        finishGuide()
    }

    fun finishGuide() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("guid", "pagor")
        startActivity(intent)
        // This key has no version suffix, while SplashActivity checks "guide" plus the version
        // name.
        SPTool.put("guide", "done")
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        ActivityStackManager.getInstance().addActivity(this)
        // The guide starts on visibleLayout, with hiddenLayout kept out of the layout.
        binding.visibleLayout.visibility = View.VISIBLE
        binding.hiddenLayout.visibility = View.GONE
        binding.btnEnter.setOnClickListener {
            startMain()
        }
        binding.tvVersion.text = "v " + CommonUtils.getVersionName(this)
        binding.viewPager.addOnPageChangeListener(this)
        val list: MutableList<GuidBean> = java.util.ArrayList()
        val guid1 = GuidBean(
            R.mipmap.icon_guid_1,
            R.mipmap.icon_guid1_title,
            "Legal Na Live-Stream Ng \n FIFA World Cup 2022"
        )
        val guid2 = GuidBean(
            R.mipmap.icon_guid_2,
            R.mipmap.icon_guid2_title,
            "Pinagsama-Samang Lokal At \n Internasyonal Sporting Events "
        )

        val guid3 = GuidBean(
            R.mipmap.icon_guid_3,
            R.mipmap.icon_guid3_title,
            "PAGCOR-Approved Sports \n Betting Sa Bansa"
        )
        val guid4 = GuidBean(
            R.mipmap.icon_guid_4,
            R.mipmap.icon_guid4_title,
            "Maasahan At Mabilis Mag \n Cash-In At Cash-Out"
        )
        list.add(guid1)
        list.add(guid2)
        list.add(guid3)
        list.add(guid4)
        adapter = GuidAdapter(this, list)
        val navigator = ScaleCircleNavigator(this)
        // The dot count is taken from the list so the indicator always matches the page count.
        navigator.circleCount = list.size
        navigator.normalCircleColor = Color.LTGRAY
        navigator.selectedCircleColor = resources.getColor(R.color.theme_color)
        binding.indicator.setNavigator(navigator)
        ViewPagerHelper.bind(binding.indicator, binding.viewPager)
        binding.viewPager.setAdapter(adapter)
        binding.btnNext.setOnClickListener {
            onNextClicked()
        }
        binding.btnSkip.setOnClickListener {
            onSkipClicked()
        }
    }

    /**
     * Marks the guide done however the activity closes, including Enter, Skip or Back.
     */
    override fun onDestroy() {
        super.onDestroy()
        SPTool.put("guide", "done")
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        // On the last page Next and Skip are hidden; any other page shows them again.
        if (position == 3) {
            binding.btnNext.visibility = View.GONE
            binding.btnSkip.visibility = View.GONE
        } else {
            binding.btnNext.visibility = View.VISIBLE
            binding.btnSkip.visibility = View.VISIBLE
        }
    }

    override fun onPageScrolled(
        position: Int, positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
