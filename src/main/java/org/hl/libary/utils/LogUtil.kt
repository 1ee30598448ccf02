/*
 * Debug logging that can split long messages.
 */
package org.hl.libary.utils

import android.util.Log

object LogUtil {
    /** logcat cuts a line at about 4000 characters */
    private const val MAX_LENGTH = 3000

    /**
     * With whole, a long message (a url with its parameters) is printed in pieces instead of being
     * cut off.
     */
    fun d(tag: String, msg: String?, whole: Boolean = false) {
        val text = msg ?: "null"
        if (!whole) {
            Log.d(tag, text)
            return
        }
        // A message of 7000 characters prints as pieces of 3000, 3000 and 1000.
        text.chunked(MAX_LENGTH).forEach { Log.d(tag, it) }
    }
}
