/*
 * Writes each log to logcat at the given priority and tag.
 */
package org.hl.libary.log.printer

import android.util.Log

/**
 * Prints to logcat.
 */
class HlconSolePrinter : HlLogPrinter {
    override fun print(level: Int, tag: String, printString: String) {
        Log.println(level, tag, printString)
    }
}
