/*
 * Every public method picks a background colour and hands the text to showToast. showToast builds
 * a padded white TextView on a rounded gradient and shows it as the view of a short Toast. The
 * resource-id overloads resolve the string through the context first, so with a null context the
 * message is null and nothing shows.
 */
package com.hl.ui.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import org.hl.libary.log.util.Dip2PixleUtil
import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.SelectorFactory

/**
 * A toast across the top of the screen, coloured by kind. Nothing shows without a context or
 * text.
 */
class TopToast(private val context: Context?) {

    fun show(message: String?) = showToast(message, "#CC222222")

    fun show(@StringRes resId: Int) = show(context?.getString(resId))

    fun showSuccess(message: String?) = showToast(message, "#1AAB42")

    fun showSuccess(@StringRes resId: Int) = showSuccess(context?.getString(resId))

    fun showError(message: String?) = showToast(message, "#E40011")

    fun showInfo(message: String?) = showToast(message, "#3D80FC")

    fun showWarning(message: String?) = showToast(message, "#FAAD14")

    @Suppress("DEPRECATION")
    private fun showToast(message: String?, color: String) {
        val context = context ?: return
        if (message.isNullOrEmpty()) {
            return
        }
        val padding = Dip2PixleUtil.dp2px(context, 12f)
        val textView = TextView(context)
        textView.text = message
        textView.setTextColor(Color.WHITE)
        textView.setPadding(padding, padding, padding, padding)
        // Corners use an 8 dp radius; at density 3 that is 24 px, with 36 px padding on every
        // side.
        textView.background = SelectorFactory.BuilderGradient()
            .color(ColorUtils.getColor(color))
            .radius(Dip2PixleUtil.dp2px(context, 8f))
            .build()
        val toast = Toast(context.applicationContext)
        toast.view = textView
        toast.duration = Toast.LENGTH_SHORT
        // TOP with FILL_HORIZONTAL stretches the toast across the screen width, 48 dp below the
        // top edge.
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, Dip2PixleUtil.dp2px(context, 48f))
        toast.show()
    }
}
