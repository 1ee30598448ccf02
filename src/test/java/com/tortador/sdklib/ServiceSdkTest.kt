/*
 * Runs the SDK's network layer under Robolectric against a StandInServer that every test starts
 * afresh. setUp points the BaseEnv config's main, base and full URLs at that server, then
 * initialises ServiceSDK and clears CustomManager's login and initial token, so each test begins
 * with no token and no session. tearDown stops whichever server is current. The tests read the
 * server's recorded state and flip its flags to check tokens, refused and unanswered requests, the
 * area-limit answer, bare JSON files, lenient value parsing and session restore.
 */
package com.tortador.sdklib

import android.app.Application
import android.os.Looper
import com.drasavel.sport.config.BaseEnv
import com.drasavel.sport.config.INetConfig
import com.jeremyliao.liveeventbus.LiveEventBus
import com.newplatform.sdklib.util.GsonUtil
import com.tortador.sdklib.exception.C66BizException
import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import com.tortador.sdklib.net.businese.BaseBusiness
import com.tortador.sdklib.net.businese.OthersBussiness
import com.tortador.sdklib.net.businese.TokenBusiness
import com.tortador.sdklib.net.response.GameBannerData
import com.tortador.sdklib.utils.NoNetWorkException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.StandInServer
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceSdkTest {

    /**
     * Set anew in every setUp; the tests read and change its state().
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
        // The URLs are set before init, and areaLimit checks that the gateway ServiceSDK reports
        // is the fullUrls entry built here.
        BaseEnv.getEnvConfig().apply {
            mainUrl = server.url()
            baseUrls = arrayOf(server.url())
            fullUrls = arrayOf(server.url() + "_glaxy_c66_/")
        }
        ServiceSDK.getInstance().init(RuntimeEnvironment.getApplication(), INetConfig())
        // CustomManager's state outlives a test, so it is logged out and its initial token emptied
        // before each one.
        CustomManager.logout()
        CustomManager.initialToken = ""
    }

    @After
    fun tearDown() {
        // Goes through current() and skips a null one, since failures stops its own server partway
        // through.
        StandInServer.current()?.stop()
    }

    /** The initial token, then a request carrying it gets the envelope's body. */
    @Test
    fun tokenThenSiteInfo() {
        // The token must be one the server recorded in its tokens map, which shows the server
        // issued it.
        val token = TokenBusiness.getToken().blockingGet().parse32ByteToken()
        assertTrue(server.state().tokens.containsKey(token))
        CustomManager.initialToken = token
        val siteInfo = OthersBussiness.getSiteInfoV2().blockingGet()
        assertEquals(server.state().siteInfo.get("BANNER_JSON").asString, siteInfo.BANNER_JSON)
    }

    /** A refused request fails with the server's head; no answer at all is NoNetWorkException. */
    @Test
    fun failures() {
        // No token is set here, because setUp empties it, so the server refuses. await() blocks
        // until the error arrives, and the exception's message must be the head's errMsg.
        OthersBussiness.getSiteInfoV2().test().await()
            .assertError { it is C66BizException && it.rspHead?.errCode == "GW_910024" && it.message == it.rspHead?.errMsg }
        server.stop()
        // With the server stopped, the same call gets no answer at all.
        OthersBussiness.getSiteInfoV2().test().await().assertError(NoNetWorkException::class.java)
    }

    /** The gateway comes from INetConfig; an area-limited gateway reaches callers and the probe. */
    @Test
    fun areaLimit() {
        assertEquals(server.url() + "_glaxy_c66_/", ServiceSDK.getInstance().gateway)
        // From here the server answers with code 1020, even to the token request.
        server.state().areaLimited = true
        TokenBusiness.getToken().test().await().assertError { (it as C66BizException).rspHead?.errCode == "1020" }
        val answers = mutableListOf<String>()
        // The observer is registered before the probe runs, so the probe's answer is not missed.
        LiveEventBus.get<String>("AREALIMIT").observeForever { answers.add(it) }
        OthersBussiness.requestApi(ServiceSDK.getInstance().gateway)
        val end = System.currentTimeMillis() + 5000
        // Robolectric's main looper runs posted work only when it is idled, so it is idled in 50
        // ms steps until an answer arrives or 5 seconds pass.
        while (answers.isEmpty() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        // single() also fails if the probe posted more than one answer.
        assertTrue(answers.single().contains("1020") && !answers.single().contains("systeminfo"))
    }

    /** A static catalogue file is bare JSON. */
    @Test
    fun catalogueFile() {
        val url = server.url() + "externals/C66FM/img/_wms/_l/banner/banner_s_app_2_3f9a1c.js"
        // The file is read as a plain array with no envelope around it, and the second banner's
        // category must be "2".
        val banners = BaseBusiness.directPostSync(url, Array<GameBannerData>::class.java).blockingGet()
        assertEquals("2", banners[1].category)
    }

    /** Each value of an answer is read on its own and into its field's type. */
    @Test
    fun answerValues() {
        // An unreadable number such as "n/a" reads as 0, while the 2 in the same array still reads
        // as 2.
        assertEquals(listOf(BigDecimal(0), BigDecimal(2)), GsonUtil.gson.fromJson("""["n/a", 2]""", Array<BigDecimal>::class.java).toList())
        // A quoted "1" reads as the short 1, and a null reads as 0.
        assertEquals(listOf<Short>(1, 0), GsonUtil.gson.fromJson("""["1", null]""", Array<Short>::class.java).toList())
    }

    /** A login survives a restart through the cache, and its token is the one sent. */
    @Test
    fun sessionRestore() {
        val login = GsonUtil.gson.fromJson("""{"loginName":"tester","customerId":"C1","token":"t1"}""", LoginByPhoneRsp::class.java)
        CustomManager.initialToken = "initial"
        // Stores the login. The next two lines then wipe what memory holds, as a restart would.
        CustomManager.onLoginSuccess(login)
        CustomManager.userInfo = null
        CustomManager.loggedIn = false
        // Must bring the login back from the cache alone, with t1 as the token.
        CustomManager.restoreSession()
        assertTrue(CustomManager.loggedIn)
        assertEquals("t1", CustomManager.token)
        // After logout the token falls back to the initial token set above.
        CustomManager.logout()
        assertEquals("initial", CustomManager.token)
    }
}
