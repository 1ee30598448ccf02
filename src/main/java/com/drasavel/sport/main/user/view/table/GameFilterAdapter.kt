/*
 * Binds platform filter options to item_record_filter rows, drawing each by its isSelected flag.
 */
package com.drasavel.sport.main.user.view.table

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drasavel.sport.R
import com.drasavel.sport.main.user.model.GameFiter

/**
 * Rows of the platform filter over the caller's own list, so its changes show after
 * notifyDataSetChanged; selected platforms are shown in the theme colour with a tick.
 */
class GameFilterAdapter(list: List<GameFiter>) :
    BaseQuickAdapter<GameFiter, BaseViewHolder>(R.layout.item_record_filter, list as MutableList<GameFiter>) {

    /**
     * convert reads only isSelected for styling, so flipping the flag and calling
     * notifyDataSetChanged is enough to redraw.
     */
    override fun convert(holder: BaseViewHolder, item: GameFiter) {
        holder.setText(R.id.tv_name, item.platformName)
        holder.setTextColor(R.id.tv_name, Color.parseColor(if (item.isSelected) "#E8472F" else "#333333"))
        holder.setVisible(R.id.iv_selected, item.isSelected)
    }
}
