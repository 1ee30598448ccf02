/*
 * A single-method listener, so a Kotlin lambda can stand in for it. It receives the clicked tab's
 * index.
 */
package org.hl.libary.callback

/**
 * Tab clicks of the MagicIndicator navigator adapters.
 */
fun interface INavigarorCallBack {
    fun onNavTabClick(index: Int)
}
