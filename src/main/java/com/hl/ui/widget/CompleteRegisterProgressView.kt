/*
 * Inflates a layout and restyles v1, u1, w1, x1 and y1 each time progress (1 to 3) is assigned.
 * Taps on v1, u1 and w1 are forwarded through clickCallBack with the current progress and a
 * clicked index of 0, 1 or 2. A view reports taps only once progress has reached it: v1 always, u1
 * from progress 2 and w1 from progress 3.
 */
package com.hl.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.example.hl_ui.R
import com.example.hl_ui.databinding.LayoutRegisterCompleteProgressBinding
import org.hl.libary.utils.ext.getColorIgnoreVersion
import org.hl.libary.utils.ext.onSafeClick

class CompleteRegisterProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Gets (current progress, clicked index), where the index is 0 for v1, 1 for u1 and 2 for w1.
     * While this is null, taps are ignored.
     */
    var clickCallBack: ((currentValue: Int, clickValue: Int) -> Unit)? = null

    private var binding: LayoutRegisterCompleteProgressBinding =
        LayoutRegisterCompleteProgressBinding.bind(
            View.inflate(
                context,
                R.layout.layout_register_complete_progress,
                this
            )
        )

    /**
     * progress is declared below this block, so its initializer runs later. That is harmless
     * because progress is read only inside the click lambdas, which run after construction has
     * finished.
     */
    init {
        binding.v1.onSafeClick {
            clickCallBack?.invoke(progress, 0)
        }

        binding.u1.onSafeClick {
            // Example: at progress 1 a tap on u1 does nothing; after progress = 2 the same tap
            // calls clickCallBack(2, 1).
            if (progress >= 2) {
                clickCallBack?.invoke(progress, 1)
            }
        }

        binding.w1.onSafeClick {
            if (progress >= 3) {
                clickCallBack?.invoke(progress, 2)
            }
        }
    }

    /**
     * Each branch gives the view at the current position the value 2, views before it 3 and views
     * after it 1. x1 turns green from progress 2 and y1 at 3. The default 1 does not run this
     * setter, and other values change nothing.
     */
    var progress: Int = 1
        set(value) {
            field = value
            when (progress) {
                1 -> {
                    binding.v1.progress = 2
                    binding.u1.progress = 1
                    binding.w1.progress = 1
                    binding.x1.setBackgroundColor(
                        getColorIgnoreVersion(R.color.gray_cccccc)
                    )
                    binding.y1.setBackgroundColor(
                        getColorIgnoreVersion(R.color.gray_cccccc)
                    )
                }

                2 -> {
                    binding.v1.progress = 3
                    binding.u1.progress = 2
                    binding.w1.progress = 1
                    binding.x1.setBackgroundColor(
                        getColorIgnoreVersion(R.color.green_1AAB42)
                    )
                    binding.y1.setBackgroundColor(
                        getColorIgnoreVersion(R.color.gray_cccccc)
                    )
                }

                3 -> {
                    binding.v1.progress = 3
                    binding.u1.progress = 3
                    binding.w1.progress = 2

                    binding.x1.setBackgroundColor(
                        getColorIgnoreVersion(R.color.green_1AAB42)
                    )
                    binding.y1.setBackgroundColor(
                        getColorIgnoreVersion(R.color.green_1AAB42)
                    )
                }
            }
        }

}
