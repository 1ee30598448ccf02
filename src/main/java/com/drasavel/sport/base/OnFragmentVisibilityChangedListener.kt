/*
 * All three methods have empty defaults and get the same value on each change, so an implementer
 * overrides just the one it needs.
 */
package com.drasavel.sport.base

/**
 * Told when a BaseVisibilityFragment becomes visible to the user or stops being so.
 */
interface OnFragmentVisibilityChangedListener {

    fun onVisibilityChanged(visible: Boolean) {}

    fun onFragmentVisibilityChanged(visible: Boolean) {}

    fun onFragmentVisible(visible: Boolean) {}
}
