/*
 * Mutable holder of a winner detail reply's audit status and login name.
 */
package com.tortador.sdklib.net.response

/**
 * auditStatus "-1": no detail to show. loginName is the winner asked for.
 */
class WinnerDetailInfoRsp {
    var auditStatus: String = ""
    var loginName: String = ""
}
