/*
 * A singleton holding the log config and the printers that HlLog reads.
 */
package org.hl.libary.log

import org.hl.libary.log.printer.HlLogPrinter

class HlLogManager private constructor() {
    /** null until init, and HlLog prints nothing before that */
    var config: HlLogConfig? = null
        private set
    val printers = mutableListOf<HlLogPrinter>()

    /**
     * A second call replaces the config but appends its printers to those already there, so a
     * printer passed twice prints twice.
     */
    fun init(config: HlLogConfig, vararg printers: HlLogPrinter) {
        this.config = config
        this.printers.addAll(printers)
    }

    companion object {
        private val instance = HlLogManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
