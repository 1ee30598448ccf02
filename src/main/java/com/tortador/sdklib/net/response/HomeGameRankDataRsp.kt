/*
 * Kotlin callers who construct this without arguments get empty lists and zero player counts. The
 * slot and poker ranks reuse HomeRunLightRsp and may be null.
 */
package com.tortador.sdklib.net.response

data class HomeGameRankDataRsp(
    val bingoRushLatestWinnerRank: List<BingoLatestWinnerRank> = emptyList(),
    val bingoMegaLatestWinnerRank: List<BingoLatestWinnerRank> = emptyList(),
    val bingoRushTopWinnerRank: List<BingoTopWinnerRank> = emptyList(),
    val bingoMegaTopWinnerRank: List<BingoTopWinnerRank> = emptyList(),
    val slotLatestWinnerRank: com.tortador.sdklib.net.bgresponse.HomeRunLightRsp? = null,
    val pokerLatestWinnerRank: com.tortador.sdklib.net.bgresponse.HomeRunLightRsp? = null,
    val slotTotalPlayers: Int = 0,
    val pokerTotalPlayers: Int = 0
)
