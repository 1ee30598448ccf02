package com.tortador.sdklib.net.bgresponse

/**
 * One live bingo table; gmtype "TBGO" (mega) or "FBGO" (rush).
 */
data class Table(
    val vid: String = "",
    val isMaintain: Boolean = false,
    val gmtype: String = "",
    val addr: List<Addr>? = null,
    val players: String = "",
    val jackPotShow: String = "",
    val gameRoom: String = "",
    val totalpool: String? = null,
    val jackpool: String? = null,
    val maintenancePeriod: String? = null
)
