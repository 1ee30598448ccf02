/*
 * One news headline with its link, id and publish date, empty by default.
 */
package com.tortador.sdklib.net.bgresponse

data class HomeNewsData(
    val id: Int = 0,
    val title: String = "",
    val titleUrl: String = "",
    val publishDate: String = ""
)
