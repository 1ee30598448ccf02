package com.tortador.sdklib.utils

object SmallUtils {

    /** Joins with exactly one "/" between base and rel. */
    @JvmStatic
    fun joinUrl(base: String, rel: String): String = base.trimEnd('/') + "/" + rel.trimStart('/')
}
