/*
 * Site settings; both fields are nullable and stay null when absent.
 */
package com.tortador.sdklib.net.bgresponse

import java.io.Serializable

data class SiteInfoRsp(
    val onlineCsUrl: String? = null,
    val isOtpSwitch: Boolean? = null
) : Serializable
