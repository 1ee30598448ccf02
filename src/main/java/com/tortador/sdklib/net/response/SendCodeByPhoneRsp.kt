/*
 * Holds the message id from a send-code reply, empty by default.
 */
package com.tortador.sdklib.net.response

data class SendCodeByPhoneRsp(
    val messageId: String = ""
)
