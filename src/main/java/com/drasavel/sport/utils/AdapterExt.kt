/*
 * Sets up adapters: fills a game adapter and then sets its empty layout, or sets a status layout
 * that depends on whether the given data is empty.
 */
package com.drasavel.sport.utils

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tortador.sdklib.net.response.GameDataItem

/**
 * Gives the adapter its games and the layout shown when there are none. The empty layout is only
 * set on an adapter already attached to its RecyclerView.
 */
fun setEmptyLayout(adapter: BaseQuickAdapter<GameDataItem, *>, list: MutableList<GameDataItem>, @LayoutRes emptyLayout: Int) {
    // The list is replaced first and the empty layout set after it.
    adapter.setList(list)
    adapter.setEmptyView(emptyLayout)
}

/**
 * Shows the status layout (empty, retry...) in place of the list when the list has no rows.
 */
fun BaseQuickAdapter<*, *>.setStatusView(data: List<*>, @LayoutRes layout: Int) {
    // Tests the data passed in, not the adapter's data; a non-empty list sets nothing, so an empty
    // view set earlier stays on the adapter.
    if (data.isEmpty()) {
        setEmptyView(layout)
    }
}
