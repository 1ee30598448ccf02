/*
 * Wraps the Zoho SalesIQ and live chat calls behind one shared instance that the companion creates
 * on demand. Call init once with the Application before the other methods, since isInitialized and
 * configureLauncher depend on the SDK being enabled. login pushes the visitor's name and email to
 * the SDK and registers them when a name is present.
 */
package com.lib.zoho

import android.app.Application
import android.content.Context
import android.graphics.Point
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import com.blankj.utilcode.util.StringUtils
import com.lib.R
import com.zoho.commons.ChatComponent
import com.zoho.commons.InitConfig
import com.zoho.commons.LauncherProperties
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.listeners.InitListener
import com.zoho.salesiqembed.ZohoSalesIQ
import org.hl.libary.utils.ext.isNotNullOrEmpty

class ZohoManager {
    /**
     * The context is cast to Application, so passing an Activity context throws
     * ClassCastException. Init errors are only logged.
     */
    fun init(context: Context) {
        val config = InitConfig()
        ZohoSalesIQ.init(context as Application, StringUtils.getString(R.string.zoho_app_key), StringUtils.getString(R.string.zoho_access_key), config, object : InitListener {
            override fun onInitSuccess() {}
            override fun onInitError(errorCode: Int, errorMessage: String) {
                Log.e("Zoho init error $errorCode", errorMessage)
            }
        })
    }

    fun isInitialized(): Boolean {
        return ZohoLiveChat.isSDKEnabled()
    }

    /**
     * With an empty loginName, no visitor is registered and the visitor name field in the chat is
     * hidden.
     */
    fun login(loginName: String, email: String?) {
        ZohoSalesIQ.Visitor.setName(loginName)
        ZohoSalesIQ.Visitor.setEmail(email)
        if (loginName.isNotNullOrEmpty()) {
            ZohoLiveChat.registerVisitor(loginName)
        }
        ZohoLiveChat.Chat.setVisibility(ChatComponent.visitorName, loginName.isNotNullOrEmpty())
    }

    fun resetChat() {
        ZohoLiveChat.Chat.show()
    }

    fun configureLauncher(windowManager: WindowManager) {
        // Does nothing until the SDK reports itself enabled, so call this after init has
        // succeeded.
        if (ZohoLiveChat.isSDKEnabled()) {
            val launcherProperties = LauncherProperties(2)

            val display = windowManager.defaultDisplay
            val point = Point()
            display.getSize(point)
            launcherProperties.setDirection(Gravity.END)//Launcher靠右
            // For a display 1920 px tall the launcher is placed at y = 960.
            launcherProperties.setY(point.y / 2)//Launcher的y坐标：屏幕高度的一半
            ZohoSalesIQ.showLauncher(false)
            ZohoSalesIQ.setLauncherProperties(launcherProperties)
        }
    }

    fun openChat(context: Context) {
        ZohoLiveChat.unregisterVisitor(context)
    }

    companion object {
        private var instance: ZohoManager?=null
        /**
         * Creates the instance on the first call and reuses it after that. If setInstance(null)
         * clears it, the next call builds a fresh one.
         */
        fun getInstance(): ZohoManager {
            if (instance == null) {
                instance = ZohoManager()
            }
            return instance!!
        }

        fun getInstanceOrNull():ZohoManager?{
            return instance
        }
        fun setInstance(instance: ZohoManager?){
            Companion.instance = instance
        }
    }
}
