/*
 * Holds an optional star level, null when the reply omits it.
 */
package com.tortador.sdklib.net.response

data class UserInfo(
    val starLevel: Int? = null
)
