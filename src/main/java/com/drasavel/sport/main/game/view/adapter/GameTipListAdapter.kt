/*
 * Draws a row of named tips whose look depends on both position and selection. Assigning
 * selectedIndex rewrites every item's isSelected and redraws the list, and convert then reads that
 * flag to choose colours. Positions 0 to 3 each have their own selected colour and show the
 * view_line underline only when selected. Position 4 changes only its text colour, and later
 * positions get no colour change. A tip named Bingo, in any letter case, also shows the hot icon.
 */
package com.drasavel.sport.main.game.view.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drasavel.sport.R
import com.drasavel.sport.main.game.model.GameTip

class GameTipListAdapter(list: MutableList<GameTip>) :
    BaseQuickAdapter<GameTip, BaseViewHolder>(R.layout.item_game_tip, list) {

    /**
     * The initializer bypasses the setter, so items keep their own isSelected values until
     * selectedIndex is first assigned.
     */
    var selectedIndex = 0
        set(value) {
            field = value
            val list = data
            // With null or empty data the new index is still stored, but no flag changes and no
            // refresh is issued.
            if (list.isNullOrEmpty())
                return
            var index = 0
            // Exactly one item is selected when the index is in range, e.g. selectedIndex = 2 on
            // four tips flags only the third; a negative or too-large index clears every flag.
            list.forEach {
                it.isSelected = index == selectedIndex
                index++
            }
            // A full refresh redraws both the old and the new selected rows.
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: GameTip) {
        val tvTip: TextView = helper.getView<AppCompatTextView>(R.id.tv_tip)
        // Styling is keyed on layoutPosition, not on the item, so each slot keeps its own colour
        // whatever tip sits in it.
        when (helper.layoutPosition) {
            0 -> {
                // Only the first slot sets a text size.
                tvTip.textSize = 22f
                if (item.isSelected) {
                    helper.setTextColor(R.id.tv_tip, Color.parseColor("#A45EEB"))
                    helper.setBackgroundColor(R.id.view_line, Color.parseColor("#A45EEB"))
                    // Unselected slots hide the underline, so after a refresh at most one of slots
                    // 0 to 3 shows it.
                    helper.setVisible(R.id.view_line, true)
                } else {
                    helper.setTextColor(R.id.tv_tip, Color.parseColor("#999999"))
                    helper.setVisible(R.id.view_line, false)
                }
            }
            1 -> {
                if (item.isSelected) {
                    helper.setTextColor(R.id.tv_tip, Color.parseColor("#e59f14"))
                    helper.setBackgroundColor(R.id.view_line, Color.parseColor("#e59f14"))
                    helper.setVisible(R.id.view_line, true)
                } else {
                    helper.setTextColor(R.id.tv_tip, Color.parseColor("#999999"))
                    helper.setVisible(R.id.view_line, false)
                }
            }
            2 -> {
                if (item.isSelected) {
                    helper.setTextColor(R.id.tv_tip, Color.parseColor("#0497f4"))
                    helper.setBackgroundColor(R.id.view_line, Color.parseColor("#0497f4"))
                    helper.setVisible(R.id.view_line, true)
                } else {
                    helper.setTextColor(R.id.tv_tip, Color.parseColor("#999999"))
                    helper.setVisible(R.id.view_line, false)
                }
            }
            3 -> {
                if (item.isSelected) {
                    helper.setTextColor(R.id.tv_tip, Color.parseColor("#08b85d"))
                    helper.setBackgroundColor(R.id.view_line, Color.parseColor("#08b85d"))
                    helper.setVisible(R.id.view_line, true)
                } else {
                    helper.setTextColor(R.id.tv_tip, Color.parseColor("#999999"))
                    helper.setVisible(R.id.view_line, false)
                }
            }
            // Slot 4 never touches view_line, so its underline keeps whatever visibility and
            // colour the layout or a reused view gave it.
            4 -> {
                if (item.isSelected)
                    helper.setTextColor(R.id.tv_tip, Color.parseColor("#50B3F1"))
                else
                    helper.setTextColor(R.id.tv_tip, Color.parseColor("#999999"))
            }
        }
        // The name is set after the colour branch, so every position, including those past 4,
        // still gets its text.
        helper.setText(R.id.tv_tip,item.name)
        // The comparison ignores case, so Bingo, BINGO and bingo all show iv_hot; any other name
        // hides it.
        helper.setVisible(R.id.iv_hot,item.name.equals("Bingo",true))

    }


}
