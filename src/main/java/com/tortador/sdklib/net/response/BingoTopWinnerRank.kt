/*
 * One top-winner row. link and nickName may be null, while loginName and payoutAmount default to
 * empty strings.
 */
package com.tortador.sdklib.net.response

data class BingoTopWinnerRank(
    val link: String? = null,
    val nickName: String? = null,
    val loginName: String = "",
    val payoutAmount: String = ""
)
