package com.tortador.sdklib.net.bgresponse

/**
 * payFee is per mille of the amount.
 */
data class PayChannelData(
    val amounts: MutableList<String> = mutableListOf(),
    val payName: String = "",
    val minAmount: Int = 0,
    val maxAmount: Int = 0,
    val payFee: Int = 0,
    val payType: Int = 0,
    val payId: String = "",
    val payKind: Int = 0
)
