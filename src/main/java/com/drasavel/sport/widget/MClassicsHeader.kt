/*
 * Subclasses SmartRefreshLayout's classic header and sets one option at construction.
 */
package com.drasavel.sport.widget

import android.content.Context
import com.scwang.smart.refresh.header.ClassicsHeader

/**
 * The app's pull-to-refresh header: the classic arrow and text, without the last-update time.
 */
class MClassicsHeader(context: Context) : ClassicsHeader(context) {

    init {
        setEnableLastTime(false)
    }
}
