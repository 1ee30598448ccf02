/*
 * Exception that keeps a response header; its message is the header's errMsg, or a fixed text when
 * either is null.
 */
package com.tortador.sdklib.exception

import ivi.net.base.netlibrary.model.ResponseModel

class C66BizException : Exception {
    val rspHead: ResponseModel.Head?
    constructor(rspHead: ResponseModel.Head?) : super(rspHead?.errMsg ?: "Net error！Please try again later !"){
        this.rspHead = rspHead
    }
}
