package com.tortador.sdklib.net.response

/**
 * auditStatus "-1": no detail to show.
 */
class WinnerDetailInfoRsp {
    var auditStatus: String = ""
}
