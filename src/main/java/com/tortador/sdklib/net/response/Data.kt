package com.tortador.sdklib.net.response

/**
 * A payout: payoutTime is "MM/dd/yyyy HH:mm:ss".
 */
data class Data(
    val payoutTime: String = "",
    val payoutAmount: String = "",
    val gameName: String = "",
    val nickName: String? = null,
    val loginName: String = "",
    val headShot: String? = null,
    val platform: String = ""
)
