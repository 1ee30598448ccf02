/*
 * Inflates a layout into this ConstraintLayout and restyles its child views each time progress is
 * assigned. Values 1 and 2 share the same drawables and grey v1 text and differ only in whether z1
 * is visible. Value 3 switches y1 to the enable drawable, darkens v1's text and shows z1.
 */
package com.hl.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.hl_ui.R
import com.example.hl_ui.databinding.LayoutChangePhoneProgressBinding
import org.hl.libary.utils.ext.getColorIgnoreVersion
import org.hl.libary.utils.ext.show
import org.hl.libary.utils.ext.visibleOrGone

class ChangePhoneProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * View.inflate with this as root attaches the layout to this view and returns this, so bind
     * finds the child views under this ConstraintLayout.
     */
    private var binding: LayoutChangePhoneProgressBinding =
        LayoutChangePhoneProgressBinding.bind(
            View.inflate(
                context,
                R.layout.layout_change_phone_progress,
                this
            )
        )

    /**
     * The initial 1 is stored without running the setter, so the views keep the layout's own look
     * until progress is first assigned. Values outside 1 to 3 are stored but change no view.
     */
    var progress: Int = 1
        set(value) {
            field = value
            when (progress) {
                1, 2 -> {
                    binding.w1.setBackgroundResource(R.drawable.icon_change_phone_enable)
                    binding.x1.setBackgroundResource(R.color.gray_cccccc)
                    binding.y1.setBackgroundResource(R.drawable.icon_change_phone_disable)

                    binding.v1.setTextColor(
                        getColorIgnoreVersion(R.color.gray_b7b7b7)
                    )

                    // z1 is visible only when progress is 2, so moving from 2 back to 1 hides it
                    // again.
                    binding.z1.visibleOrGone(progress == 2)
                }

                3 -> {
                    binding.w1.setBackgroundResource(R.drawable.icon_change_phone_enable)
                    binding.x1.setBackgroundResource(R.color.gray_cccccc)
                    binding.y1.setBackgroundResource(R.drawable.icon_change_phone_enable)

                    binding.v1.setTextColor(
                        getColorIgnoreVersion(R.color.black_222222)
                    )

                    binding.z1.show()
                }
            }
        }

}
