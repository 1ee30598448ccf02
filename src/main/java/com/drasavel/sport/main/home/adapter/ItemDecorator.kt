/*
 * Leaves the first item flush and sets only the left inset of the others. With an offset of -20,
 * item two starts 20 pixels over item one.
 */
package com.drasavel.sport.main.home.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Shifts every item but the first by offset pixels along a horizontal list; a negative offset
 * makes neighbours overlap.
 */
class ItemDecorator(private val offset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = offset
        }
    }
}
