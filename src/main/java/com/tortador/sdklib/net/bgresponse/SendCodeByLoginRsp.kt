/*
 * messageId is what loginByMobileNo takes along with the SMS code.
 */
package com.tortador.sdklib.net.bgresponse

data class SendCodeByLoginRsp(
    val messageId: String = ""
)
