/*
 * Live bingo tables; tableList stays null when the field is absent.
 */
package com.tortador.sdklib.net.bgresponse

data class BingoHomeInfoRsp(
    val tableList: List<Table>? = null
)
