/*
 * Limits input to six digits and sizes the field from its cell width and spacing; either setter
 * recomputes both the minimum width and the letter spacing.
 */
package com.drasavel.sport.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The 6-digit code input; its cells are itemWidth wide with itemSpacing between them.
 */
class PinCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    private var itemWidth = 0
    private var itemSpacing = 0

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // The length filter and the numeric input type together keep input to six digits.
        filters = arrayOf(InputFilter.LengthFilter(ITEM_COUNT))
    }

    fun setItemWidth(width: Int) {
        itemWidth = width
        updateWidth()
    }

    fun setItemSpacing(spacing: Int) {
        itemSpacing = spacing
        updateWidth()
    }

    private fun updateWidth() {
        // For example, itemWidth 40 and itemSpacing 8 give 6 × 40 + 5 × 8 = 280.
        minWidth = ITEM_COUNT * itemWidth + (ITEM_COUNT - 1) * itemSpacing
        // letterSpacing is in ems, hence the division by textSize; a pitch of 48 at textSize 48
        // gives 1 − 0.6 = 0.4, and with itemWidth 0 the spacing is left as it was.
        if (itemWidth > 0) letterSpacing = (itemWidth + itemSpacing).toFloat() / textSize - 0.6f
    }

    companion object {
        private const val ITEM_COUNT = 6
    }
}
