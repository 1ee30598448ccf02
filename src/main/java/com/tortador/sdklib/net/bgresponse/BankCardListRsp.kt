/*
 * Saved accounts from account/query; null list and 0 when absent.
 */
package com.tortador.sdklib.net.bgresponse

data class BankCardListRsp(
    val accounts: List<GcashAndBankAccount>? = null,
    val reqType: Int = 0
)
