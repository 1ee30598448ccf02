/*
 * Holds one record detail: an integer status, defaulting to 0, plus amounts, type, time, charge
 * and id as strings.
 */
package com.tortador.sdklib.net.response

data class RecordDetailRsp(
    val status: Int = 0,
    val preAmount: String = "",
    val amount: String = "",
    val businessType: String = "",
    val time: String = "",
    val charged: String = "",
    val businessId: String = ""
)
