/*
 * Test helpers that work the login screens as a user would, against the StandInServer. openLogin
 * reaches the login activity from the home header. slide solves a slider captcha that a Send or
 * Log in tap already opened, using the gap the server recorded under that captcha's token, so it
 * must run after that tap. tap spaces taps out on the real clock.
 */
package com.drasavel.sport.main.user.view.loginandregister

import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import com.drasavel.sport.R
import com.drasavel.sport.main.home.openHome
import com.drasavel.sport.main.promo.view.launch
import com.drasavel.sport.main.promo.view.nextStarted
import com.drasavel.sport.main.user.view.loginandregister.captchadialog.view.CaptchaFragmentV2
import com.drasavel.sport.waitFor
import com.hl.ui.blockpuzz.view.DragImageView
import com.hl.ui.widget.input.CustomCountEditText2
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.server.StandInServer
import java.util.concurrent.TimeUnit

/** The home header's Log in button, as a user taps it. */
fun openLogin(): LoginOrJoinActivity {
    openHome().requireView().findViewById<View>(R.id.btn_primary_entry).performClick()
    return launch(nextStarted()!!) as LoginOrJoinActivity
}

/** Drags the open captcha's piece onto the gap the server cut, off by offBy pixels, and lets go. */
fun slide(server: StandInServer, activity: FragmentActivity, offBy: Int = 0) {
    waitFor { activity.supportFragmentManager.fragments.any { it is CaptchaFragmentV2 && it.isVisible } }
    ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
    val captcha = activity.supportFragmentManager.fragments.filterIsInstance<CaptchaFragmentV2>().first()
    val seekBar = captcha.requireView().findViewById<DragImageView>(R.id.dragView).getChildAt(1) as SeekBar
    val gap = server.state().captchas.getValue(captcha.getToken()).cutX + offBy
    // The gap in pixels becomes progress as gap × 1000 / 263, rounded: a gap of 100 gives 380.2,
    // so progress 380.
    seekBar.progress = Math.round(gap * 1000.0 / (310 - 47)).toInt()
    // Setting progress alone does not end a drag, so the stop-tracking callback is called by hand,
    // as on release.
    shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
}

/** A tap a moment after the last one (the app drops taps under 600 ms apart, on the wall clock). */
fun View.tap() {
    Thread.sleep(600)
    performClick()
}

fun CustomCountEditText2.type(text: String) = getEtEdit().setText(text)
