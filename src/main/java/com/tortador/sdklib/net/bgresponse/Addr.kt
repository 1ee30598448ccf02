package com.tortador.sdklib.net.bgresponse

/**
 * A stream of a table: name "m_main" is the main one, played as addr + ".flv".
 */
data class Addr(
    val name: String = "",
    val addr: String = ""
)
