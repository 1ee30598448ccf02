/*
 * Sends login and registration events to the AppsFlyer SDK. logLogin and logRegist each put the
 * user id and account into a HashMap under user_id and account. They hand that map, with their own
 * event name, to reportEvent. reportEvent does nothing when App.instance is null and skips sending
 * when ChannelUtils resolves the channel to official. Otherwise it calls logEvent with a listener
 * whose outcome is only logged. One shared instance is kept in the companion object.
 */
package com.drasavel.sport.utils

import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.drasavel.sport.App
import org.hl.libary.LibGlobals
import org.hl.libary.utils.LogUtil

class AppflyerEventManager {
    private val tag = "AppfleryEvent"
    private val loginEventName = "BINGOPLUS_EVENT_LOGIN"
    private val registEventName = "BINGOPLUS_EVENT_REGIST"

    /**
     * App.instance is the context handed to logEvent, while the channel is looked up from
     * LibGlobals.context, so the two contexts come from separate holders.
     */
    private fun reportEvent(eventName: String, eventValues: HashMap<String, Any>) {
        // The log line asserts LibGlobals.context is non-null and throws if it is not.
        App.instance?.let { context ->
            LogUtil.d(tag, "startReport-> params:${eventValues.toString()}  channel: ${ChannelUtils().getChannel(
                LibGlobals.context!!)}")
            // The official channel skips event reporting
            if (LibGlobals.context?.let { ChannelUtils().getChannel(it) }=="official"){
                LogUtil.d(tag, "this channel no need report")
            }else {
                // Success or failure only reaches the debug log through this listener; nothing is
                // returned to logLogin or logRegist.
                AppsFlyerLib.getInstance().logEvent(
                    context,
                    eventName,
                    eventValues,
                    object : AppsFlyerRequestListener {
                        override fun onSuccess() {
                            LogUtil.d(tag, "appflyer-> Event sent successfully")
                        }

                        override fun onError(errorCode: Int, errorDesc: String) {
                            LogUtil.d(tag, "appflyer-> Event sent failed" +
                                    "Error code: $errorCode" +
                                    "\nError description: $errorDesc")
                        }
                    })
            }
        }

    }

    fun logLogin(userId: String, account: String) {
           LogUtil.d(tag,"loginEvent-> userId:$userId")
        val params = HashMap<String, Any>()
        params["user_id"] = userId
        params["account"] = account
        reportEvent(loginEventName, params)
    }


    fun logRegist(userId: String, account: String) {
        LogUtil.d(tag,"registEvent-> userId:$userId")
        val params = HashMap<String, Any>()
        params["user_id"] = userId
        params["account"] = account
        reportEvent(registEventName,params)
    }

    companion object {
        private var instance: AppflyerEventManager? = null
        fun getInstance() = instance

        /**
         * Returns the stored instance, creating and storing one first when none exists; after
         * setInstance(null) the next call builds a new one.
         */
        fun getOrCreateInstance() =
            if (getInstance() == null) {
                setInstance(
                    AppflyerEventManager()
                )
                getInstance()!!
            } else
                getInstance()!!

        fun setInstance(instance: AppflyerEventManager?) {
            AppflyerEventManager.instance = instance
        }
    }
}
