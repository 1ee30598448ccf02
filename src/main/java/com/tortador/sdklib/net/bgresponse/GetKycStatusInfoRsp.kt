package com.tortador.sdklib.net.bgresponse

/**
 * The date each KYC switch took effect, "yyyy-MM-dd HH:mm:ss".
 */
data class GetKycStatusInfoRsp(
    val KYC_LOGIN: String? = null,
    val KYC_GAME: String? = null,
    val KYC_WITHDRAW: String? = null
)
