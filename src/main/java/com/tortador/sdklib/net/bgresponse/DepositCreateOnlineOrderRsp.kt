/*
 * Online deposit reply; payUrl is empty when the server omits it.
 */
package com.tortador.sdklib.net.bgresponse

data class DepositCreateOnlineOrderRsp(
    val payUrl: String = ""
)
