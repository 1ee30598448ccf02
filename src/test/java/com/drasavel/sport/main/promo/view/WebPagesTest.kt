/*
 * Tests site pages in CommonWebviewActivity and its CommonFragment. It checks that an account page
 * opens only with a ticket the server issued, and that the routes a page sends reach screens,
 * tabs, other site pages or outside apps. It also covers error titles, retry, the hidden address
 * and file input. nextPage waits for the next started intent, because ticketed pages start only
 * after the ticket's reply, and titleOf reads the fragment's title bar. Tests log in where the
 * customer is needed, open MainActivity before calling EntryUtil, then launch the started intent
 * and find the web view with webPage.
 */
package com.drasavel.sport.main.promo.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.common.ForwardModel
import com.drasavel.sport.common.view.CommonWebviewActivity
import com.drasavel.sport.lastToast
import com.drasavel.sport.logIn
import com.drasavel.sport.main.MainActivity
import com.drasavel.sport.main.fund.view.BankCardAddActivity
import com.drasavel.sport.main.fund.view.GcashCardAddActivity
import com.drasavel.sport.main.fund.view.PayMayaCardAddActivity
import com.drasavel.sport.main.security.view.SecurityCenterActivity
import com.drasavel.sport.main.user.view.loginandregister.LoginOrJoinActivity
import com.drasavel.sport.main.withdrawal.view.WithDrawalRulesActivity
import com.drasavel.sport.utils.EntryUtil
import com.drasavel.sport.waitFor
import com.hjq.bar.TitleBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.newplatform.sdklib.util.GsonUtil
import org.hl.libary.LibGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.TimerTask

