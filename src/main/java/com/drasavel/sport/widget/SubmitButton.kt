/*
 * Swaps its text for a loading message while a submit runs and keeps the old text in label so it
 * can be restored. The loading flag makes start and stop do nothing when repeated, and it ignores
 * taps during loading, so the listener runs once per submit.
 */
package com.drasavel.sport.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * The submit button of the login, register and code screens. A tap while enabled shows the
 * loading text and runs the submit listener; stopLoading (or reset) brings back the label.
 */
class SubmitButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var label: CharSequence = ""
    private var loading = false

    init {
        gravity = Gravity.CENTER
        setOnClickListener {
            if (isEnabled && !loading) {
                startLoading()
                submitListener?.invoke()
            }
        }
    }

    /**
     * Declared after init, but init's click lambda reads it only when clicked, after construction.
     */
    private var submitListener: (() -> Unit)? = null

    fun setOnSubmitListener(listener: () -> Unit) {
        submitListener = listener
    }

    fun startLoading() {
        if (loading) return
        loading = true
        // The label is captured at start, so text set while loading is overwritten when
        // stopLoading restores it.
        label = text
        text = "Loading…"
    }

    fun stopLoading() {
        if (!loading) return
        loading = false
        text = label
    }

    fun reset() {
        stopLoading()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Half opacity is the only visual sign of being disabled; a disabled button also ignores
        // taps in the click listener.
        alpha = if (enabled) 1f else 0.5f
    }
}
