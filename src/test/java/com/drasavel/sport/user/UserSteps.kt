/*
 * Shared steps that drive the app's screens in Robolectric the way a user would. openMe logs in
 * and lands on the Me tab. texts and tap search only the shown view tree, matching by trimmed
 * text. click spaces clicks out for the app's double-click guard, through one timestamp shared by
 * all tests. next starts whatever screen the last action launched, so tests move on by chaining
 * it.
 */
package com.drasavel.sport.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drasavel.sport.App
import com.drasavel.sport.main.MainActivity
import com.drasavel.sport.main.promo.view.pageUrl
import com.drasavel.sport.main.userCentre
import com.drasavel.sport.openedScreens
import com.drasavel.sport.waitFor
import com.tortador.sdklib.CustomManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.server.StandInServer

/**
 * Starts the app as the splash does, logs the customer in and loads its user info as a login does,
 * then opens the main screen on the Me tab.
 */
fun openMe(server: StandInServer, loginName: String = "demo01"): MainActivity {
    // The token appears once the login has finished, and the main screen needs it.
    App.instance.initApp()
    waitFor { CustomManager.token.isNotEmpty() }
    return userCentre(server, loginName)
}

/** Runs the main looper for a while, as requests started on screen finish. */
fun settle(ms: Long = 1000) {
    // Uses wall-clock time: waitFor keeps running until the deadline has passed.
    val end = System.currentTimeMillis() + ms
    waitFor { System.currentTimeMillis() > end }
}

/** The texts shown on the screen. */
fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

/**
 * Hidden views and everything under them add nothing. Texts are trimmed and blank ones dropped.
 */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the shown view with this text, or the clickable view holding it. */
fun tap(root: View, text: String) {
    fun find(view: View): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString().trim() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    // The failure message lists the shown texts, so a wrong label is easy to spot.
    var view: View = checkNotNull(find(root)) { "no \"$text\" in ${texts(root)}" }
    // Climbs to the nearest clickable ancestor, for rows whose label is not clickable itself.
    while (!view.isClickable && view.parent is View) view = view.parent as View
    click(view)
}

/**
 * Time of the last click in milliseconds, shared by every caller in the process.
 */
private var lastClick = 0L

/** Clicks the view, apart enough from the last click for the app's double-click guard. */
fun click(view: View) {
    // Example: with the last click at 1000 ms and now at 1200 ms, it sleeps 450 ms. From 1650 ms
    // on it does not sleep.
    Thread.sleep((lastClick + 650 - System.currentTimeMillis()).coerceAtLeast(0))
    view.performClick()
    lastClick = System.currentTimeMillis()
    waitFor { true }
}

fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

/** Waits for the activity to start another one, and starts it. */
fun next(activity: Activity): ActivityController<Activity> {
    var intent: Intent? = null
    // Keeps the intent the activity started. The shadow hands out one started intent per call.
    waitFor { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
    // setup takes the screen through create, start and resume. The controller is also added to
    // openedScreens.
    return Robolectric.buildActivity(cls, intent).setup().also { openedScreens += it }
}

/** The address a web page was opened with. */
fun pageUrl(page: Activity): String = pageUrl(page.intent)

/** The popup last shown. */
fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
