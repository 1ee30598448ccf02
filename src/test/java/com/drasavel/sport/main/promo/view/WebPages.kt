/*
 * Helpers shared by the home and web-page tests for opening screens and reading what they asked
 * for. openMain initialises the app and builds MainActivity on a tab. nextStarted takes the latest
 * started intent off the application's list, launch builds the activity an intent names, and
 * pageUrl reads the address out of the intent's ForwardModel JSON. webPage and route reach a
 * CommonFragment's web view and hand it a URL as if the page had navigated there.
 */
package com.drasavel.sport.main.promo.view

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.drasavel.sport.App
import com.drasavel.sport.R
import com.drasavel.sport.common.ForwardModel
import com.drasavel.sport.main.MainActivity
import com.newplatform.sdklib.util.GsonUtil
import org.hl.libary.LibGlobals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as the splash does and opens the main screen on the given tab. */
internal fun openMain(tab: String): MainActivity {
    App.instance.initApp()
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        .putExtra(LibGlobals.KEY_INTENT_JUMP_DATA, tab)
    // The tab goes in as jump data, under the same key the app's own MainActivity intents use.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

/** The activity the app started last, or null. */
internal fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Starts the activity the intent names, as Android would. */
internal fun launch(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** The web view of the activity's CommonFragment whose page address contains page. */
internal fun webPage(activity: Activity, page: String): WebView =
    (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<CommonFragment>()
        .map { it.requireView().findViewById<WebView>(R.id.webview) }
        .first { shadowOf(it).lastLoadedUrl.orEmpty().contains(page) }

/** The page asks the app to open url, as a link or a redirect does. */
internal fun route(web: WebView, url: String): Boolean =
    shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)

/** The address of the web page the intent opens. */
internal fun pageUrl(intent: Intent): String =
    GsonUtil.gson.fromJson(intent.getStringExtra(LibGlobals.KEY_INTENT_JUMP_DATA), ForwardModel::class.java).url!!
