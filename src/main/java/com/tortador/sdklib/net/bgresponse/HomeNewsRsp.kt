/*
 * Wraps the headline list; data stays null when it is missing.
 */
package com.tortador.sdklib.net.bgresponse

data class HomeNewsRsp(
    val data: List<HomeNewsData>? = null
)
