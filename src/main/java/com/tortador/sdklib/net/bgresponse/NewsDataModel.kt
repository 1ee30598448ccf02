package com.tortador.sdklib.net.bgresponse

/**
 * postType 5 is a milestone; publishDate is "yyyy-MM-dd HH:mm:ss".
 */
data class NewsDataModel(
    val id: Int = 0,
    val postType: Int = 0,
    val postTypeStr: String = "",
    val publishDate: String = "",
    val title: String = "",
    val titleUrl: String = ""
)
