/*
 * Binds each filter option to a row: the option's content is the text, and its isSelected flag
 * chooses both the text colour and whether the tick image is visible, so the two always agree.
 */
package com.drasavel.sport.main.user.view.table

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drasavel.sport.R
import com.drasavel.sport.main.user.model.RecordFiter

/**
 * Rows of a filter popup over the caller's own list, so its changes show after notifyDataSetChanged;
 * the selected option is shown in the theme colour with a tick.
 */
class RecordFilterAdapter(list: List<RecordFiter>) :
    BaseQuickAdapter<RecordFiter, BaseViewHolder>(R.layout.item_record_filter, list as MutableList<RecordFiter>) {

    override fun convert(holder: BaseViewHolder, item: RecordFiter) {
        holder.setText(R.id.tv_name, item.content)
        // The look follows isSelected only when the row is bound again, so a flag changed in the
        // list shows only after the adapter is notified.
        holder.setTextColor(R.id.tv_name, Color.parseColor(if (item.isSelected) "#E8472F" else "#333333"))
        holder.setVisible(R.id.iv_selected, item.isSelected)
    }
}
