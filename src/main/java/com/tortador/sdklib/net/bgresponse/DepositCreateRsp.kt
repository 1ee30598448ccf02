/*
 * Reply to creating a deposit order: the paying account, the amount, the receipt picture, the
 * order id and its validity. Every field is a string and defaults to empty.
 */
package com.tortador.sdklib.net.bgresponse

data class DepositCreateRsp(
    val amount: String = "",
    val bankAccountName: String = "",
    val bankAccountNumber: String = "",
    val bankName: String = "",
    val depositReceiptPic: String = "",
    val depositRequestId: String = "",
    val flag: String = "",
    val orderValidTime: String = ""
)
