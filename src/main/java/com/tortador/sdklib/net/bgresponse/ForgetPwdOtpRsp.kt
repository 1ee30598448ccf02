/*
 * Password reset reply; loginName is null when it isn't returned.
 */
package com.tortador.sdklib.net.bgresponse

data class ForgetPwdOtpRsp(
    val loginName: String? = null
)
