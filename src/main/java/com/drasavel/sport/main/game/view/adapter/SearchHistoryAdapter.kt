/*
 * Shows each saved text, as it is, in one item_search_history row, in the order of the list it is
 * given.
 */
package com.drasavel.sport.main.game.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drasavel.sport.R

/**
 * The saved search texts, newest first.
 */
class SearchHistoryAdapter(history: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history, history) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_content, item)
    }
}
