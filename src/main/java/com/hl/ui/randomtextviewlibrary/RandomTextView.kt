/*
 * start() resets the rolled distance and turns on the rolling flag. While the flag is on, onDraw
 * skips the normal TextView drawing, paints each character itself at its layout position and
 * schedules the next frame. Each frame adds speed pixels to one shared distance, and every
 * animated character scrolls its own column until it reaches its last row. When all columns have
 * stopped, the flag clears and later frames draw the text normally. Every character is drawn on
 * the first line's baseline.
 */
package com.hl.ui.randomtextviewlibrary

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose characters roll up like a counter when start() is called: each digit runs
 * through 0-9 once and then on to its own value; other characters stay still unless point
 * animation is on, then they roll through 0-9 and land on themselves.
 */
class RandomTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** pixels rolled per frame */
    private var speed = 10
    private var pointAnimation = false
    private var rolled = 0f
    private var rolling = false

    fun setSpeeds(speed: Int) {
        this.speed = speed
    }

    fun setPointAnimation(pointAnimation: Boolean) {
        this.pointAnimation = pointAnimation
    }

    fun start() {
        rolled = 0f
        rolling = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val layout = layout
        if (!rolling || layout == null) {
            super.onDraw(canvas)
            return
        }
        val content = text.toString()
        val rowHeight = lineHeight.toFloat()
        val baseline = (totalPaddingTop + layout.getLineBaseline(0)).toFloat()
        paint.color = currentTextColor
        canvas.save()
        // Clipping to the padded text area hides the rows that have rolled above or below the
        // line.
        canvas.clipRect(totalPaddingLeft, totalPaddingTop, width - totalPaddingRight, height - totalPaddingBottom)
        var finished = true
        content.forEachIndexed { i, c ->
            val x = totalPaddingLeft + layout.getPrimaryHorizontal(i)
            if (!c.isDigit() && !pointAnimation) {
                canvas.drawText(c.toString(), x, baseline, paint)
                return@forEachIndexed
            }
            // the column reads 0-9, then 0 up to the digit (or the character itself)
            val last = DIGITS + if (c.isDigit()) c - '0' else 0
            val position = minOf(rolled, last * rowHeight)
            if (position < last * rowHeight) {
                finished = false
            }
            val row = (position / rowHeight).toInt()
            // With a 40 px row and rolled at 100, the column sits at row 2 shifted 20 px up, and
            // row 3 is drawn below it. A '7' needs 17 × 40 / 10 = 68 frames at the default speed.
            val shift = position - row * rowHeight
            canvas.drawText(rowChar(row, last, c), x, baseline - shift, paint)
            if (row < last) {
                canvas.drawText(rowChar(row + 1, last, c), x, baseline - shift + rowHeight, paint)
            }
        }
        canvas.restore()
        if (finished) {
            // Characters drawn still never clear finished, so only the rolling columns decide when
            // the animation ends.
            rolling = false
        } else {
            rolled += speed
            postInvalidateOnAnimation()
        }
    }

    private fun rowChar(row: Int, last: Int, c: Char) = if (row == last) c.toString() else (row % DIGITS).toString()

    companion object {
        private const val DIGITS = 10
    }
}
