/*
 * Both members have default bodies, so implementers override only what they need.
 */
package com.hl.utils

/**
 * Button callback of the notice popups: they call onCallBack, which runs onConfirm unless
 * overridden.
 */
interface CommonEmptyCallBack {
    fun onCallBack() {
        onConfirm()
    }

    fun onConfirm() {}
}
