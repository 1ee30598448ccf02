/*
 * Helpers shared by the tab tests. One opens MainActivity on the user centre with a logged-in
 * customer whose record has loaded. The other returns the URL of the web page an activity starts
 * next.
 */
package com.drasavel.sport.main

import android.app.Activity
import android.content.Intent
import com.drasavel.sport.common.view.CommonWebviewActivity
import com.drasavel.sport.logIn
import com.drasavel.sport.main.promo.view.pageUrl
import com.drasavel.sport.openedScreens
import com.drasavel.sport.waitFor
import com.tortador.sdklib.CustomManager
import org.hl.libary.LibGlobals
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/** Logs in, loads the customer's record as after a login, and shows the user centre tab. */
fun userCentre(server: StandInServer, loginName: String): MainActivity {
    logIn(server, loginName)
    var loaded = false
    // The callback flag, not a looper idle, shows that the record has arrived from the request
    // thread.
    CustomManager.refreshUserInfo { loaded = true }
    waitFor { loaded }
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
    // Jump data "4" opens the user centre tab; the controller goes into openedScreens so it is
    // closed after the test.
    return Robolectric.buildActivity(MainActivity::class.java, intent.putExtra(LibGlobals.KEY_INTENT_JUMP_DATA, "4")).setup().also { openedScreens += it }.get()
}

/** The address of the site page the activity opens next (CommonWebviewActivity). */
fun webPage(from: Activity): String {
    // peek waits without consuming the intent; the next line takes it.
    waitFor { shadowOf(from).peekNextStartedActivity() != null }
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(CommonWebviewActivity::class.java.name, intent.component!!.className)
    return pageUrl(intent)
}
