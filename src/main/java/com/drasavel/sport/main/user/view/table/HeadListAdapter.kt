/*
 * Shows avatar pictures in item_head rows with a tick on the selected one, and reports taps
 * through the callback given at construction.
 */
package com.drasavel.sport.main.user.view.table

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drasavel.sport.R

/**
 * The default avatars; a tap reports the position and the avatar's code.
 */
class HeadListAdapter(list: List<HeadModel>, private val onSelect: (Int, String) -> Unit) :
    BaseQuickAdapter<HeadModel, BaseViewHolder>(R.layout.item_head, list as MutableList<HeadModel>) {

    init {
        // data is the base adapter's list, so the code comes from the tapped row; the selected
        // flags are left for the caller to change.
        setOnItemClickListener { _, _, position -> onSelect(position, data[position].code) }
    }

    override fun convert(holder: BaseViewHolder, item: HeadModel) {
        holder.setImageResource(R.id.iv_head, item.resId)
        holder.setVisible(R.id.iv_selected, item.selected)
    }
}
