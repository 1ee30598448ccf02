// Stand-in for Anko commons' Context helpers (org.jetbrains.anko).
package org.jetbrains.anko

import android.content.Context
import android.view.WindowManager
import androidx.annotation.DimenRes

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

fun Context.dimen(@DimenRes resource: Int): Int = resources.getDimensionPixelSize(resource)
