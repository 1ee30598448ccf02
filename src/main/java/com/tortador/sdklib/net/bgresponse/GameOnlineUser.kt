/*
 * Serializable entry giving one game kind's online count; jsonConfig is nullable and defaults to
 * an empty string.
 */
package com.tortador.sdklib.net.bgresponse

import java.io.Serializable

data class GameOnlineUser(
    val gameKindId: Int,
    val gameKindName: String,
    val jsonConfig: String? = "",
    val logoUrl: String,
    val onlineNum: String
) : Serializable
