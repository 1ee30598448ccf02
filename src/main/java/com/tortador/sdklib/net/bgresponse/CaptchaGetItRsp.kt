/*
 * Captcha response holding a code, a message, a success flag and a RepData payload.
 */
package com.tortador.sdklib.net.bgresponse

class CaptchaGetItRsp(
    val repCode: String,
    val repData: RepData,
    val repMsg: String,
    val success: Boolean
)
