/*
 * Wraps a ConfirmDialog in a chainable Builder: each setter forwards to the dialog and returns the
 * Builder. show() wires the dialog's boolean callback to the listener before displaying it.
 */
package com.hl.ui.dialog

import android.app.Activity
import com.tortador.sdklib.dialog.ConfirmDialog
import org.hl.libary.base.BaseDialog

/**
 * A title, a message and Cancel / Confirm buttons.
 */
class MessageDialog {

    class Builder(activity: Activity) {
        private val dialog = ConfirmDialog(activity)
        private var listener: OnListener? = null

        fun setListener(listener: OnListener) = apply { this.listener = listener }

        fun setTitle(title: String) = apply { dialog.title(title) }

        fun setMessage(message: String) = apply { dialog.content(message) }

        fun setCancel(text: String) = apply { dialog.cancel(text) }

        fun setConfirm(text: String) = apply { dialog.confirm(text) }

        fun show() {
            // true goes to onConfirm and false to onCancel, which does nothing by default. The
            // listener is read when the result arrives, and with none set the result is ignored.
            dialog.setCallback { confirmed ->
                if (confirmed) listener?.onConfirm(dialog) else listener?.onCancel(dialog)
            }
            dialog.show()
        }
    }

    interface OnListener {
        fun onConfirm(dialog: BaseDialog?)

        fun onCancel(dialog: BaseDialog?) {}
    }
}
