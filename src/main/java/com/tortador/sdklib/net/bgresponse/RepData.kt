/*
 * Captcha payload: base64 jigsaw and original images, a result flag, a secret key and a token.
 */
package com.tortador.sdklib.net.bgresponse

data class RepData(
    val jigsawImageBase64: String,
    val originalImageBase64: String,
    val result: Boolean,
    val secretKey: String,
    val token: String
)
