/*
 * Sets a 16sp text size once, at construction. Selection colours and text are left to
 * SimplePagerTitleView and its users.
 */
package com.drasavel.sport.main.home.tab

import android.content.Context
import android.util.TypedValue
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * A game category tab title.
 */
class HomeCagorGameTitle(context: Context) : SimplePagerTitleView(context) {

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }
}
