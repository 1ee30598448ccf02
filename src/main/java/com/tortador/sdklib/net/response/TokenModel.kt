/*
 * Holds a token string. parse32ByteToken returns at most its first 32 characters.
 */
package com.tortador.sdklib.net.response

data class TokenModel(
    val token: String = ""
) {
    fun parse32ByteToken(): String = token.take(32)
}
