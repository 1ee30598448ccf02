/*
 * A payment kind code with its channels, an empty list by default.
 */
package com.tortador.sdklib.net.bgresponse

data class PayKindRsp(
    val kindCode: String = "",
    val channels: List<PayChannelData> = emptyList()
)
