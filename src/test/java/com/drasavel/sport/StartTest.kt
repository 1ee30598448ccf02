package com.drasavel.sport

import android.app.Activity
import com.drasavel.sport.main.MainActivity
import com.drasavel.sport.main.PagorProtolActivity
import com.tortador.sdklib.CustomManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.server.StandInServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(cls, intent).setup().get()
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS)
        return splash
    }

    @Test
    fun launcherShowsTheGuideOnceThenReachesMainWithTheServersToken() {
        val first = shadowOf(launch()).nextStartedActivity
        assertEquals(PagorProtolActivity::class.java.name, first.component!!.className)
        waitFor { CustomManager.token.isNotEmpty() }
        assertTrue(server.state().tokens.containsKey(CustomManager.token))

        val second = shadowOf(launch()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, second.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, second).setup().get()
        assertTrue(main.findViewById<android.view.View>(R.id.navigationBar).isShown)
    }
}
