/*
 * Hides or shows a whole section by switching its own visibility.
 */
package com.drasavel.sport.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A section that stays collapsed until its data has arrived.
 */
class StateLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun collapse() {
        // GONE, so the section takes no space while collapsed.
        visibility = GONE
    }

    fun restore() {
        visibility = VISIBLE
    }
}
