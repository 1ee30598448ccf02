/*
 * Payment kinds with their channels; an absent list stays empty.
 */
package com.tortador.sdklib.net.bgresponse

data class DepositPayWayRsp(
    val payKindRspList: List<PayKindRsp> = emptyList()
)
