/*
 * Extensions that resolve colors and strings from resource ids and style TextView text with a
 * color selector or a horizontal gradient shader, which clearShader removes again.
 */
package com.tortador.sdklib.utils

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils

import org.hl.libary.utils.SelectorFactory

/**
 * TextView扩展函数
 */
fun TextView.clearShader() {
    paint.shader = null
    invalidate()
}

fun @receiver:ColorRes Int.getColor(): Int {
    return ColorUtils.getColor(this)
}

fun getString(@StringRes resId: Int, vararg any: Any?): String = StringUtils.getString(resId, *any)

fun parseColor(colorString: String) = Color.parseColor(colorString)

val @receiver:ColorRes Int.dimColor: Int
    get() {
        // Keeps 80% of the alpha, rounded: alpha 255 gives 255*0.8+0.5 = 204.5, truncated to 204;
        // a fully transparent color takes the float overload instead.
        val alpha = Color.alpha(getColor())
        return if (alpha > 0)
            ColorUtils.setAlphaComponent(getColor(), (alpha * 0.8 + 0.5).toInt())
        else
            ColorUtils.setAlphaComponent(getColor(), 0.8f)
    }

/**
 * Same dimming as dimColor, applied to a color value rather than a resource id.
 */
val Int.dimColorValue: Int
    get() {
        val alpha = Color.alpha(this)
        return if (alpha > 0)
            ColorUtils.setAlphaComponent(this, (alpha * 0.8 + 0.5).toInt())
        else
            ColorUtils.setAlphaComponent(this, 0.8f)
    }

/** 设置Selector */
fun TextView.setTextColorSelector(
    @ColorRes default: Int, @ColorRes disable: Int? = null
) {
    val defaultColor = default.getColor()
    // Without a disable color, the disabled state uses the dimmed default color.
    val disableColor = disable?.getColor() ?: default.dimColor
    val selector = SelectorFactory.BuilderColorStateList().colorList(
        defaultColor,
        disabledColor = disableColor
    ).build()
    setTextColor(selector)
}

/** 设置渐变文字颜色 */
fun TextView.setGradientText(startColor: Int, endColor: Int) {
    // Width is estimated as text size times character count, e.g. textSize 40 px and 5 characters
    // give 200 px; CLAMP keeps endColor past that point.
    val textWidth = paint.textSize * text.length
    val textShader: Shader =
        LinearGradient(0f, 0f, textWidth, 0f, startColor, endColor, Shader.TileMode.CLAMP)
    paint.shader = textShader
    invalidate()
}
