/*
 * Logs registration, custom and ad-click events through the Facebook SDK's AppEventsLogger. Each
 * method packs its parameters into a fresh Bundle, creates a new logger from App.instance or the
 * passed context, and logs one event. The companion object holds a lazily created shared instance.
 * It also holds the facebook, google and phone_number strings, which setters or the @JvmField
 * fields can replace.
 */
package com.drasavel.sport.utils

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.drasavel.sport.App

class FacebookAppEventManager {

    fun logRegistration(account: String, type: String) {
        val params = Bundle()
        val logger = AppEventsLogger.newLogger(App.instance)

        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, type)
        // The account goes under the custom key fb_account here, while logRegistrationWithCurrency
        // uses the key account.
        params.putString("fb_account", account)

        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params)
    }

    fun logCustomEvent(param: String, value: String) {
    val params = Bundle()
        val logger = AppEventsLogger.newLogger(App.instance)

        params.putString(param, value)

        // Every call uses the fixed event name CustomEVENT, with a single parameter whose key and
        // value come from the caller.
        logger.logEvent("CustomEVENT", params)

    Log.d("androidruntime","clicked")
}

    // Reports a completed registration with account, currency and a rating field
    fun logRegistrationWithCurrency(account: String, type: String, currency: String) {
        val params = Bundle()
        val logger = AppEventsLogger.newLogger(App.instance)

        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, type)
        params.putString("account", account)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
        // The max rating parameter is always the string 5.
        params.putString(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, "5")

        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params)
    }

    fun logAdClick(adClicked: Boolean, context: Context) {
        val params = Bundle()
        // log an event that AdClick
        val logger = AppEventsLogger.newLogger(context)
        // The ad type sent is fixed to rewarded_video.
        params.putString(AppEventsConstants.EVENT_PARAM_AD_TYPE, "rewarded_video")
        logger.logEvent(AppEventsConstants.EVENT_NAME_AD_CLICK, params)

        Log.d("androidruntime", "clicked")

    }


    companion object {
        fun getFacebookType(): String {
            return facebookType
        }

        fun getGoogleType(): String {
            return googleType
        }

        fun getPhoneNumberParam(): String {
            return phoneNumberParam
        }

        /**
         * These defaults stay until the matching setter, or a direct field write from Java,
         * replaces them.
         */
        @JvmField var facebookType = "facebook"
        @JvmField var googleType = "google"
        @JvmField var phoneNumberParam = "phone_number"

        private var instance: FacebookAppEventManager? = null
        fun getInstance() = instance

        /**
         * Returns the stored instance, creating and storing one first when none exists;
         * setInstance(null) makes the next call create a fresh one.
         */
        fun getOrCreateInstance() =
            if (getInstance() == null) {
                setInstance(FacebookAppEventManager())
                getInstance()!!
            } else
                getInstance()!!

        fun setFacebookType(facebookType: String) {
            FacebookAppEventManager.facebookType = facebookType
        }

        fun setGoogleType(googleType: String) {
            FacebookAppEventManager.googleType = googleType
        }

        fun setPhoneNumberParam(phoneNumberParam: String) {
            FacebookAppEventManager.phoneNumberParam = phoneNumberParam
        }

        fun setInstance(instance: FacebookAppEventManager?) {
            FacebookAppEventManager.instance = instance
        }
    }
}
