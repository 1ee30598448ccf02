/*
 * Holds one web URL, empty by default.
 */
package com.tortador.sdklib.net.response

data class WelcomeInfo(
    val mWebUrl: String = ""
)
