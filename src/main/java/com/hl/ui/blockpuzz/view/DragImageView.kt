/*
 * Stacks a FrameLayout of two ImageViews above a SeekBar: the background fills the width, and the
 * piece lies on top at its top-left corner. setImages records the bitmap sizes. fitBlock scales
 * the piece by the background's displayed width and runs again whenever the background's layout
 * changes. The seek bar's progress moves the piece horizontally through translationX.
 * adjustViewBounds with a wrap-content height keeps the background's aspect ratio, so scaling the
 * piece by width alone matches the height too.
 */
package com.hl.ui.blockpuzz.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar

/**
 * Slider captcha: the background image with the jigsaw piece over its left edge, and a seek bar
 * below that drags the piece. Letting go reports where the piece's left edge stands, as a
 * fraction of the background's width (the same fraction of the original image).
 */
class DragImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface DragListenner {
        fun onDrag(ratio: Double)
    }

    private val cover = ImageView(context)
    private val block = ImageView(context)
    private val seekBar = SeekBar(context)
    private var dragListenner: DragListenner? = null
    private var baseWidth = 0
    private var pieceWidth = 0
    private var pieceHeight = 0

    init {
        orientation = VERTICAL
        cover.adjustViewBounds = true
        cover.scaleType = ImageView.ScaleType.FIT_XY
        block.scaleType = ImageView.ScaleType.FIT_XY
        val images = FrameLayout(context)
        images.addView(cover, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Starts at 0×0, so the piece stays invisible until fitBlock knows its scaled size.
        images.addView(block, FrameLayout.LayoutParams(0, 0))
        addView(images, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(seekBar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        seekBar.max = SEEK_MAX
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Maps progress 0..1000 onto 0..(cover width − piece width), which keeps the piece
                // inside the background. For a 600 px cover, a 100 px piece and progress 500 this
                // gives 250 px. It also fires for progress set from code.
                block.translationX = progress.toFloat() / SEEK_MAX * (cover.width - block.width)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Skipped while the background has no width, which would make the ratio infinite
                // or NaN. With the numbers above the reported ratio is 250 / 600 ≈ 0.417.
                if (cover.width > 0) {
                    dragListenner?.onDrag(block.translationX.toDouble() / cover.width)
                }
            }
        })
        cover.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> fitBlock() }
    }

    /**
     * base is the background with the gap, slide the piece; the piece is scaled like the
     * background and starts at the left.
     */
    fun setImages(base: Bitmap, slide: Bitmap) {
        baseWidth = base.width
        pieceWidth = slide.width
        pieceHeight = slide.height
        cover.setImageBitmap(base)
        block.setImageBitmap(slide)
        reset()
        fitBlock()
    }

    /** Whether the seek bar can be dragged */
    fun setSBUnMove(movable: Boolean) {
        seekBar.isEnabled = movable
    }

    fun reset() {
        seekBar.progress = 0
        // translationX is reset directly because setting progress that is already 0 fires no
        // change callback.
        block.translationX = 0f
    }

    fun setDragListenner(listener: DragListenner) {
        dragListenner = listener
    }

    private fun fitBlock() {
        if (baseWidth == 0 || cover.width == 0) {
            return
        }
        // Example: a 300 px wide base shown 600 px wide gives scale 2, so a 50×50 piece becomes
        // 100×100 px.
        val scale = cover.width.toFloat() / baseWidth
        val width = (pieceWidth * scale).toInt()
        val height = (pieceHeight * scale).toInt()
        val params = block.layoutParams
        // Layout params are reassigned only when the size changed, because that assignment
        // requests another layout pass each time the listener fires.
        if (params.width != width || params.height != height) {
            params.width = width
            params.height = height
            block.layoutParams = params
        }
    }

    companion object {
        private const val SEEK_MAX = 1000
    }
}
