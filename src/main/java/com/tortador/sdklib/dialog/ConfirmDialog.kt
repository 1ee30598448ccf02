/*
 * Builds a confirmation dialog with a title, scrollable content, optional sub-content, confirm and
 * cancel buttons, and a close icon. Chained methods configure it, and each returns the dialog. The
 * init block inflates the binding, styles the views and wires every button to report a Boolean
 * through the stored callback before dismissing. Subclasses can add a layout into flContainer by
 * overriding extraLayoutRes. show and dismiss catch exceptions from the base dialog, so the caller
 * never sees them.
 */
package com.tortador.sdklib.dialog

import android.content.Context
import android.graphics.Color
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import com.tortador.sdklib.R
import com.tortador.sdklib.databinding.DialogConfirmBinding
import org.hl.libary.base.BaseDialog
import com.tortador.sdklib.utils.getString2
import org.hl.libary.utils.SelectorFactory
import org.hl.libary.utils.ext.getActivity
import org.hl.libary.utils.ext.gone
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.show
import org.jetbrains.anko.dimen

open class ConfirmDialog(cx:Context):BaseDialog(cx) {
    private val radius = cx.dimen(R.dimen.m_10).toFloat()
    private var callback: ((Boolean) -> Unit)? = null
    private var context=cx;
    private var binding: DialogConfirmBinding = DialogConfirmBinding.inflate(LayoutInflater.from(context))
    private var dismissOnClose = true

    /**
     * -1 means no extra layout. It is read in this class's init, before a subclass's own
     * properties are initialized, so an override should return a constant.
     */
    open val extraLayoutRes : Int
        get() {
            return -1;
        }

    init {
        setContentView(binding.root)
        binding.root.background =
            SelectorFactory.BuilderGradient().color(Color.parseColor("#ffffffff")).radius(radius)
                .build()
        if (extraLayoutRes!=-1){
            View.inflate(context, extraLayoutRes, binding.flContainer)
        }
        binding.tvConfirm.setTextColor(
            SelectorFactory.BuilderColorStateList().colorList(Color.parseColor("#ff222222"))
                .build()
        )
        binding.tvCancel.setTextColor(
            SelectorFactory.BuilderColorStateList().colorList(Color.parseColor("#ff222222"))
                .build()
        )

        setCanceledOnTouchOutside(false)
        binding.tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        // Confirm reports true and cancel reports false, and each then dismisses.
        binding.tvConfirm.onSafeClick {
            callback?.invoke(true)
            dismiss()
        }
        binding.tvCancel.onSafeClick {
            callback?.invoke(false)
            dismiss()
        }
        // The close icon reports false only when dismissOnClose is true; after
        // setDismissOnClose(false) it closes without calling back.
        binding.ivClose.onSafeClick {
            if (dismissOnClose) {
                callback?.invoke(false)
            }
            dismiss()
        }
        
    }

    /**
     * With cancelable false, the listener consumes back, so the dialog stays open; with true
     * nothing changes. A dialog keeps a single key listener, so whichever of this method and
     * exitOnBack is called last decides how back is handled.
     */
    fun onBackCancelable(cancelable: Boolean = true): ConfirmDialog {
        if (!cancelable) {
            setCancelable(false)
            setOnKeyListener { dialog, keyCode, event ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
        return this
    }

    /**
     * Back dismisses the dialog and finishes the hosting activity when getActivity finds one; the
     * listener returns true for every key, so it consumes all key events.
     */
    fun exitOnBack(): ConfirmDialog {
        setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                context.getActivity()?.finish()
            }
            true
        }
        return this
    }

    fun setCallback(callback: ((result: Boolean) -> Unit)?): ConfirmDialog {
        this.callback = callback
        return this
    }

    fun showCloseButton(): ConfirmDialog {
        binding.ivClose.show()
        return this
    }

    /**
     * Makes tvSubContent visible, with size in sp; by default it uses 14 sp and vertical
     * centering.
     */
    fun subContent(
        sequence: CharSequence?,
        size: Float = 14f,
        color: Int = Color.parseColor("#ff222222"),
        gravity: Int = Gravity.CENTER_VERTICAL
    ): ConfirmDialog {
        binding.tvSubContent.text = sequence
        binding.tvSubContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        binding.tvSubContent.setTextColor(color)
        binding.tvSubContent.gravity = gravity
        binding.tvSubContent.show()
        return this
    }

    fun titleRes(@StringRes id: Int): ConfirmDialog {
        return title(getString2(id))
    }

    fun title(sequence: CharSequence?): ConfirmDialog {
        binding.tvTitle.text = sequence
        return this
    }

    /**
     * Any exception from the base dismiss is swallowed, so late or repeated dismiss calls raise no
     * error.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (t: Throwable) {
        }
    }

    fun cancelRes(@StringRes id: Int): ConfirmDialog {
        return cancel(getString2(id))
    }

    /**
     * The cancel button and its divider become visible only when the text is non-null; null leaves
     * both as they are.
     */
    fun cancel(sequence: CharSequence?): ConfirmDialog {
        sequence?.let {
            binding.tvCancel.text = it
            binding.tvCancel.show()
            binding.verticalLine.show()
        }
        return this
    }

    fun setDismissOnClose(dismissOnClose: Boolean): ConfirmDialog {
        this.dismissOnClose = dismissOnClose
        return this
    }

    fun confirmRes(@StringRes id: Int): ConfirmDialog {
        return confirm(getString2(id))
    }

    fun confirm(sequence: CharSequence?): ConfirmDialog {
        binding.tvConfirm.text = sequence
        return this
    }

    fun contentRes(@StringRes id: Int): ConfirmDialog {
        return content(getString2(id))
    }

    /**
     * Exceptions from showing are only printed, so callers get no signal that the dialog failed to
     * appear.
     */
    override fun show() {
        try {
            super.show()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun self(): ConfirmDialog {
        return this
    }
    @JvmOverloads
    fun content(
        sequence: CharSequence?,
        size: Float = 14f,
        color: Int = Color.parseColor("#ff222222"),
        gravity: Int = Gravity.CENTER_VERTICAL
    ): ConfirmDialog {
        binding.tvContent.text = sequence
        binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        binding.tvContent.setTextColor(color)
        binding.tvContent.gravity = gravity
        binding.tvContent.show()
        return this
    }

    /**
     * Hides the title and the close icon; calling showCloseButton afterwards shows the icon again.
     */
    fun hideHeader(): ConfirmDialog {
        binding.tvTitle.gone()
        binding.ivClose.gone()
        return this
    }

}
