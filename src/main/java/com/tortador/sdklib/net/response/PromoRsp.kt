/*
 * Wraps a list of PromoBean items, null when the reply has none.
 */
package com.tortador.sdklib.net.response

data class PromoRsp(
    val data: List<PromoBean>? = null
)
