/*
 * Logging front end. i builds one message from the manager's config and hands it to every
 * registered printer. Nothing is printed before HlLogManager.init or while the config is closed.
 */
package org.hl.libary.log

import android.util.Log

object HlLog {
    fun i(content: Any?) {
        log(Log.INFO, content)
    }

    private fun log(level: Int, content: Any?) {
        val manager = HlLogManager.getInstance()
        val config = manager.config ?: return
        if (!config.isOpen()) {
            return
        }
        // The text is ordered as the thread line, then the stack lines, then the content. With
        // traceDeep 2, two "\tat" lines come before the content.
        val sb = StringBuilder()
        if (config.includeThread()) {
            sb.append("Thread: ").append(Thread.currentThread().name).append('\n')
        }
        if (config.getTraceDeep() > 0) {
            // frames outside this class, nearest caller first
            Throwable().stackTrace
                .filter { it.className != HlLog::class.java.name }
                .take(config.getTraceDeep())
                .forEach { sb.append("\tat ").append(it).append('\n') }
        }
        sb.append(config.parse(content))
        // Every printer receives the same text and the config's tag.
        manager.printers.forEach { it.print(level, config.getTag(), sb.toString()) }
    }
}
