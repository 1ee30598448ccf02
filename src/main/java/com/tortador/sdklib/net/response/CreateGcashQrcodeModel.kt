/*
 * Input for DepositBussiness.createQrcodeOrder, which sends both fields under the keys amount and
 * payType.
 */
package com.tortador.sdklib.net.response

data class CreateGcashQrcodeModel(
    val amount: String,
    val payType: Int
)
