/*
 * Fixes the text size at 14sp when built; everything else about the title comes from
 * SimplePagerTitleView.
 */
package com.drasavel.sport.main.home.tab

import android.content.Context
import android.util.TypedValue
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * A bingo winners tab title (Top / Latest).
 */
class HomeBgoWinnerTitle(context: Context) : SimplePagerTitleView(context) {

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }
}
