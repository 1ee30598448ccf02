package com.tortador.sdklib.net.bgresponse

/**
 * Offline bank deposit form; every field is required, since none has a default.
 */
data class DepositBankCreateModel(
    val photo: String,
    val amount: String,
    val bankexpid: Int,
    val bankname: String,
    val bankaccountname: String,
    val bankaccountnumber: String,
    val remark: String,
    val bankaddress: String
)
