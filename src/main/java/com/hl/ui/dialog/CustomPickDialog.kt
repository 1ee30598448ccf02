/*
 * Builds an AlertDialog list from the items' names and forwards the tapped position to onSelect.
 * When there are more items than visibleCount, the shown dialog's ListView is then capped in
 * height.
 */
package com.hl.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.hl.bean.CardBean
import org.hl.libary.log.util.Dip2PixleUtil

/**
 * Picks one item of a list. onSelect gets the picked index first; the two further indexes (for
 * linked columns) are always 0 and the view is null.
 */
class CustomPickDialog(
    private val context: Context,
    private val items: List<CardBean>,
    private val visibleCount: Int,
    private val onSelect: (options1: Int, options2: Int, options3: Int, view: View?) -> Unit
) {
    fun showPicker() {
        val dialog = AlertDialog.Builder(context)
            .setItems(items.map { it.name }.toTypedArray()) { _, which -> onSelect(which, 0, 0, null) }
            .show()
        // at most visibleCount rows at once, the rest scroll
        if (items.size > visibleCount) {
            val listView = dialog.listView
            // Each row is counted as 48 dp. With visibleCount 5 at density 3 the list becomes 5 ×
            // 144 = 720 px tall. When there are fewer items, the list keeps its natural height.
            listView.layoutParams.height = visibleCount * Dip2PixleUtil.dp2px(context, ROW_HEIGHT_DP)
            listView.requestLayout()
        }
    }

    companion object {
        private const val ROW_HEIGHT_DP = 48f
    }
}
