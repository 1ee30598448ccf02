/*
 * Supplies images for Html.fromHtml. It returns an empty placeholder at once, then loads the URL
 * with Glide on an IO coroutine. When the load finishes it scales the image to the screen width,
 * puts it into the placeholder and resets the TextView text on the main thread so the view lays
 * out and draws again. Failed loads are swallowed by runCatching and leave the placeholder empty.
 */
package org.hl.libary.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.hl.libary.manager.ActivityManager

class ImageGetter(
    private val res: Resources,
    private val htmlTextView: TextView
) : Html.ImageGetter {

    override fun getDrawable(url: String): Drawable {
        val holder = BitmapDrawablePlaceHolder(res, null)
        GlobalScope.launch(Dispatchers.IO) {
            runCatching {
                // Glide is bound to the current top activity, and submit().get() blocks this IO
                // thread until the load finishes.
                Glide.with(ActivityManager.getInstance().getTopActivity()).load(url).submit().get().apply {
                    val drawable =
                        BitmapDrawable(res, BitmapImgUtils.getBitmapFromDrawable(this))
                    val scaleWidth = screenWidth - 150  //左右共缩小了 150px 的宽度
                    //防止宽高比例失调,按照默认比例计算高
                    val scaleHeight = (scaleWidth / (drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight)).toInt()

                    // These are left, top, right and bottom coordinates, so the drawn width is
                    // scaleWidth − 10 and the height is scaleHeight − 20.
                    drawable.setBounds(10, 20, scaleWidth, scaleHeight)
                    holder.setDrawable(drawable)
                    // The placeholder needs the same bounds so the text layout reserves the space.
                    holder.setBounds(10, 20, scaleWidth, scaleHeight)
                    //需要这句代码才能刷新TextView
                    withContext(Dispatchers.Main) {
                        htmlTextView.text = htmlTextView.text
                    }
                }
            }
        }
        return holder
    }

    /**
     * 获取屏幕宽度 PX
     */
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    /**
     * Draws nothing until setDrawable supplies a drawable, then delegates drawing to it.
     */
    internal class BitmapDrawablePlaceHolder(res: Resources, bitmap: Bitmap?) :
        BitmapDrawable(res, bitmap) {
        private var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        fun setDrawable(drawable: Drawable) {
            this.drawable = drawable
        }
    }
}