/** Site pages opened with a ticket, the bingo:// bridge and the page's life. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest : StandInTest() {

    /** The page the app asks for next, once its ticket has come. */
    private fun nextPage(): Intent {
        var intent: Intent? = null
        // The also block keeps each polled intent, so the one that ended the wait is returned;
        // calling nextStarted again would take a different one.
        waitFor { nextStarted().also { intent = it } != null }
        return intent!!
    }

    /** The page's title (the fragment's title bar; the activity's own stays hidden). */
    private fun titleOf(page: Activity): TextView =
        (page as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CommonFragment>().single().requireView()
            .findViewById<TitleBar>(R.id.title_bar).titleView

    /** The deposit page opens on the site with a ticket the server issued to the customer. */
    @Test
    fun depositPageOpensWithAFreshTicket() {
        logIn(server)
        openMain("0")
        EntryUtil.openDeposit()
        val page = launch(nextPage())
        val url = shadowOf(webPage(page, "deposit?")).lastLoadedUrl
        assertTrue(url.startsWith(server.url() + "deposit?os=0&isShowAppTitle=true"))
        val ticket = Uri.parse(url).getQueryParameter("ticket")
        // The server's tickets map ties the issued ticket to demo01, so the page got a ticket made
        // for this login.
        assertEquals("demo01", server.state().tickets[ticket])
        assertEquals("demo01", Uri.parse(url).getQueryParameter("loginName"))
        assertEquals("Deposit", titleOf(page).text)
    }

    @Test
    fun noPageWithoutATicket() {
        openMain("0")
        EntryUtil.openDeposit()
        // Without a login no ticket comes, so a toast shows and no page starts.
        waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals("page load error,please try later!", lastToast())
        assertNull(nextStarted())
    }

    /** Each bingo:// route a page sends leads to its screen or action. */
    @Test
    fun routesLeadWhereTheyName() {
        logIn(server)
        // CALL_PHONE is granted before the tel: route below is tried.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        openMain("0")
        EntryUtil.openWebPageDirect(server.url() + "information", "Info")
        val pageIntent = nextStarted()!!
        var page = launch(pageIntent)
        var web = webPage(page, "information")
        val screens = mapOf(
            "bingo://withDrawal" to WithDrawalRulesActivity::class.java,
            "bingo://bindBank" to BankCardAddActivity::class.java,
            "bingo://bindGcash" to GcashCardAddActivity::class.java,
            "bingo://bindPayMaya" to PayMayaCardAddActivity::class.java,
            "bingo://safeCenter" to SecurityCenterActivity::class.java,
            "bingo://regist" to LoginOrJoinActivity::class.java,
        )
        for ((route, screen) in screens) {
            // Each route must return true and start its named screen; the route is the assert's
            // message.
            assertTrue(route, route(web, route))
            assertEquals(route, screen.name, nextStarted()!!.component!!.className)
        }
        // Tab routes reopen MainActivity with the tab as jump data: home 0, game 1, promo 3.
        for ((route, tab) in mapOf("bingo://home" to "0", "bingo://game" to "1", "bingo://promo" to "3")) {
            route(web, route)
            val main = nextStarted()!!
            assertEquals(route, MainActivity::class.java.name, main.component!!.className)
            assertEquals(route, tab, main.getStringExtra(LibGlobals.KEY_INTENT_JUMP_DATA))
        }
        // These routes open further site pages, awaited with nextPage because ticketed pages start
        // late. The promo route takes its address from targetUrl.
        for ((route, site) in mapOf(
            "bingo://deposit" to "deposit?", "bingo://kyc" to "aboutKYC?",
            "bingo://promo?targetUrl=${server.url()}promo?id=1" to "promo?id=1&", "bingo://view_all_record" to "record?",
        )) {
            route(web, route)
            assertTrue(route, pageUrl(nextPage()).contains(site))
        }
        // Outside links start an intent whose data is the address. For bingo routes that is the
        // targetUrl or url parameter; for customer it is the chat domain with loginName demo01.
        for ((route, outside) in mapOf(
            "bingo://sportFullVideo?targetUrl=https://video.example/1" to "https://video.example/1",
            "bingo://gothirdDeposit?url=https://pay.example/2" to "https://pay.example/2",
            "https://m.facebook.com/page" to "https://m.facebook.com/page",
            "tel:09171234567" to "tel:09171234567",
            "bingo://customer" to server.url().removeSuffix("/") + "?loginName=demo01",
        )) {
            assertTrue(route, route(web, route))
            assertEquals(route, outside, nextStarted()!!.data.toString())
        }
        // With back history, back_prevous calls goBack on the web view once.
        shadowOf(web).setCanGoBack(true)
        route(web, "bingo://back_prevous")
        assertEquals(1, shadowOf(web).goBackInvocations)
        // Each of these routes finishes the page, so a fresh page is launched from the same intent
        // each time.
        for (route in listOf("bingo://back", "method=et", "bingo://errorBack?errorCode=E1&errorMsg=Try%20again", "bingo://login")) {
            page = launch(pageIntent)
            web = webPage(page, "information")
            route(web, route)
            assertTrue(route, page.isFinishing)
        }
        assertEquals("Try again  E1(02)", lastToast())
        assertEquals(LoginOrJoinActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    /** Error titles give the retry state (a second retry stops the first one's check), 7 taps on the title show the address, a picked image reaches the page. */
    @Test
    fun pageLife() {
        logIn(server)
        openMain("0")
        EntryUtil.openWebPageDirect(server.url() + "information", "Info")
        val page = launch(nextStarted()!!)
        val web = webPage(page, "information")
        // The title Error 404 makes the page show its reload view and hide the web view.
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Error 404")
        assertTrue(page.findViewById<android.view.View>(R.id.tv_reload).isShown)
        assertTrue(!web.isShown)
        val retry = { (page.findViewById<android.view.View>(R.id.tv_reload).parent as android.view.View).performClick() }
        retry()
        // The first retry's timer is kept. After a second error and retry, scheduling on it throws
        // IllegalStateException, as java.util.Timer does once cancelled.
        val firstCheck = (page as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CommonFragment>().single().retryTimer!!
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Error 404")
        retry()
        assertThrows(IllegalStateException::class.java) { firstCheck.schedule(object : TimerTask() { override fun run() {} }, 60000) }

        val title = titleOf(page)
        // Seven taps on the title make tv_url show the loaded address.
        repeat(7) { title.performClick() }
        assertEquals(server.url() + "information", page.findViewById<TextView>(R.id.tv_url).text.toString())

        val image = Uri.parse("content://images/1")
        // A result of OK with data hands that one Uri to the page's callback; a cancel hands null.
        assertEquals(image, chooseFile(page, web, Activity.RESULT_OK, Intent().setData(image))!!.single())
        assertNull(chooseFile(page, web, Activity.RESULT_CANCELED, null))
    }

    /** The page's file input: the chooser the app opens answers with resultCode and data; what the page gets. */
    private fun chooseFile(page: Activity, web: WebView, resultCode: Int, data: Intent?): Array<Uri>? {
        var answered = false
        var picked: Array<Uri>? = null
        // The callback records both that it ran and what it got, so a null answer can be told
        // apart from no answer at all.
        shadowOf(web).webChromeClient.onShowFileChooser(web, { answered = true; picked = it }, imageInput)
        // The chooser's result is fed back through the activity, the way Android delivers a
        // result.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, resultCode, data)
        assertTrue(answered)
        return picked
    }

    /**
     * A single-file input that accepts only images; createIntent gives an ACTION_GET_CONTENT
     * intent.
     */
    private val imageInput = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }

    /** A page sent without a title opens; the activity's own web view answers a page's file input with none. */
    @Test
    fun pageWithoutATitle() {
        // The ForwardModel carries only a url, with no title.
        val jump = GsonUtil.toJson(ForwardModel().apply { url = server.url() + "information" })
        val page = launch(Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity::class.java).putExtra(LibGlobals.KEY_INTENT_JUMP_DATA, jump))
        webPage(page, "information")
        val own = page.findViewById<WebView>(R.id.web_view)
        // answer starts non-null, so assertNull proves the callback ran and gave null.
        var answer: Array<Uri>? = arrayOf()
        shadowOf(own).webChromeClient.onShowFileChooser(own, { answer = it }, imageInput)
        assertNull(answer)
    }

    /** Closing the avatar page asks the user centre to reload the user. */
    @Test
    fun closingTheAvatarPageRefreshesTheUser() {
        logIn(server)
        openMain("4")
        var posted: String? = null
        // observeForever receives H5URL posts without needing a lifecycle owner.
        LiveEventBus.get<String>("H5URL").observeForever { posted = it }
        EntryUtil.openAvatar()
        val controller = Robolectric.buildActivity(CommonWebviewActivity::class.java, nextPage()).setup()
        // Pausing, stopping and destroying the page must post refreshUserInfo.
        controller.pause().stop().destroy()
        waitFor { posted == "refreshUserInfo" }
    }
}
