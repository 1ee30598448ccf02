/*
 * Runs the library's startup steps in a fixed order. The crash screen is configured first, then
 * HlLog logging, the image loader and the database, with a tag log line after each step. Only the
 * crash screen and HlLog steps configure anything; the image loader and database steps just write
 * their success log line.
 */
package org.hl.libary

import android.util.Log
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.google.gson.Gson
import org.chiyou.hi.libary.R
import org.hl.libary.base.BaseApp
import org.hl.libary.log.HlLogConfig
import org.hl.libary.log.HlLogManager
import org.hl.libary.log.printer.HlLogFilePrinter
import org.hl.libary.log.printer.HlconSolePrinter

class LibApp : BaseApp {

    /**
     * 初始化crash系统
     */
    private fun initCrashUtils() {
        // Crashes show a custom error screen with the lib_icon_error image and no details, restart
        // button or restart log, and activity tracking is on. The event listener callbacks are all
        // empty.
        CaocConfig.Builder.create()
            .backgroundMode(CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM)
            .enabled(true)
            .showErrorDetails(false)
            .showRestartButton(false)
            .logErrorOnRestart(false)
            .trackActivities(true)
            .minTimeBetweenCrashesMs(2000)
            .errorDrawable(R.mipmap.lib_icon_error)
            .eventListener(object :
                CustomActivityOnCrash.EventListener {
                override fun onLaunchErrorActivity() {
                }

                override fun onRestartAppFromErrorActivity() {
                }

                override fun onCloseAppFromErrorActivity() {
                }
            }).apply()
        Log.d(LibGlobals.LIB_LOG_TAG, "初始化crash系统success")
    }

    /**
     * 初始化数据库
     */
    private fun initDB() {
        Log.d(LibGlobals.LIB_LOG_TAG, "初始化DB系统 success")
    }

    /**
     * 初始化HlLog日志系统
     */
    private fun initHlLog() {
        // Logging goes to both the console printer and the file printer under LIB_LOG_TAG, without
        // thread info. Objects are turned into JSON with a new Gson per call.
        HlLogManager.getInstance().init(
            HlLogConfig()
                .setOpen(true)
                .setTag(LibGlobals.LIB_LOG_TAG)
                .isCludeThread(false)
                .setTraceDeep(3)
                .setmJsonParse { o -> Gson().toJson(o) },
            HlconSolePrinter(),
            HlLogFilePrinter()
        )
        Log.d(LibGlobals.LIB_LOG_TAG, "初始化HlLog日志系统success")
    }

    /**
     * 初始化图片加载器
     */
    private fun initImgLoader() {
        Log.d(LibGlobals.LIB_LOG_TAG, "初始化图片加载器success")
    }

    /**
     * 初始化
     */
    override fun init() {
        Log.d(LibGlobals.LIB_LOG_TAG, "============ 初始化lib包的控件系统star ============")

        // 初始化crash日志系统
        initCrashUtils()

        // 初始化HLLog日志系统
        initHlLog()

        // 初始化图片加载器
        initImgLoader()

        // 初始化DB
        initDB()

        Log.d(LibGlobals.LIB_LOG_TAG, "============ 初始化lib包的控件系统success ============")

    }

}
