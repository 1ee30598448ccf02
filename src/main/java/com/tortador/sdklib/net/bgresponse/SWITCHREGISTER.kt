/*
 * A Serializable holder of one switch value, kept as raw text.
 */
package com.tortador.sdklib.net.bgresponse

import java.io.Serializable

data class SWITCHREGISTER(
    val switch: String = ""
) : Serializable
