/*
 * One latest-winner row. Only nickName may be null; the other fields default to empty strings.
 */
package com.tortador.sdklib.net.response

data class BingoLatestWinnerRank(
    val nickName: String? = null,
    val loginName: String = "",
    val payoutAmount: String = "",
    val payoutTime: String = ""
)
