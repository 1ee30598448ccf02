/*
 * Tests widgets from the UI library inside a bare AppCompat activity. They cover the counting
 * input's validator, money format and send-code countdown, the register progress steps, and the
 * drag puzzle's reported position. Each test builds its widget in code, adds it to the shared root
 * when it needs layout, and reads the widget's own state back.
 */
package com.hl.ui.widget.input

import android.app.Application
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import com.example.hl_ui.R
import com.hl.ui.blockpuzz.view.DragImageView
import com.hl.ui.widget.CompleteRegisterProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class CustomCountEditText2Test {
    private lateinit var activity: AppCompatActivity
    private lateinit var root: FrameLayout

    @Before
    fun setUp() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup because AppCompat widgets need an AppCompat theme when the
        // activity is created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        activity = controller.setup().get()
        root = FrameLayout(activity)
        activity.setContentView(root)
    }

    @Test
    fun validatorErrorShowsOnLeavingAndGoesWhenFixed() {
        val input = CustomCountEditText2(activity)
        root.addView(input)
        // An empty string from the validator means valid. Any other string is the error to show.
        input.setValidator { if (it.length == 6) "" else "6 digits" }
        input.etEdit.requestFocus()
        input.etEdit.setText("12")
        // The error appears only once focus leaves the field.
        input.etEdit.clearFocus()
        assertEquals("6 digits", input.tipView.text.toString())
        assertEquals(View.VISIBLE, input.ivStatus.visibility)
        input.etEdit.setText("123456")
        // Fixing the text clears the error without another change of focus.
        assertEquals("", input.tipView.text.toString())
    }

    @Test
    fun moneyInputKeepsTwoDecimals() {
        val input = CustomCountEditText2(activity)
        input.setInputContentType(CustomCountEditText2.InputContentType.MONEY)
        "12.345".forEach { input.etEdit.append(it.toString()) }
        // Characters were appended one at a time, as typing does, so the third decimal is
        // rejected: 12.345 becomes 12.34.
        assertEquals("12.34", input.text)
    }

    @Test
    fun sendCodeCountsDownUntilStopped() {
        val input = CustomCountEditText2(activity)
        input.setShowSendCode(true)
        input.startCountDown()
        // Runs the countdown's posted work so that it has started.
        ShadowLooper.idleMainLooper()
        assertTrue(input.isCountingDown())
        assertFalse(input.sendCodeButton().isEnabled)
        input.stopCountDown()
        assertFalse(input.isCountingDown())
        assertTrue(input.sendCodeButton().isEnabled)
    }

    @Test
    fun registerStepsFollowProgress() {
        val steps = CompleteRegisterProgressView(activity)
        root.addView(steps)
        val clicks = mutableListOf<Int>()
        steps.clickCallBack = { _, step -> clicks.add(step) }
        // Progress 2 fills the bars as asserted below, and clicking u1 then reports step 1.
        steps.progress = 2
        assertEquals(3, steps.findViewById<ProgressBar>(R.id.v1).progress)
        assertEquals(2, steps.findViewById<ProgressBar>(R.id.u1).progress)
        steps.findViewById<View>(R.id.u1).performClick()
        assertEquals(listOf(1), clicks)
    }

    @Test
    fun dragReportsPiecePositionAsShareOfTheImage() {
        val drag = DragImageView(activity)
        root.addView(drag, FrameLayout.LayoutParams(620, FrameLayout.LayoutParams.WRAP_CONTENT))
        drag.setImages(Bitmap.createBitmap(310, 155, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(47, 155, Bitmap.Config.ARGB_8888))
        var ratio = -1.0
        drag.setDragListenner { ratio = it }
        // Measures and lays out twice, idling in between, so sizes worked out in the first pass
        // are applied in the second.
        repeat(2) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 720, 1280)
            ShadowLooper.idleMainLooper()
        }
        // The seek bar is the view's second child.
        val seekBar = drag.getChildAt(1) as SeekBar
        seekBar.progress = 500
        // Stopping the touch is what makes the view report. Worked out: the 47 px piece of the 310
        // px image scales to 94 px in the 620 px view, leaving 526 px of travel. Half of that is
        // 263 px, about 0.424 of the width.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        // half way along the 620 - 94 px the piece can move
        assertEquals(263.0 / 620, ratio, 0.002)
    }
}
