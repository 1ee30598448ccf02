/*
 * Turns a Base64 string, optionally with a data-URI prefix, into a Bitmap.
 */
package org.hl.libary.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object ImageUtils {
    //Base64 字符串转 Bitmap
    fun convert(base64Str: String): Bitmap {
        // Drops everything up to the first comma. With no comma, indexOf gives −1, so the whole
        // string is kept.
        val base64: String = base64Str.substring(base64Str.indexOf(",") + 1)
        val bytes = Base64.decode(base64)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.count())
    }
}
