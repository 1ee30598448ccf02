package com.drasavel.sport.user

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drasavel.sport.R
import com.drasavel.sport.main.user.view.UserFragment
import com.drasavel.sport.main.withdrawal.view.WithDrawalSubmitActivity
import com.drasavel.sport.startStandIn
import com.drasavel.sport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class UserCentreTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** J48, J55: the customer from the server; closing the nickname or avatar page refetches it. */
    @Test
    fun userCentreShowsTheCustomerAndRefetchesItAfterItsPages() {
        val main = openMe(server)
        assertTrue(texts(main).containsAll(listOf("Ana S.", "Bingo on Fridays", "demo01", "1,500.00")))
        val customer = server.state().customers.getValue("demo01")

        tap(main, "Ana S.")
        val namePage = next(main)
        assertTrue(pageUrl(namePage.get()).contains("modifyNickName?os=0&isShowAppTitle=true"))
        customer.nickName = "Annie"
        namePage.destroy()
        waitFor { "Annie" in texts(main) }

        val me = main.supportFragmentManager.fragments.filterIsInstance<UserFragment>().single()
        click(me.requireView().findViewById(R.id.iv_user_head))
        val avatarPage = next(main)
        assertTrue(pageUrl(avatarPage.get()).contains("avatar?os=0&isShowAppTitle=false"))
        customer.headShot = server.url() + "images/default3.png"
        avatarPage.destroy()
        waitFor { me.headShot == customer.headShot }

        tap(main, "Security Center")
        assertEquals("SecurityCenterActivity", next(main).get().javaClass.simpleName)
    }

    /** J50: the record page from the menu, and the native record centre with its two tabs. */
    @Test
    fun transactionsOpenTheRecordPageAndTheRecordCentre() {
        val main = openMe(server)
        tap(main, "Transaction Records")
        assertTrue(pageUrl(next(main).get()).contains("record?os=0&isShowAppTitle=false"))

        val submitted = Robolectric.buildActivity(WithDrawalSubmitActivity::class.java).setup().get()
        click(submitted.findViewById(R.id.btn_record))
        val records = next(submitted).get()
        waitFor { "D2005" in texts(records) }
        assertTrue(texts(records).containsAll(listOf("Fund Records", "Game Records", "D2001", "W2002", "P2003")))
        tap(records, "Game Records")
        waitFor { "Bingo Plus" in texts(records) }
    }
}
