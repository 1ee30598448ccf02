package com.tortador.sdklib.net.response

/**
 * 1 = on.
 */
data class DepositTypeSwitch(
    val bankaccount: Int = 0,
    val paynamics: Int = 0,
    val deskepayg: Int = 0
)
