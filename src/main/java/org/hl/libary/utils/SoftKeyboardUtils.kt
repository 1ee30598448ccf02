/*
 * Hides the soft keyboard.
 */
package org.hl.libary.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import org.hl.libary.utils.ext.getActivity

object SoftKeyboardUtils {
    /** Hides the keyboard of the activity behind context, if any */
    fun hideSoftKeyboard(context: Context?) {
        val activity = context.getActivity() ?: return
        // Falls back to the decor view when nothing has focus, so there is still a window token to
        // pass.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
