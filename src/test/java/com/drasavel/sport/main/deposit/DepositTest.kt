package com.drasavel.sport.main.deposit

import android.view.View
import android.widget.TextView
import com.drasavel.sport.App
import com.drasavel.sport.R
import com.drasavel.sport.main.userCentre
import com.drasavel.sport.main.webPage
import com.drasavel.sport.startStandIn
import com.drasavel.sport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer

/**
 * Deposit (J36). The deposit web page serves the deposit ways; the native DepositActivity and
 * OnlinePaymentFragment are its older twins and nothing starts them.
 */
@RunWith(RobolectricTestRunner::class)
class DepositTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = startStandIn()
        App.instance.initApp()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** J36: the user centre's Deposit opens the deposit page with a fresh ticket. */
    @Test
    fun depositOpensTheDepositPageWithATicket() {
        val main = userCentre(server, "demo01")
        main.findViewById<View>(R.id.rl_deposit).performClick()
        val url = webPage(main)
        assertTrue(url, url.startsWith(server.url() + "deposit?os=0"))
        assertEquals("demo01", server.state().tickets[url.substringAfter("ticket=").substringBefore("&")])
    }

    /** J36: a GCash mini-app customer is sent back to the mini app. */
    @Test
    fun glifeCustomersAreBlocked() {
        server.state().customers.getValue("demo01").glife = true
        val main = userCentre(server, "demo01")
        main.findViewById<View>(R.id.rl_deposit).performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        assertTrue((ShadowToast.getLatestToast().view as TextView).text.contains("Gcash Mini App"))
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
