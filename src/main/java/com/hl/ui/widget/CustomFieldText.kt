/*
 * Inflates a title and a value TextView into a vertical LinearLayout. It fills the title text and
 * the value hint from the CustomFieldText attributes, and lets code set and read the value.
 */
package com.hl.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.hl_ui.R

/**
 * A field shown, not typed: the field name over a value box; the value comes from code (a picker,
 * the user's data). Set fieldName and hintText in the layout.
 */
class CustomFieldText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tvTitle: TextView
    private val tvValue: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_custom_field_text, this)
        tvTitle = findViewById(R.id.cft_title)
        tvValue = findViewById(R.id.cft_value)
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomFieldText)
        // A missing attribute gives null, which leaves the title empty or the value without a
        // hint.
        tvTitle.text = a.getString(R.styleable.CustomFieldText_fieldName)
        tvValue.hint = a.getString(R.styleable.CustomFieldText_hintText)
        a.recycle()
    }

    fun setTvValue(value: String?) {
        tvValue.text = value
    }

    /**
     * Returns "" when no value has been set, because TextView stores an empty text rather than
     * null.
     */
    fun getTvValue(): String = tvValue.text.toString()

    /**
     * The value stays as it is: taps no longer reach the click listener and it shows dimmed.
     */
    fun setReadOnly() {
        isEnabled = false
        tvValue.isEnabled = false
    }
}
