/*
 * Shows a short toast through the SDK's Application, posting to the main looper so callers on any
 * thread can use it.
 */
package com.tortador.sdklib.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.tortador.sdklib.ServiceSDK

object CustomToastUtil {

    @JvmStatic
    fun showToast(success: Boolean, msg: String?) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(ServiceSDK.getInstance().application, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
