/*
 * Sports page data. Absent fields become empty lists or a default GameDataItem.
 */
package com.tortador.sdklib.net.bgresponse

data class SportsThemeRsp(
    val validHotMatch: List<HotMatchRsp> = emptyList(),
    val validSports: List<SportResRsp> = emptyList(),
    val gameDataItem: com.tortador.sdklib.net.response.GameDataItem = com.tortador.sdklib.net.response.GameDataItem()
)
