/*
 * Turns a text view into a one-second countdown by posting itself as a Runnable. start saves the
 * text, disables the view and posts run. Each run decrements remainingSeconds, shows it with an s
 * suffix and reposts itself after 1000 ms. At zero, finishCountdown re-enables the view, shows
 * Resend and calls the stop listener; resetCountDown and detaching drop any pending post.
 */
package com.hl.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(
    context,
    attrs,
    defStyleAttr
), Runnable {

    private var originalText: CharSequence? = null

    var totalTime: Int = 60

    private var running: Boolean = false

    private var remainingSeconds: Int = 0

    private var stopListener: (() -> Unit)? = null

    fun showText(text: String?) {
        setText(text)
    }

    fun isRunning(): Boolean = running

    /**
     * Runs after every finished countdown.
     */
    fun setStopListener(listener: () -> Unit) {
        stopListener = listener
    }

    fun start() {
        originalText = this.text
        this.isEnabled = false
        remainingSeconds = totalTime
        // The posted run checks running, which is set on the next line; when start is called on
        // the UI thread, run only executes after start returns.
        post(this)
        running = true
    }

    fun startWithText(txt: String?) {
        setText(txt)
        start()
    }

    fun finishCountdown() {
        setText(originalText)
        this.isEnabled = true
        running = false
        setText("Resend")
        stopListener?.invoke()
    }

    /**
     * Stops without the stop listener and shows txt.
     */
    fun resetCountDown(txt: String?) {
        // With the queued callback removed, no tick fires after the reset, and clearing running
        // also makes any run that still arrives return early.
        removeCallbacks(this)
        running = false
        this.isEnabled = true
        setText(txt)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending tick, so no callback runs on the detached view; running and the
        // enabled state are left as they were.
        removeCallbacks(this)
    }

    @SuppressLint("SetTextI18n")
    override fun run() {
        if (!running) {
            return
        }
        if (remainingSeconds == 0) {
            finishCountdown()
            return
        }
        // Example: with totalTime 60 the first tick shows 59 s and the count goes down to 0 s. One
        // second after that, run sees zero and finishes. With totalTime 0, the first run finishes
        // at once.
        remainingSeconds--
        setText("$remainingSeconds $timeUnitSuffix")
        postDelayed(this, 1000)
    }

    companion object {
        private const val timeUnitSuffix = "s"
    }
}
