package com.tortador.sdklib.net.bgresponse

import java.io.Serializable

/**
 * A home popup shown between start_time and end_time; is_login "1" = only for logged-in users.
 */
data class POPUBBOX(
    val start_time: String = "",
    val end_time: String = "",
    val is_login: String = "",
    val img_url: String = ""
) : Serializable
