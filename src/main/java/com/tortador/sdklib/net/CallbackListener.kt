/*
 * Callback with three outcomes: data on success, a code and message on failure, and onError with
 * no details.
 */
package com.tortador.sdklib.net

interface CallbackListener<T> {
    fun onSuccess(data: T?)

    fun onFail(errCode: String?, errMsg: String?)

    fun onError()
}
