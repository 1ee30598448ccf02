/*
 * Walks the app from its launcher activity, up to four screens, and records each one. Each round
 * builds the activity from an intent and lets the main looper and background requests settle. It
 * then prints the screen's visible texts and draws its window into a PNG. The next intent comes
 * from the activity's started activities or, on the guide, from tapping through its pages.
 * StandInTest supplies the server before the run and the cleanup after it.
 */
package com.drasavel.sport

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (README): runs the app from its launcher activity against the stand-in server,
 * prints the texts of each screen it reaches and saves a picture of each under target/tour/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppTour : StandInTest() {

    @Test
    fun tour() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var step = 1
        while (step <= 4) {
            val activity = launch(intent)
            // Idles the looper once, since the condition is already true, then sleeps 1.5 s of
            // real time for requests on other threads, then idles again to deliver their results.
            waitFor(3000) { true }
            Thread.sleep(1500)
            waitFor { true }
            show(step++, activity)
            // Advances the paused looper's clock by 1.5 s so delayed posts, such as a timed start,
            // fire before the next intent is read.
            ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS)
            // The walk ends when the screen started nothing and shows neither guide button; the
            // loop also caps it at four screens.
            intent = shadowOf(activity).nextStartedActivity ?: next(activity) ?: break
        }
    }

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start, resume and visible, so the window is laid out before it is
        // drawn.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * On the guide, taps Next to its last page, then that page's Enter button.
     */
    private fun next(activity: Activity): Intent? {
        val root = activity.window.decorView
        val enter = find(root) { it.id == R.id.bottom && it.isShown }
        // Enter is tapped when shown, else Next; with neither shown the walk ends with null.
        val next = find(root) { it.id == R.id.btn_next && it.isShown }
        (enter ?: next ?: return null).performClick()
        waitFor { true }
        // If the tap started nothing yet, this recurses to tap Next again: a guide of three pages
        // takes two Next taps, then Enter.
        return shadowOf(activity).nextStartedActivity ?: next(activity)
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        // Depth-first, parent before children; the first match wins.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    private fun show(step: Int, activity: Activity) {
        val root = activity.window.decorView
        println("== Screen $step: ${activity.javaClass.simpleName}")
        texts(root).forEach { println("   $it") }
        // createBitmap rejects zero sizes, so a window that was never laid out still gives a 1×1
        // picture.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/tour").apply { mkdirs() }
        // Named by step and activity class, so a rerun overwrites the earlier pictures.
        File(dir, "$step-${activity.javaClass.simpleName}.png").outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view drops its whole subtree, and texts left blank after trimming are dropped.
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
