/*
 * Holds shared constants and a global Context. The context is captured once, when the companion is
 * first accessed.
 */
package org.hl.libary

import android.content.Context
import org.hl.libary.utils.ContextUtil

class LibGlobals {
    companion object {
         //常量
        val LIB_LOG_TAG = "hlapp"
        var AREA_LIMIT = false
        const val KEY_INTENT_JUMP_DATA = "KEY_INTENT_JUMP_DATA"

         //变量
        var context: Context

        /**
         * This runs on the first access to any companion member, so ContextUtil must already have
         * a context at that point.
         */
        init {
            context = ContextUtil.getContext()
        }
    }
}
