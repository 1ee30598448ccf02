package com.drasavel.sport.main.game

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.blankj.utilcode.util.SPUtils
import com.drasavel.sport.R
import com.drasavel.sport.StandInTest
import com.drasavel.sport.lastToast
import com.drasavel.sport.logIn
import com.drasavel.sport.main.game.model.GameEvent
import com.drasavel.sport.main.game.view.GameBingoWebviewActivity
import com.drasavel.sport.main.promo.view.launch
import com.drasavel.sport.main.promo.view.nextStarted
import com.drasavel.sport.main.promo.view.openMain
import com.drasavel.sport.main.promo.view.pageUrl
import com.drasavel.sport.main.promo.view.route
import com.drasavel.sport.main.promo.view.webPage
import com.drasavel.sport.main.user.view.loginandregister.LoginOrJoinActivity
import com.drasavel.sport.waitFor
import com.jeremyliao.liveeventbus.LiveEventBus
import com.newplatform.sdklib.util.GsonUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.GetUserInfoByLoginNameRsp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The games tab (the games web page) and launching a game from it. */
@RunWith(RobolectricTestRunner::class)
class GamesTest : StandInTest() {

    /**
     * A route for one game, with the space in its name percent-encoded.
     */
    private val luckyFruits = "bingo://games?platformCode=301&gameId=3001&gameName=Lucky%20Fruits&gameType=0"

    private fun gamesPage(): WebView = webPage(openMain("1"), "games?")

    /** The tab shows the games page (the web lobby), and a GameEvent reloads it. */
    @Test
    fun gamesTabShowsTheGamesPageAndReloadsOnGameEvent() {
        val web = gamesPage()
        assertEquals(server.url() + "games?os=0&isShowAppTitle=true", shadowOf(web).lastLoadedUrl)
        // a tab page has no title bar (its back arrow would close the main screen)
        val titleBar = generateSequence(web.parent as View) { it.parent as? View }.firstNotNullOf { it.findViewById<View>(R.id.title_bar) }
        // The title bar is searched upward from the WebView's parent, in the first ancestor that
        // contains title_bar.
        assertEquals(View.GONE, titleBar.visibility)
        val kind = server.url() + "games?os=0&isShowAppTitle=true&gameKind=3"
        // A GameEvent carrying a URL makes the page load exactly that URL.
        LiveEventBus.get(GameEvent::class.java.name, GameEvent::class.java).post(GameEvent(kind))
        waitFor { shadowOf(web).lastLoadedUrl == kind }
    }

    /** A game picked on the games page opens the game page the server names; bingo://back closes it. */
    @Test
    fun pickedGameOpensTheServersGamePageAndBackReturns() {
        logIn(server)
        route(gamesPage(), luckyFruits)
        val game = launch(nextStarted()!!) as GameBingoWebviewActivity
        val view = game.findViewById<WebView>(R.id.web_view)
        waitFor { shadowOf(view).lastLoadedUrl != null }
        assertEquals(server.url() + "play/301?gameId=3001&loginName=demo01&callbackPath=bingo%3A%2F%2Fback",
            shadowOf(view).lastLoadedUrl)
        // true means the WebView does not load the route itself; the activity finishes instead.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "bingo://back"))
        assertTrue(game.isFinishing)
    }

    @Test
    fun loggedOutPlayerIsSentToLogin() {
        route(gamesPage(), luckyFruits)
        assertEquals(LoginOrJoinActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun gameKycGateSendsToKycThenWaitsForReview() {
        val token = logIn(server, "newbie02").token
        // Turns on the game KYC check, with a start date before the customer's registration.
        SPUtils.getInstance().put("KEY_KYC_SWITCH_INFO", """{"KYC_GAME":"2024-01-01 00:00:00"}""")
        // firstIdStatus -1 sends the player to the KYC page.
        CustomManager.userInfo = userInfo(token, "-1")
        val web = gamesPage()
        route(web, luckyFruits)
        var page: Intent? = null
        // The KYC page may start only after a request, so the wait keeps the first intent it
        // finds.
        waitFor { nextStarted().also { page = it } != null }
        assertTrue(pageUrl(page!!).startsWith(server.url() + "aboutKYC?os=0"))

        // With status 0, the same route shows the review toast and starts nothing.
        CustomManager.userInfo = userInfo(token, "0")
        route(web, luckyFruits)
        assertEquals("your account is under review.Thank for your patience", lastToast())
        assertNull(nextStarted())
    }

    /** The customer as a user-info answer gives it: registered after the game KYC switch date. */
    private fun userInfo(token: String, firstIdStatus: String) = GsonUtil.gson.fromJson(
        """{"loginName":"newbie02","token":"$token","registDate":"2024-05-01 00:00:00","firstIdStatus":"$firstIdStatus"}""",
        GetUserInfoByLoginNameRsp::class.java
    )

    @Test
    fun refusedLaunchShowsTheServersMessageAndCloses() {
        logIn(server)
        // Game 3002 is one the server refuses to launch.
        route(gamesPage(), "bingo://games?platformCode=301&gameId=3002&gameName=Golden%20Reels&gameType=0")
        val game = launch(nextStarted()!!)
        // The game screen closes itself after showing the server's refusal.
        waitFor { game.isFinishing }
        assertEquals("The game is in maintenance", lastToast())
    }
}
