/*
 * Adds to Fragment a disposable container tied to its life, host accessors, a loading toggle and
 * title-bar wiring.
 */
package com.drasavel.sport.base

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.hjq.bar.TitleBar
import com.hl.manager.LoadingManage
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Base of the app's fragments. Requests started through disposables() end with the fragment.
 */
open class BaseFragment(@LayoutRes contentLayoutId: Int) : Fragment(contentLayoutId) {

    val compositeDisposable = CompositeDisposable()

    /**
     * requireActivity and requireContext throw when the fragment is not attached, so call these
     * only between attach and detach.
     */
    fun hostActivity(): FragmentActivity = requireActivity()

    fun hostContext(): Context = requireContext()

    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            LoadingManage.showLoading(requireActivity())
        } else {
            LoadingManage.dismissLoading()
        }
    }

    /**
     * The title bar's back button closes the host activity.
     */
    fun initTitleBar(titleBar: TitleBar) {
        titleBar.leftView.setOnClickListener { requireActivity().finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the held requests but keeps the container usable, unlike dispose.
        compositeDisposable.clear()
    }
}
