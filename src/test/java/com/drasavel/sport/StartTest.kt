/*
 * Checks app start-up against StandInServer on three points. It checks what the launcher opens on
 * a first and a later start, what rerunning the Application's onCreate restores, and which channel
 * id the login request carries. Each launch builds the launcher activity from the package's launch
 * intent and advances the looper clock so its delayed navigation runs. The test then reads the
 * intent that was started instead of building that screen.
 */
package com.drasavel.sport

import android.app.Activity
import android.graphics.Paint
import android.graphics.Typeface
import com.drasavel.sport.di.Injection
import com.drasavel.sport.main.MainActivity
import com.drasavel.sport.main.PagorProtolActivity
import com.lib.zoho.ZohoManager
import com.tortador.sdklib.BizConstant
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.businese.BaseBusiness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : StandInTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(cls, intent).setup().get()
        // Advances the paused looper by 1.2 s so the splash screen's timed start has fired.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS)
        return splash
    }

    @Test
    fun launcherShowsTheGuideOnceThenReachesMainWithTheServersToken() {
        val first = shadowOf(launch()).nextStartedActivity
        assertEquals(PagorProtolActivity::class.java.name, first.component!!.className)
        // The guide path also fetches a token; the test waits for it and checks that the server
        // issued it.
        waitFor { CustomManager.token.isNotEmpty() }
        assertTrue(server.state().tokens.containsKey(CustomManager.token))

        // The second launch in the same test goes straight to MainActivity, because the guide was
        // already shown.
        val second = shadowOf(launch()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, second.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, second).setup().get()
        assertTrue(main.findViewById<android.view.View>(R.id.navigationBar).isShown)
    }

    /** After a restart the user is still signed in, with the customer id synced, in the app's font, Zoho ready. */
    @Test
    fun restartKeepsTheSessionInTheAppsFont() {
        val login = logIn(server)
        // Wipes only the in-memory session; onCreate must rebuild it from what the login stored.
        CustomManager.userInfo = null
        CustomManager.loggedIn = false
        BizConstant.customerId = ""
        App.instance.onCreate()
        assertTrue(CustomManager.loggedIn)
        assertEquals(login.token, CustomManager.token)
        assertEquals(login.customerId, BizConstant.customerId)
        assertTrue(ZohoManager.getInstance().isInitialized())
        // Equal widths for the same text show that the default sans-serif typeface now measures
        // like the asset font.
        val helvetica = Paint().apply { typeface = Typeface.createFromAsset(app.assets, "fonts/HelveticaNeue.ttf") }
        val body = Paint().apply { typeface = Typeface.create("sans-serif", Typeface.NORMAL) }
        assertEquals(helvetica.measureText("Bingo Plus 123"), body.measureText("Bingo Plus 123"), 0.01f)
    }

    /** The store named in the manifest becomes the channel id the login sends. */
    @Test
    fun storeChannelIsSentWithTheLogin() {
        // Writes CHANNEL into the app's manifest meta-data before initChannelId reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putString("CHANNEL", "xiaomi")
        App.instance.initChannelId()
        launch()
        val sent = mutableListOf<BaseBusiness.RequestLog>()
        // Subscribes before the login call so that the login request's log entry is seen.
        BaseBusiness.logData.observeForever { sent.add(it) }
        Injection.provideCustomerViewModel().login("demo01", "secret1", captchaId = "", ticket = "")
        waitFor { sent.any { it.url == server.url() + "_glaxy_c66_/userAuth/loginAndRegisterV2" } }
        // The params must carry the channel id that initChannelId derived from the CHANNEL value.
        assertTrue(sent.last { it.url.endsWith("loginAndRegisterV2") }.params.contains("\"channel\":\"1007260438\""))
    }
}
