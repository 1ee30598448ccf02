/*
 * Receives each string to print, with its level and tag.
 */
package org.hl.libary.log.printer

interface HlLogPrinter {
    fun print(level: Int, tag: String, printString: String)
}
