/*
 * Decodes Base64 text with Android's DEFAULT flags. Malformed input throws
 * IllegalArgumentException.
 */
package org.hl.libary.utils

object Base64 {
    fun decode(str: String): ByteArray = android.util.Base64.decode(str, android.util.Base64.DEFAULT)
}
