/*
 * Builds ResponseModel heads so that errors found in the app have the same code-and-message shape
 * as server errors.
 */
package com.tortador.sdklib.exception

import ivi.net.base.netlibrary.model.ResponseModel

object ExceptionConstants {

    /** A head for errors found on this side, thrown as C66BizException(head). */
    fun build(code: String, msg: String): ResponseModel.Head = ResponseModel.Head(code, msg)
}
