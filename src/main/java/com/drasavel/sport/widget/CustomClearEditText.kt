/*
 * Shows or hides the clear icon from a text watcher and catches taps on it in onTouchEvent. The
 * icon sits in the end compound-drawable slot, so the touch check reads index 2 of
 * compoundDrawablesRelative and measures the tap from the view's right edge.
 */
package com.drasavel.sport.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged

/**
 * An input with a clear icon at its end while it holds text; a tap on the icon empties it.
 */
class CustomClearEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {

    private val clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)

    init {
        doAfterTextChanged { updateClearIcon() }
        // Run once at construction, since the watcher added above does not fire for text already
        // set from XML.
        updateClearIcon()
    }

    private fun updateClearIcon() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if (text.isNullOrEmpty()) null else clearIcon, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        // The hit area runs from the icon's left edge to the view's right edge; e.g. width 600,
        // paddingEnd 20 and an icon 48 wide accept x of 532 or more.
        val onIcon = icon != null && event.x >= width - paddingEnd - icon.intrinsicWidth
        // Only the lift acts; down and move events on the icon still go to super.
        if (onIcon && event.action == MotionEvent.ACTION_UP) {
            // Emptying the text fires the watcher, which removes the icon again.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
