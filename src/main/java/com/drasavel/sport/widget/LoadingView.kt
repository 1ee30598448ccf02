/*
 * A ProgressBar that adds only a way to take itself out of the layout.
 */
package com.drasavel.sport.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/**
 * A spinner shown while a screen gets ready; hideLoading removes it.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    fun hideLoading() {
        // GONE rather than INVISIBLE, so it no longer takes any space; nothing here shows it
        // again.
        visibility = View.GONE
    }
}
