/*
 * Initialises the UI module as a BaseApp: it logs, runs the library's own init, then touches the
 * ActivityManager singleton so activity tracking starts.
 */
package com.hl

import android.util.Log
import org.hl.libary.LibApp
import org.hl.libary.LibGlobals
import org.hl.libary.base.BaseApp
import org.hl.libary.manager.ActivityManager

class UIApp : BaseApp {

    /**
     * 初始化
     */
    override fun init() {
        Log.d(LibGlobals.LIB_LOG_TAG, "============ 初始化UI包 ============")

        // 初始化lib包
        LibApp().init()

        // 开始记录当前的Activity
        ActivityManager.getInstance()
    }
}
