/*
 * Converts dp to pixels.
 */
package org.hl.libary.log.util

import android.content.Context
import android.content.res.Resources

object Dip2PixleUtil {
    /**
     * dp 转 px，四舍五入；context 为空时用系统的屏幕密度
     */
    @JvmStatic
    fun dp2px(context: Context?, dpValue: Float): Int {
        val scale = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        // Adding 0.5 before truncating rounds the result: density 2.75 and 10 dp give 27.5 + 0.5,
        // which truncates to 28.
        return (dpValue * scale + 0.5f).toInt()
    }
}
