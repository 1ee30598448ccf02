package com.drasavel.sport.user

import android.os.Looper
import android.view.View
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.lastToast
import com.drasavel.sport.main.home.findText
import com.drasavel.sport.main.home.openHome
import com.drasavel.sport.main.user.view.UserFragment
import com.drasavel.sport.waitFor
import com.hjq.bar.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.State
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class UserCentreTest : StandInTest() {

    /** The customer from the server; closing the nickname or avatar page refetches it. */
    @Test
    fun userCentreShowsTheCustomerAndRefetchesItAfterItsPages() {
        val main = openMe(server)
        // The balance shows with a thousands separator and two decimals, so 1500 appears as
        // 1,500.00.
        assertTrue(texts(main).containsAll(listOf("Ana S.", "Bingo on Fridays", "demo01", "1,500.00")))
        val customer = server.state().customers.getValue("demo01")

        tap(main, "Ana S.")
        val namePage = next(main)
        assertTrue(pageUrl(namePage.get()).contains("modifyNickName?os=0&isShowAppTitle=true"))
        customer.nickName = "Annie"
        // Destroying the page is what triggers the refetch, since the new nickname was set only on
        // the server.
        namePage.destroy()
        waitFor { "Annie" in texts(main) }

        // The single UserFragment on the main screen, whose view holds the avatar and refresh
        // controls.
        val me = main.supportFragmentManager.fragments.filterIsInstance<UserFragment>().single()
        click(me.requireView().findViewById(R.id.iv_user_head))
        val avatarPage = next(main)
        assertTrue(pageUrl(avatarPage.get()).contains("avatar?os=0&isShowAppTitle=false"))
        customer.headShot = server.url() + "images/default3.png"
        avatarPage.destroy()
        // The fragment's headShot must match the new server URL once the refetch lands.
        waitFor { me.headShot == customer.headShot }

        tap(main, "Security Center")
        assertEquals("SecurityCenterActivity", next(main).get().javaClass.simpleName)
    }

    /** The balance after a deposit; while a bet is open the query is asked twice more, then withdrawal waits. */
    @Test
    fun balanceFollowsTheServerAndWaitsWhileABetIsOpen() {
        val main = openMe(server)
        val customer = server.state().customers.getValue("demo01")
        val me = main.supportFragmentManager.fragments.filterIsInstance<UserFragment>().single()
        customer.balance = "2000.00"
        click(me.requireView().findViewById(R.id.iv_refresh))
        // The server's 2000.00 shows formatted as 2,000.00.
        waitFor { "2,000.00" in texts(main) }

        // Status 0 marks the bet as still open.
        customer.bets.add(State.Bet().apply { status = "0"; betTime = "2025-01-01 10:00:00" })
        tap(main, "Home")
        tap(main, "Me")
        // Each round lets the pending request finish, then advances the main looper three seconds
        // so the next balance query fires. Two rounds cover the two extra queries.
        repeat(2) {
            settle(300)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        // After those queries the balance gives up with a timeout message and the new amount is
        // not shown.
        waitFor { lastToast() == "Account limit has timed out,Please click the button to refresh" }
        assertFalse("2,000.00" in texts(main))
        tap(main, "Withdraw")
        // Withdraw is refused while the balance has not loaded.
        assertEquals("Account balance is loading, Please click the button to refresh", lastToast())
    }

    /** A balance check the server refuses (area limit) lets the next one go. */
    @Test
    fun aRefusedBalanceCheckLetsTheNextOneGo() {
        val main = openMe(server)
        val refresh = main.supportFragmentManager.fragments.filterIsInstance<UserFragment>().single().requireView().findViewById<View>(R.id.iv_refresh)
        // Only the first check is refused, to show that it does not block the next.
        server.state().areaLimited = true
        click(refresh)
        // The refresh icon's animation is cleared once the refused check ends.
        waitFor { refresh.animation == null }
        server.state().areaLimited = false
        server.state().customers.getValue("demo01").balance = "2000.00"
        click(refresh)
        waitFor { "2,000.00" in texts(main) }
    }

    /** Logged out, the Me tab's copy icon has no login name to copy. */
    @Test
    fun copyWhileLoggedOutCopiesNothing() {
        // Opens home without any login, so there is no login name to copy.
        val main = openHome().requireActivity()
        (findText(main.window.decorView, "Me")!!.parent as View).performClick()
        // The tab is tapped through its label's parent view. The copy icon must be shown before it
        // can be clicked.
        waitFor { main.findViewById<View>(R.id.iv_copy_id)?.isShown == true }
        click(main.findViewById(R.id.iv_copy_id))
        // Only the success toast is ruled out; any other outcome passes.
        assertNotEquals("copy successfully", lastToast())
    }

    /** More → the terms, privacy and licence pages, the PAGCOR site, five taps on the title to the dev tools. */
    @Test
    fun moreOpensTheTermsPagesAndThePagcorSite() {
        val main = openMe(server)
        tap(main, "More")
        val more = next(main).get()
        // Each row must open a page showing that row's own text.
        for ((row, shown) in listOf("Terms of Use" to "Players must be 21 or older. Play responsibly: set limits and never bet more than you can afford to lose.", "Privacy Policy" to "We collect only the information needed to run your account and keep it safe, and we never sell it.", "License Information" to "Licensed and regulated by the Philippine Amusement and Gaming Corporation (PAGCOR).")) {
            tap(more, row)
            assertTrue(shown in texts(next(more).get()))
        }
        tap(more, "PAGCOR")
        assertTrue(pageUrl(next(more).get()).startsWith("https://www.pagcor.ph/index.php"))
        // The developer tools open only after five taps on the title.
        repeat(5) { more.findViewById<TitleBar>(R.id.title_bar).titleView.performClick() }
        assertEquals("DevToolsActivity", next(more).get().javaClass.simpleName)
    }

    /** The security deposit is activated, its reward collected once into the balance. */
    @Test
    fun securityDepositIsActivatedAndItsRewardCollectedOnce() {
        val main = openMe(server)
        val customer = server.state().customers.getValue("demo01")
        tap(main, "Activate")
        waitFor { "Your security deposit is active" in texts(main) }
        tap(main, "Collect reward")
        waitFor { customer.marginCollected }
        // The collected reward adds 50 to the starting 1500.
        assertEquals("1550.00", customer.balance)
        tap(main, "Collect reward")
        waitFor { lastToast() == "The reward has already been collected" }
    }
}
