/*
 * SMS check reply: a message id and a validation id, both empty by default.
 */
package com.tortador.sdklib.net.bgresponse

data class VerifySmsCodeRsp(
    val messageId: String = "",
    val validateId: String = ""
)
