/*
 * RadiusTextView subclass that opens the chat through EntryUtil.openChat when tapped, using
 * onSafeClick. The listener is attached in init, so every JvmOverloads constructor gets it.
 */
package com.drasavel.sport.widget

import android.content.Context
import android.util.AttributeSet
import com.aries.ui.view.radius.RadiusTextView
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.utils.ext.onSafeClick

/**
 * 自定义客服文本view
 */
class CustomerServiceTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RadiusTextView(context, attrs, defStyleAttr) {

    init {
        initClickListener()
    }

    private fun initClickListener() {
        this.onSafeClick {
            EntryUtil.openChat()
        }
    }
}
