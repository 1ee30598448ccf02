/*
 * Captcha check result: a code, its message and a success flag.
 */
package com.tortador.sdklib.net.bgresponse

data class CaptchaCheckItRsp(
    val repCode: String = "",
    val repMsg: String = "",
    val success: Boolean = false
)
