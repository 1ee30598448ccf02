/*
 * Sets a TextView up for an endless one-line marquee and starts it only when asked.
 */
package com.drasavel.sport.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line notice that scrolls once start() is called.
 */
class NoticeMarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // A limit of -1 repeats the scroll without end.
        marqueeRepeatLimit = -1
    }

    fun start() {
        // A marquee runs only while the view is selected or focused, so selecting it starts the
        // scroll without taking focus.
        isSelected = true
    }
}
