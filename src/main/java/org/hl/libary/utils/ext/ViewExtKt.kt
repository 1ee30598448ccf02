/*
 * View shortcuts that switch visibility between VISIBLE and GONE, never INVISIBLE, so hidden views
 * take no layout space, plus a colour lookup through the view's context.
 */
@file:JvmName("ViewExtKt")

package org.hl.libary.utils.ext

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * The colour with the view's theme, on every API level.
 */
fun View.getColorIgnoreVersion(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)
