/*
 * Links a MagicIndicator to a ViewPager2 by forwarding each of the pager's page-change callbacks
 * to the indicator unchanged.
 */
package com.hl.utils

import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator

object ViewPagerUtil {
    /**
     * ViewPagerHelper.bind for ViewPager2: the indicator follows the pager's scrolling and
     * selection.
     */
    fun bindIndicator(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
        // Each call registers a new callback, and nothing here unregisters it, so binding the same
        // pager twice forwards every event twice.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator.onPageScrollStateChanged(state)
            }
        })
    }
}
