/*
 * Checks two app utilities in Robolectric. Before any site info exists, the customer-service
 * button opens the chat in a browser on the default domain. Login and sign-up events reach the
 * AppsFlyer and Facebook SDKs, and the test sees them through the SDKs' debug logs captured by
 * ShadowLog.
 */
package com.drasavel.sport.utils

import android.content.Intent
import android.net.Uri
import android.view.View
import com.appsflyer.AppsFlyerLib
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.main.SplashActivity
import com.drasavel.sport.main.withdrawal.view.WithDrawalSubmitActivity
import com.drasavel.sport.waitFor
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CustomerServiceTest : StandInTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** With no site info yet the chat opens on the default domain (the site info's: WebPagesTest). */
    @Test
    fun withoutSiteInfoTheChatUsesTheDefaultDomain() {
        // The splash runs first so the app is initialised, but no site info has arrived yet.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val done = Robolectric.buildActivity(WithDrawalSubmitActivity::class.java).setup().get()
        // Clears the starts made so far, so the next one read is the chat.
        shadowOf(app).clearNextStartedActivities()
        done.findViewById<View>(R.id.btn_service).performClick()
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat.action)
        // Only the host is compared with the default domain's.
        assertEquals(Uri.parse(ChatUtil.getDefaultDomain()).host, chat.data!!.host)
    }

    /** A login and a sign-up hand their events, with names and values, to the AppsFlyer and Facebook SDKs. */
    @Test
    fun marketingEventsReachTheSdks() {
        // Debug logging makes both SDKs write their events where ShadowLog can read them.
        AppsFlyerLib.getInstance().setDebugLog(true)
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        AppflyerEventManager.getOrCreateInstance().logLogin("C1", "demo01")
        FacebookAppEventManager.getOrCreateInstance().logRegistrationWithCurrency("C1", FacebookAppEventManager.googleType, "PHP")
        // Exactly one registration event must be logged, and its JSON must carry the method and
        // the currency.
        val fb = ShadowLog.getLogsForTag("FacebookSDK.AppEvents").map { it.msg }.single { "fb_mobile_complete_registration" in it }
        assertTrue(fb, listOf("\"fb_registration_method\":\"google\"", "\"fb_currency\":\"PHP\"").all { it in fb })
        // AppsFlyer logs the event asynchronously, so the test waits for its line.
        waitFor { ShadowLog.getLogs().any { it.tag.startsWith("AppsFlyer") && it.msg.endsWith("sendTrackingWithEvent: BINGOPLUS_EVENT_LOGIN") } }
    }
}
