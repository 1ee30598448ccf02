/*
 * Keeps visibility in the visible flag, which checkVisibility recomputes whenever a lifecycle
 * callback, a hide or show, a window attach or detach, or the parent's own change hints that it
 * may have moved. A nested instance registers parentListener with its parent in onViewCreated and
 * removes it in onDestroyView, so changes cascade down to children.
 */
package com.drasavel.sport.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes

/**
 * Works out whether the fragment is really visible: resumed, not hidden (tabs are shown and
 * hidden) and, when nested, inside a visible BaseVisibilityFragment. Each change reaches the
 * registered listeners and the fragment itself when it is a listener.
 */
open class BaseVisibilityFragment(@LayoutRes contentLayoutId: Int) : BaseFragment(contentLayoutId),
    View.OnAttachStateChangeListener {

    private val listeners = ArrayList<OnFragmentVisibilityChangedListener>()

    private var visible = false

    /**
     * Lets a parent's change re-run this fragment's check, since the parent's visibility is one of
     * its conditions.
     */
    private val parentListener = object : OnFragmentVisibilityChangedListener {
        override fun onFragmentVisibilityChanged(visible: Boolean) {
            checkVisibility(visible)
        }
    }

    fun isFragmentVisible(): Boolean = visible

    fun addOnVisibilityChangedListener(listener: OnFragmentVisibilityChangedListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeOnVisibilityChangedListener(listener: OnFragmentVisibilityChangedListener) {
        listeners.remove(listener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.addOnAttachStateChangeListener(this)
        (parentFragment as? BaseVisibilityFragment)?.addOnVisibilityChangedListener(parentListener)
    }

    override fun onResume() {
        super.onResume()
        checkVisibility(true)
    }

    override fun onPause() {
        super.onPause()
        checkVisibility(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        checkVisibility(!hidden)
    }

    override fun onViewAttachedToWindow(v: View) {
        checkVisibility(true)
    }

    override fun onViewDetachedFromWindow(v: View) {
        v.removeOnAttachStateChangeListener(this)
        checkVisibility(false)
    }

    override fun onDestroyView() {
        (parentFragment as? BaseVisibilityFragment)?.removeOnVisibilityChangedListener(parentListener)
        super.onDestroyView()
    }

    /**
     * expected is only a hint, and the state is recomputed from all four conditions. For example,
     * onResume on a hidden fragment passes true, but isHidden makes now false, so nothing is
     * dispatched.
     */
    private fun checkVisibility(expected: Boolean) {
        if (expected == visible) {
            return
        }
        // A fragment with no BaseVisibilityFragment parent counts its parent as visible.
        val parentVisible = (parentFragment as? BaseVisibilityFragment)?.isFragmentVisible() ?: true
        val attached = view?.isAttachedToWindow == true
        val now = parentVisible && isResumed && !isHidden && attached
        if (now != visible) {
            visible = now
            dispatchVisibility(now)
        }
    }

    private fun dispatchVisibility(visible: Boolean) {
        // Dispatching to a copy lets a listener remove itself during the loop, and the set keeps
        // the fragment from being called twice when it also registered itself.
        val targets = LinkedHashSet<OnFragmentVisibilityChangedListener>(listeners)
        (this as? OnFragmentVisibilityChangedListener)?.let { targets.add(it) }
        targets.forEach {
            it.onVisibilityChanged(visible)
            it.onFragmentVisibilityChanged(visible)
            it.onFragmentVisible(visible)
        }
    }
}
