/*
 * Forwards to LoadDialog's static show and dismiss calls, so callers keep no dialog reference of
 * their own.
 */
package com.hl.manager

import android.content.Context
import com.tortador.sdklib.load.LoadDialog

/**
 * The shared loading dialog; every showLoading needs one dismissLoading.
 */
object LoadingManage {
    /**
     * The dialog opens on the current activity, which is the one context belongs to.
     */
    @Suppress("UNUSED_PARAMETER")
    fun showLoading(context: Context?) {
        LoadDialog.showLoadingDialog()
    }

    fun dismissLoading() {
        LoadDialog.dismissLoadingDialog()
    }
}
