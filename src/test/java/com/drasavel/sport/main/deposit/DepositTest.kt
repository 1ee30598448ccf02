/*
 * Exercises the deposit entry points against StandInServer. These are the user centre's Deposit
 * button, the block for mini-app customers, the pending bill's submit and cancel, and the branch
 * phone with no cached user. Server state is read back after each action, so a test checks both
 * what the screen shows and what the server recorded.
 */
package com.drasavel.sport.main.deposit

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.drasavel.sport.App
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.lastToast
import com.drasavel.sport.logIn
import com.drasavel.sport.hosted
import com.drasavel.sport.main.deposit.view.DepositDetailActivity
import com.drasavel.sport.main.deposit.view.DepositStoreFragment
import com.drasavel.sport.main.deposit.view.OnlinePaymentFragment
import com.drasavel.sport.main.userCentre
import com.drasavel.sport.main.webPage
import com.drasavel.sport.waitFor
import com.hl.ui.widget.input.CustomCountEditText2
import com.tortador.sdklib.net.businese.DepositBussiness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Deposit and the pending bill. The deposit web page serves the deposit ways; the native
 * DepositActivity and OnlinePaymentFragment are its older twins and nothing starts them.
 */
@RunWith(RobolectricTestRunner::class)
class DepositTest : StandInTest() {

    @Before
    fun startApp() {
        // JUnit runs the superclass's @Before first, so the server is already up here.
        App.instance.initApp()
    }

    /** The user centre's Deposit opens the deposit page with a ticket. */
    @Test
    fun depositOpensTheDepositPageWithATicket() {
        val main = userCentre(server, "demo01")
        main.findViewById<View>(R.id.rl_deposit).performClick()
        val url = webPage(main)
        assertTrue(url, url.startsWith(server.url() + "deposit?os=0") && url.contains("ticket="))
    }

    /** A GCash mini-app customer is sent back to the mini app. */
    @Test
    fun glifeCustomersAreBlocked() {
        // Flags the server's customer before the login, so the record userCentre loads carries the
        // flag.
        server.state().customers.getValue("demo01").glife = true
        val main = userCentre(server, "demo01")
        main.findViewById<View>(R.id.rl_deposit).performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        assertTrue(lastToast()!!.contains("Gcash Mini App"))
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /**
     * The pending bill, opened as the fund records open it, takes the reference number; then it
     * can no longer be cancelled, and the screen shows the server's refusal.
     */
    @Test
    fun pendingBillTakesAReferenceNumber() {
        logIn(server)
        // A blocking request against the server fetches the bill, which is passed as the screen's
        // extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), DepositDetailActivity::class.java)
            .putExtra("oderInfo", DepositBussiness.checkDepositRequest("DR1001").blockingGet())
        val detail = Robolectric.buildActivity(DepositDetailActivity::class.java, intent).setup().get()
        // Shows 1,500 with a thousands separator.
        assertTrue(detail.findViewById<TextView>(R.id.tv_amount).text.contains("1,500"))
        detail.findViewById<CustomCountEditText2>(R.id.et_reference_no).etEdit.setText("BDO-778899")
        detail.findViewById<View>(R.id.btn_submit).performClick()
        // Submitting closes the screen.
        waitFor { detail.isFinishing }
        val deposit = server.state().customers.getValue("demo01").deposits[0]
        // The server stored the reference number and moved the bill to status 3.
        assertEquals("BDO-778899" to 3, deposit.referenceNo to deposit.status)

        // Built from the same intent, so this screen still holds the bill as it was while pending.
        val again = Robolectric.buildActivity(DepositDetailActivity::class.java, intent).setup().get()
        // Clears older toasts so the wait sees only the answer to the cancel.
        ShadowToast.reset()
        again.findViewById<View>(R.id.btn_cancel).performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("This deposit is no longer pending", lastToast())
        // The refused cancel leaves the server's status unchanged.
        assertEquals(3, deposit.status)
    }

    /** The branch phone, tapped while no user info is cached, calls nobody and keeps the screen. */
    @Test
    fun branchPhoneWithoutUserInfo() {
        // Nobody is logged in, so no user info is cached, and the tap must not crash.
        val store = hosted(DepositStoreFragment())
        store.requireView().findViewById<View>(R.id.tv_branch_phone).performClick()
        val offline = hosted(OnlinePaymentFragment.newInstance("offline", """{"payTypes":[{"payKind":1}]}"""))
        offline.requireView().findViewById<View>(R.id.tv_branch_phone).performClick()
        // Only the offline page's host is checked for a started activity.
        assertNull(shadowOf(offline.requireActivity()).nextStartedActivity)
    }
}
