/*
 * Input for GcashCardBussiness.createGash. cardType defaults to "BANK_CARD", and a null bankName
 * or firstName is left out of the request.
 */
package com.tortador.sdklib.net.response

data class CreateBankCard(
    val bankName: String?,
    val cardNo: String,
    val withdrawPassWord: String,
    val cardType: String = "BANK_CARD",
    val isManual: Boolean,
    val firstName: String?
)
