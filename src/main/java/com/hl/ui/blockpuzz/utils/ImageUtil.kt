/*
 * Turns captcha image data into Bitmaps: base64 strings go through the shared decoder, drawable
 * resources through BitmapImgUtils.
 */
package com.hl.ui.blockpuzz.utils

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import org.hl.libary.utils.BitmapImgUtils

/**
 * Bitmaps of the slider captcha; null where the image can't be decoded.
 */
object ImageUtil {
    /**
     * runCatching turns any exception from a malformed string into null, so callers only have to
     * check for null.
     */
    fun base64ToBitmap(base64Str: String): Bitmap? =
        runCatching { com.hl.utils.ImageUtil.decodeBase64ToBitmap(base64Str) }.getOrNull()

    fun drawableToBitmap(context: Context, @DrawableRes id: Int): Bitmap? =
        BitmapImgUtils.getBitmapFromDrawable(ContextCompat.getDrawable(context, id))
}
