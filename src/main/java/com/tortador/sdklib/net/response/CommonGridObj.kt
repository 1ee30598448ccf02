package com.tortador.sdklib.net.response

/**
 * A money grid cell; id -1 is the custom amount.
 */
data class CommonGridObj(
    val id: String,
    val content: CharSequence
)
