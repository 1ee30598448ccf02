/*
 * Replaces the adapter's list for any item type, then sets its empty layout; for GameDataItem
 * adapters the non-generic overload is the more specific one.
 */
package com.drasavel.sport.utils

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Gives the adapter its list and the layout to show in its list view while the list is empty.
 */
fun <T> setEmptyLayout(adapter: BaseQuickAdapter<T, *>, list: MutableList<T>, @LayoutRes emptyLayout: Int) {
    adapter.setList(list)
    adapter.setEmptyView(emptyLayout)
}
