/*
 * Inflates layout_tag_view into this RadiusLinearLayout while the binding field initializes. The
 * delete icon and left text are exposed through getters that read that binding.
 */
package com.drasavel.sport.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.aries.ui.view.radius.RadiusLinearLayout
import com.drasavel.sport.R
import com.drasavel.sport.databinding.LayoutTagViewBinding

class TagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RadiusLinearLayout(context, attrs) {
    val binding: LayoutTagViewBinding =
        LayoutTagViewBinding.bind(inflate(context, R.layout.layout_tag_view, this))

    var platform = false

    private fun initView(context: Context?, attrs: AttributeSet?) {

    }

    init {
        initView(context, attrs)
        // This init block runs after the property initializers above it, so every instance
        // finishes construction with platform set to true.
        platform = true
    }

    val ivDelete: ImageView
        get() = binding.ivDelete

    val tvLeft: TextView
        get() = binding.tvLeft
}
