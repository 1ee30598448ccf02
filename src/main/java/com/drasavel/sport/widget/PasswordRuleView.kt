/*
 * Colours its own text with the result of RegexUtils.isPwdWhenRegister each time check is called.
 */
package com.drasavel.sport.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import org.hl.libary.utils.RegexUtils

/**
 * The password rule under a password input: green once the password meets it, red otherwise.
 */
class PasswordRuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun check(password: String) {
        // The colour changes only here, so the text keeps its layout colour until the first check.
        setTextColor(Color.parseColor(if (RegexUtils.isPwdWhenRegister(password)) "#03CA02" else "#E40011"))
    }
}
