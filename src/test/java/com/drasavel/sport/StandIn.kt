/*
 * Shared test harness around StandInServer. startStandIn resets the app's session singletons and
 * routes its network settings to a fresh server. StandInTest calls it before each test; afterwards
 * it closes every screen recorded in openedScreens and stops the server. waitFor and logIn drive
 * the main looper by hand, because background requests finish on their own threads while the test
 * thread owns the looper. The toast and fragment-hosting helpers build on the same harness.
 */
package com.drasavel.sport

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.blankj.utilcode.util.SPUtils
import com.drasavel.sport.config.BaseEnv
import com.facebook.internal.FacebookInitProvider
import com.newplatform.sdklib.util.GsonUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.UserManage
import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import org.hl.libary.utils.ext.MIN_CLICK_GAP
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import java.util.UUID

/**
 * Starts the stand-in server and points the app's gateway setting at it. The app's session
 * singletons outlive a test, so they start again as on a new install; and the app drops taps less
 * than MIN_CLICK_GAP ms (real time) after the last one, also one of an earlier test.
 */
fun startStandIn(): StandInServer {
    // Sleeps first, so this test's first tap already falls past the gap after any earlier test's
    // last tap.
    Thread.sleep(MIN_CLICK_GAP.toLong())
    // Runs before logout, because logout's own posts to the same LiveData would otherwise be held
    // back.
    deliverLeftPosts(CustomManager, UserManage)
    CustomManager.logout()
    CustomManager.initialToken = ""
    // SPUtils keeps the preferences of the first test's application: the KYC switches come anew
    SPUtils.getInstance().remove("KEY_KYC_SWITCH_INFO", true)
    val server = StandInServer.start()
    // Robolectric starts none of the manifest's content providers; this one sets up the Facebook SDK.
    Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    BaseEnv.setGatewayUrl(server.url())
    BaseEnv.getEnvConfig().baseUrls = arrayOf(server.url())
    // All three address settings point at the server; fullUrls also carry the config's path
    // suffix.
    BaseEnv.getEnvConfig().fullUrls = arrayOf(server.url() + BaseEnv.getEnvConfig().pathSuffix)
    // LiveData posts left undelivered when a test ends are never delivered, and hold back every
    // later post of the same LiveData: the session's posts are delivered at once.
    shadowOf(Looper.getMainLooper()).idle()
    return server
}

/**
 * Delivers the posts of the singletons' LiveData that an earlier test left queued: its looper was
 * cleared, and a post never delivered holds back every later post of the same LiveData.
 */
private fun deliverLeftPosts(vararg singletons: Any) {
    // Reads androidx LiveData's private fields by name: NOT_SET marks that no post is pending,
    // mPendingData holds a posted value and mPostValueRunnable delivers it.
    fun field(name: String) = LiveData::class.java.getDeclaredField(name).apply { isAccessible = true }
    val notSet = field("NOT_SET").get(null)
    // Idles first, so posts still queued on the looper are delivered normally and only the
    // stranded ones stay pending.
    shadowOf(Looper.getMainLooper()).idle()
    for (singleton in singletons) {
        // Only fields declared on the singleton's own class are scanned, not inherited ones; null
        // fields are skipped.
        for (each in singleton.javaClass.declaredFields.filter { LiveData::class.java.isAssignableFrom(it.type) }) {
            each.isAccessible = true
            val live = each.get(singleton) ?: continue
            // Running the runnable sets the pending value and resets mPendingData to NOT_SET, so
            // the next postValue schedules its own delivery again.
            if (field("mPendingData").get(live) !== notSet) (field("mPostValueRunnable").get(live) as Runnable).run()
        }
    }
}

/**
 * Runs the main looper until the condition holds, while requests finish on their own threads.
 */
fun waitFor(timeoutMs: Long = 20000, condition: () -> Boolean) {
    // The deadline is wall-clock time; with timeoutMs 0 the looper is still idled and the
    // condition checked once before it throws.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // check throws IllegalStateException once the deadline has passed.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/**
 * Logs the app in as a customer of the stand-in server, as a login answer would: the server binds
 * a new token to the customer and the app keeps the session.
 */
fun logIn(server: StandInServer, loginName: String = "demo01"): LoginByPhoneRsp {
    // getValue throws when the server has no customer with that login name.
    val customer = server.state().customers.getValue(loginName)
    // A UUID without its dashes: 32 hex characters.
    val token = UUID.randomUUID().toString().replace("-", "")
    // The server's token table now maps this token to loginName.
    server.state().tokens[token] = loginName
    val json = """{"loginName":"$loginName","customerId":"${customer.customerId}","token":"$token","mobileNo":"${customer.phone}"}"""
    val rsp = GsonUtil.gson.fromJson(json, LoginByPhoneRsp::class.java)
    CustomManager.onLoginSuccess(rsp)
    // Delivers any LiveData posts that onLoginSuccess made.
    shadowOf(Looper.getMainLooper()).idle()
    return rsp
}

/** The screens a test opened; closed after it, so that none of them hears the next test's session. */
val openedScreens = mutableListOf<ActivityController<*>>()

/** Each test runs against a fresh stand-in server and closes the screens it opened. */
abstract class StandInTest {
    lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = startStandIn()
    }

    @After
    fun closeScreens() {
        // Closes the newest screen first; runCatching keeps a screen that is already destroyed, or
        // fails to close, from stopping the others.
        openedScreens.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        openedScreens.clear()
        server.stop()
    }
}

/** The text of the toast shown last, or null. */
fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

/** Shows a fragment alone in a plain activity, as a pager page or a tab shows it. */
fun <T : Fragment> hosted(fragment: T): T {
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { openedScreens += it }.get()
    // commitNow adds the fragment synchronously, so requireView works as soon as this returns.
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return fragment
}
