/*
 * A printer that writes each log line to a per-day file in the app's files directory.
 */
package org.hl.libary.log.printer

import org.hl.libary.utils.ContextUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Appends each log to files/hllog/<yyyy-MM-dd>.log, written on one background thread in call order.
 */
class HlLogFilePrinter : HlLogPrinter {
    private val executor = Executors.newSingleThreadExecutor()
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    override fun print(level: Int, tag: String, printString: String) {
        // Time and file name are taken when print is called, so a line queued just before midnight
        // still goes to that day's file.
        val now = Date()
        // The level is written as its number, for example 4 for Log.INFO.
        val line = "${timeFormat.format(now)} $level/$tag: $printString\n"
        val fileName = dayFormat.format(now) + ".log"
        executor.execute {
            // Any failure while writing, such as a full disk, is swallowed and that line is lost.
            runCatching {
                val dir = File(ContextUtil.getContext().filesDir, "hllog")
                dir.mkdirs()
                File(dir, fileName).appendText(line)
            }
        }
    }
}
