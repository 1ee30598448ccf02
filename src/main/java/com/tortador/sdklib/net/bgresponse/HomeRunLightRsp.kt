/*
 * Wraps a list of response Data items; it is null when absent.
 */
package com.tortador.sdklib.net.bgresponse

data class HomeRunLightRsp(
    val data: List<com.tortador.sdklib.net.response.Data>? = null
)
