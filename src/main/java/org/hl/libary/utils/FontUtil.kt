/*
 * Makes a TextView bold while keeping its current typeface family.
 */
package org.hl.libary.utils

import android.graphics.Typeface
import android.widget.TextView

object FontUtil {
    /** Bold in the view's current typeface */
    fun boldFont(textView: TextView) {
        textView.setTypeface(textView.typeface, Typeface.BOLD)
    }
}
