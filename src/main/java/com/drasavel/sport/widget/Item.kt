/*
 * Inflates its own layout into itself, then reads the label and whether to show the select button
 * from the Item styleable attributes. setTitle stores the value it is given as the baseline for
 * isChanged, and locks the input when that value is not empty or when the row shows a select
 * button. Such rows are then filled only by code, through setContent, which sets the text and
 * editability but leaves the baseline as it is.
 */
package com.drasavel.sport.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.drasavel.sport.R

/**
 * One row of the personal information form: its label, its value and, for picked values, a
 * "Select" button. A stored value is shown read-only; isChanged tells whether the value now differs
 * from the one it was given.
 */
class Item @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tvLabel: TextView
    private val etContent: EditText
    private val tvDesc: TextView
    /**
     * Public, so callers can reach the select button directly; its visibility also decides whether
     * setTitle leaves the input enabled.
     */
    val tvSelct: TextView
    /**
     * Empty until setTitle is called, so until then any typed text counts as a change.
     */
    private var initial = ""

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_item, this, true)
        tvLabel = findViewById(R.id.tv_item_label)
        etContent = findViewById(R.id.et_item_content)
        tvDesc = findViewById(R.id.tv_item_desc)
        tvSelct = findViewById(R.id.tv_item_select)
        // attrs may be null for rows built in code; the typed array is recycled once both values
        // have been read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.Item)
        tvLabel.text = a.getString(R.styleable.Item_itemLabel)
        // Defaults to false, so without the attribute the select button is gone.
        tvSelct.visibility = if (a.getBoolean(R.styleable.Item_itemSelect, false)) View.VISIBLE else View.GONE
        a.recycle()
    }

    val itemContent: String
        get() = etContent.text.toString().trim()

    /** Shows a stored value; an empty one leaves the row open for input. */
    fun setTitle(value: String?) {
        initial = value ?: ""
        etContent.setText(initial)
        // For example, setTitle(null) on a row without the select button leaves it editable, while
        // a non-empty value, or a visible select button, disables it.
        etContent.isEnabled = initial.isEmpty() && tvSelct.visibility != View.VISIBLE
    }

    fun setContent(editable: Boolean, value: String?) {
        // The baseline is not touched here, so text set through setContent makes isChanged true.
        etContent.setText(value ?: "")
        etContent.isEnabled = editable
    }

    fun setDesc(desc: String) {
        tvDesc.text = desc
        tvDesc.visibility = View.VISIBLE
    }

    /**
     * Compares the trimmed input with the untrimmed baseline, so a stored value with a trailing
     * space reads as changed even when untouched.
     */
    fun isChanged(): Boolean = itemContent != initial
}
