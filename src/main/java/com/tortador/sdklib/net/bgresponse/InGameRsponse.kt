package com.tortador.sdklib.net.bgresponse

/**
 * url is the game page to open.
 */
data class InGameRsponse(
    val url: String = ""
)
