package com.tortador.sdklib.net.bgresponse

/**
 * One bank account entry; any missing field defaults to an empty string.
 */
data class DepositBankListRsp(
    val bankcode: String = "",
    val bankname: String = "",
    val bankaccountno: String = "",
    val bankaccountname: String = "",
    val bankaddress: String = ""
)
