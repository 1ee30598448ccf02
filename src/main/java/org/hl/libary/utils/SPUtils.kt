/*
 * Key-value storage in private SharedPreferences.
 */
package org.hl.libary.utils

import android.content.Context

/**
 * Values kept in one SharedPreferences file of the app. Without a context nothing is stored and
 * reads give the default.
 */
object SPUtils {
    private const val SP_NAME = "hl_libary_sp"

    private fun sp(context: Context?) = context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /** "" when nothing is stored and defValue is null */
    @JvmStatic
    fun getString(key: String, defValue: String?, context: Context?): String =
        sp(context)?.getString(key, defValue) ?: defValue ?: ""

    @JvmStatic
    fun putString(key: String, value: String?, context: Context?) {
        // A null value removes the key. apply writes to disk in the background, while reads see
        // the new value at once.
        sp(context)?.edit()?.putString(key, value)?.apply()
    }

    fun getBoolean(key: String, defValue: Boolean, context: Context?): Boolean =
        sp(context)?.getBoolean(key, defValue) ?: defValue

    fun putBoolean(key: String, value: Boolean, context: Context?) {
        sp(context)?.edit()?.putBoolean(key, value)?.apply()
    }
}
