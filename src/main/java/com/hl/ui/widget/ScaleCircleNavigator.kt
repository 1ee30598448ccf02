/*
 * Implements the pager-navigator callbacks by storing the current page and scroll offset, then
 * redrawing. onDraw turns those two values into a 0..1 scale for each circle, and that scale sets
 * both its radius and its colour blend. Circle centres sit a fixed two maximum radii plus the
 * spacing apart, so the row's width never changes as circles grow or shrink.
 */
package com.hl.ui.widget

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import org.hl.libary.log.util.Dip2PixleUtil

/**
 * One circle per page in a centred row; the selected circle is larger and in the selected colour,
 * both changing smoothly while the pager scrolls.
 */
class ScaleCircleNavigator(context: Context) : View(context), IPagerNavigator {
    var circleCount = 0
        set(value) {
            field = value
            requestLayout()
        }
    var normalCircleColor = Color.LTGRAY
    var selectedCircleColor = Color.GRAY

    private val minRadius = Dip2PixleUtil.dp2px(context, 3f)
    private val maxRadius = Dip2PixleUtil.dp2px(context, 5f)
    private val circleSpacing = Dip2PixleUtil.dp2px(context, 8f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val argbEvaluator = ArgbEvaluator()
    private var currentIndex = 0
    private var currentOffset = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = paddingLeft + paddingRight + rowWidth()
        val height = paddingTop + paddingBottom + maxRadius * 2
        // resolveSize keeps this natural size unless the parent's measure spec limits or fixes it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // The first centre sits one maximum radius in from the left of a row centred in the view.
        // With 3 circles, a 10 px maximum radius and 16 px spacing, the row is 3×20 + 2×16 = 92 px
        // wide.
        val startX = (width - rowWidth()) / 2f + maxRadius
        val centerY = height / 2f
        for (i in 0 until circleCount) {
            // Scrolling from page 1 with offset 0.25 gives circle 1 scale 0.75 and circle 2 scale
            // 0.25, all others 0. With radii of 6 and 10 px, circle 1 is then drawn at 9 px.
            val scale = when (i) {
                currentIndex -> 1 - currentOffset
                currentIndex + 1 -> currentOffset
                else -> 0f
            }
            paint.color = argbEvaluator.evaluate(scale, normalCircleColor, selectedCircleColor) as Int
            val radius = minRadius + (maxRadius - minRadius) * scale
            canvas.drawCircle(startX + i * (maxRadius * 2 + circleSpacing), centerY, radius, paint)
        }
    }

    private fun rowWidth() =
        if (circleCount == 0) 0 else circleCount * maxRadius * 2 + (circleCount - 1) * circleSpacing

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        currentIndex = position
        currentOffset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        currentIndex = position
        currentOffset = 0f
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onAttachToMagicIndicator() {}

    override fun onDetachFromMagicIndicator() {}

    override fun notifyDataSetChanged() {
        requestLayout()
        invalidate()
    }
}
