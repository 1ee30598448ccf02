/*
 * Supplies a MagicIndicator CommonNavigator with one text title per entry in titles and a line
 * indicator under the selected tab. The navigator gets the tab count from getCount, a title per
 * index from getTitleView and the line from getIndicator. Switching pages is left to onTabClick.
 */
package com.drasavel.sport.main.user.view.table

import android.content.Context
import android.graphics.Color
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.hl.libary.log.util.Dip2PixleUtil

/**
 * Tabs of the login screen; a tap reports the tab's index.
 */
class LoginNavAdapter(
    private val context: Context,
    private val titles: List<String>,
    private val onTabClick: (Int) -> Unit
) : CommonNavigatorAdapter() {

    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val title = SimplePagerTitleView(context)
        title.text = titles[index]
        title.textSize = 16f
        title.setNormalColor(Color.parseColor("#999999"))
        title.setSelectedColor(Color.parseColor("#333333"))
        // Captures this title's index, so each tab reports its own position.
        title.setOnClickListener { onTabClick(index) }
        return title
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(Color.parseColor("#E8472F"))
        // MODE_WRAP_CONTENT makes the line as wide as the title's content.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
        // Uses the context given to the constructor to turn 2dp into pixels for the line's rounded
        // ends.
        indicator.setRoundRadius(Dip2PixleUtil.dp2px(this.context, 2f).toFloat())
        return indicator
    }
}
