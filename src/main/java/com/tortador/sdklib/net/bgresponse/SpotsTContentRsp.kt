/*
 * One sport tile: an optional image and its game item.
 */
package com.tortador.sdklib.net.bgresponse

data class SpotsTContentRsp(
    val image: String? = null,
    val gameDataItem: com.tortador.sdklib.net.response.GameDataItem = com.tortador.sdklib.net.response.GameDataItem()
)
