/*
 * Starts AppsFlyer tracking with the dev key from string resources; getInstance creates the
 * manager on first use and then returns it.
 */
package com.lib.appflyer

import android.app.Application
import com.appsflyer.AppsFlyerLib
import com.lib.R

class AppsFlyerManager {
    /**
     * 初始化AppsFlyer并开始上报安装和启动
     */
    fun init2(application: Application) {
        val appsFlyer = AppsFlyerLib.getInstance()
        // No conversion listener is passed, so no attribution data is delivered back here.
        appsFlyer.init(application.getString(R.string.appsflyer_dev_key), null, application)
        appsFlyer.start(application)
    }

    companion object {
        private var instance: AppsFlyerManager? = null
        fun getInstance(): AppsFlyerManager? {
            if (instance == null) {
                instance = AppsFlyerManager()
            }
            return instance
        }
    }
}
