/*
 * A base dialog whose window has no title and a transparent background.
 */
package org.hl.libary.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

/**
 * Dialog without a title bar on a transparent window, so the content view draws its own
 * background and corners.
 */
open class BaseDialog(context: Context) : Dialog(context) {
    init {
        // The title feature must be requested before any content is added. The init block runs
        // before subclass constructors, so their setContentView calls come after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
