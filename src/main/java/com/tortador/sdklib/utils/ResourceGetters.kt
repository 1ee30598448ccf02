/*
 * Top-level shortcuts that pass a resource id on to the getString and Int.getColor helpers.
 */
package com.tortador.sdklib.utils

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

fun getString2(@StringRes id: Int): String = getString(id)

fun getColor(@ColorRes id: Int): Int = id.getColor()
