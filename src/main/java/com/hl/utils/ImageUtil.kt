/*
 * Converts between Bitmap and Base64 text, encoding as PNG.
 */
package com.hl.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream

object ImageUtil {
    @Throws(IllegalArgumentException::class)
    fun decodeBase64ToBitmap(base64Str:String) : Bitmap{
        // Drops everything up to the first comma, so input with a data URI header such as
        // "data:image/png;base64," is also accepted.
        val src = if (","  in base64Str ) base64Str.substring(base64Str.indexOf(",") + 1) else base64Str
        val decodedBytes = Base64.decode(src, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }

      fun encodeBitmapToBase64(bitmap:Bitmap):String{
        val outStream = ByteArrayOutputStream()//初始化一个流对象
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)//把bitmap压缩到流对象里面，compress第一个参数是格式，第二个是图片质量 ，第三个是装载压缩数据的对象
        // DEFAULT flags wrap the output with line breaks. PNG is lossless, so the quality argument
        // has no effect.
        return Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT)
    }
}
