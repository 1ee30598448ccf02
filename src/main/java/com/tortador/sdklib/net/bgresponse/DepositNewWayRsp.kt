/*
 * Deposit payment types; payTypes stays null when the list is absent.
 */
package com.tortador.sdklib.net.bgresponse

data class DepositNewWayRsp(
    val payTypes: List<PayType>? = null
)
