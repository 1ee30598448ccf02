/*
 * Holds a promo item's target URL, image URL and title, each empty by default.
 */
package com.tortador.sdklib.net.response

data class PromoBean(
    val targetUrl: String = "",
    val imgUrl: String = "",
    val title: String = ""
)
