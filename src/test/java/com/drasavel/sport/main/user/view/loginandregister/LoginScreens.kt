package com.drasavel.sport.main.user.view.loginandregister

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.drasavel.sport.R
import com.drasavel.sport.main.MainActivity
import com.drasavel.sport.main.SplashActivity
import com.drasavel.sport.main.user.view.loginandregister.captchadialog.view.CaptchaFragmentV2
import com.drasavel.sport.startStandIn
import com.drasavel.sport.waitFor
import com.facebook.internal.FacebookInitProvider
import com.hl.ui.blockpuzz.view.DragImageView
import com.hl.ui.widget.input.CustomCountEditText2
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.utils.ActivityStackManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import java.util.concurrent.TimeUnit

/**
 * The stand-in server, and the app as a new process has it: no site info yet, an activity stack
 * that follows this test's app, and the manifest's Facebook provider (Robolectric starts none).
 */
fun startLoginStandIn(): StandInServer {
    val server = startStandIn()
    CustomManager.siteInfoV2Live.value = null
    val stack = ActivityStackManager.getInstance()
    ActivityStackManager::class.java.getDeclaredField("application").apply { isAccessible = true }.set(stack, null)
    (ActivityStackManager::class.java.getDeclaredField("activities").apply { isAccessible = true }.get(stack) as MutableList<*>).clear()
    Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    return server
}

/** waitFor with room for a machine under load: the screens here chain several requests. */
fun waitLong(condition: () -> Boolean) = waitFor(20_000, condition)

/** Starts the app (the launcher initialises it) on the main screen's home tab. */
fun startMain(): MainActivity {
    Robolectric.buildActivity(SplashActivity::class.java).setup()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitLong { CustomManager.siteInfoV2Live.value != null }
    return main
}

/** The home header's Log in button, as a user taps it. */
fun openLogin(): LoginOrJoinActivity {
    val main = startMain()
    waitLong { main.findViewById<View>(R.id.btn_primary_entry)?.isShown == true }
    main.findViewById<View>(R.id.btn_primary_entry).performClick()
    return Robolectric.buildActivity(LoginOrJoinActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
}

/** Drags the open captcha's piece onto the gap the server cut, off by offBy pixels, and lets go. */
fun slide(server: StandInServer, activity: FragmentActivity, offBy: Int = 0) {
    waitLong { activity.supportFragmentManager.fragments.any { it is CaptchaFragmentV2 && it.isVisible } }
    ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
    val captcha = activity.supportFragmentManager.fragments.filterIsInstance<CaptchaFragmentV2>().first()
    val seekBar = captcha.requireView().findViewById<DragImageView>(R.id.dragView).getChildAt(1) as SeekBar
    val gap = server.state().captchas.getValue(captcha.getToken()).cutX + offBy
    seekBar.progress = Math.round(gap * 1000.0 / (310 - 47)).toInt()
    shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
}

/** A tap a moment after the last one (the app drops taps under 600 ms apart, on the wall clock). */
fun View.tap() {
    Thread.sleep(600)
    performClick()
}

fun CustomCountEditText2.type(text: String) = getEtEdit().setText(text)

fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as TextView?)?.text?.toString()

/** The shown view whose text is the given one. */
fun View.withText(text: String): View? = when {
    this is TextView && this.text.toString() == text && isShown -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}
