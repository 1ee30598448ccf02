/*
 * Small View helpers: visibility switches, cursor placement, a debounced click listener, lazy view
 * binding for activities and a lookup of the enclosing ViewPager2. The click helpers share one
 * file-level timestamp, so debouncing works across every view that uses them, not per view.
 */
package com.drasavel.sport.extension

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import kotlin.LazyThreadSafetyMode

/**
 * Shared by all setOnSafeClickListener views, so a click on one view also blocks clicks on any
 * other for the interval.
 */
private var lastClickTime: Long = 0L

fun View.hide() {
    this.visibility = View.GONE
}

/**
 * Any state other than VISIBLE, including INVISIBLE, turns into VISIBLE.
 */
fun View.toggleVisibility() {
    this.visibility = if (this.visibility == View.VISIBLE) View.GONE else View.VISIBLE
}

fun EditText.moveCursorToEnd() {
    this.setSelection(this.length())
}

fun View.setOnSafeClickListener(onViewClick: () -> Unit) {
    this.setOnClickListener {
        onDebouncedClick(onViewClick, it)
    }
}

/**
 * The click runs only when more than 500 ms have passed since the last accepted one. With a click
 * accepted at 1000 ms, one at 1400 ms is dropped (400 is not over 500) and one at 1501 ms runs and
 * resets the mark.
 */
private fun onDebouncedClick(onViewClick: () -> Unit, view: View) {
    // 500ms 消抖间隔
    val debounceInterval = 500L
    if (SystemClock.elapsedRealtime() - lastClickTime > debounceInterval) {
        lastClickTime = SystemClock.elapsedRealtime()
        onViewClick.invoke()
    }
}

/**
 * The binding is inflated on first access with no locking, so read it only from the main thread.
 */
inline fun <T : ViewBinding> AppCompatActivity.viewBinding(crossinline bindingInflater: (LayoutInflater) -> T):
        Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    bindingInflater.invoke(layoutInflater)
}

/** The ViewPager2 whose page holds this view, or null when the view is on no pager's page. */
fun View.parentPager(): ViewPager2? = generateSequence(parent) { it.parent }.filterIsInstance<ViewPager2>().firstOrNull()

fun View.setVisible(visible: Boolean = true) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}
