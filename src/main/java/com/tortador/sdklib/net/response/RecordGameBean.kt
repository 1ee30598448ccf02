/*
 * Holds one game record as strings, with winOrLose and status nullable. Being Serializable lets a
 * record travel in an Intent or Bundle.
 */
package com.tortador.sdklib.net.response

import java.io.Serializable

data class RecordGameBean(
    val winOrLose: String? = null,
    val platform: String = "",
    val gameType: String = "",
    val gameName: String = "",
    val betTime: String = "",
    val betAmount: String = "",
    val payoutTime: String = "",
    val status: String? = null
) : Serializable
