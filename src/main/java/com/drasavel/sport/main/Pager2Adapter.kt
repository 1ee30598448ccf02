package com.drasavel.sport.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class Pager2Adapter(fragmentActivity: FragmentActivity, listFragments: List<Fragment>) :
    FragmentStateAdapter(fragmentActivity) {

    val fragments = listFragments

    override fun getItemCount(): Int = fragments.size

    /**
     * Ids follow the instances passed in, so fragments the pager restores from a saved state are
     * dropped and the callers' own instances are shown.
     */
    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = fragments.any { it.hashCode().toLong() == itemId }

    /**
     * Position is used directly as a list index, and the same instances passed in are handed out.
     */
    override fun createFragment(position: Int): Fragment =
        fragments[position]

}
