package com.tortador.sdklib.net.bgresponse

/**
 * payKind 1 = online, 2 = offline.
 */
data class PayType(
    val payKind: Int = 0,
    val payTypeName: String = "",
    val payType: Int = 0,
    val channels: List<PayChannelData> = emptyList()
)
