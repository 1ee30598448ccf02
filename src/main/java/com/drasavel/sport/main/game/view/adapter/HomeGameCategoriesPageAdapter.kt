package com.drasavel.sport.main.game.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class HomeGameCategoriesPageAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private val fragments: MutableList<Fragment> = ArrayList()
    private val titles: MutableList<String> = ArrayList()


    override fun getItemCount(): Int = fragments.size

    /**
     * Ids follow the instances added, so fragments the pager restores from a saved state are
     * dropped and the callers' own instances are shown.
     */
    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = fragments.any { it.hashCode().toLong() == itemId }

    /**
     * Returns the stored instance rather than building a new fragment.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]


    /**
     * Fragments and titles stay index-aligned, so getPageTitle(position) returns the title added
     * with that fragment.
     */
    fun addPage(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }
    fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }


}
