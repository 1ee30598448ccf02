/*
 * Finds the running Application by reflection.
 */
package org.hl.libary.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

object ContextUtil {
    /**
     * The running Application, read from the framework's ActivityThread, so the library needs no
     * init call from the app.
     */
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    fun getContext(): Context {
        // currentApplication is static, hence invoke(null). The lookup is repeated on every call.
        return Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication")
            .invoke(null) as Application
    }
}
