/*
 * One saved account from account/query: its number and id, empty by default.
 */
package com.tortador.sdklib.net.bgresponse

data class GcashAndBankAccount(
    val accountNo: String = "",
    val accountId: String = ""
)
