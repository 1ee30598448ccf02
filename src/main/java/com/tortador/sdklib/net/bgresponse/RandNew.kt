/*
 * A Serializable news item with an introduction; every field defaults to empty text.
 */
package com.tortador.sdklib.net.bgresponse

import java.io.Serializable

data class RandNew(
    val publishDate: String = "",
    val postTypeStr: String = "",
    val titleUrl: String = "",
    val title: String = "",
    val introduce: String = ""
) : Serializable
