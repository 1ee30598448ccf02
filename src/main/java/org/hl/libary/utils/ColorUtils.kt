/*
 * Parses a colour string; unknown formats throw IllegalArgumentException.
 */
package org.hl.libary.utils

import android.graphics.Color

object ColorUtils {
    /** "#RRGGBB" 或 "#AARRGGBB" 转颜色值 */
    fun getColor(color: String): Int = Color.parseColor(color)
}
