/*
 * Holds one request's state as a status, optional data, a message and an error head, built only
 * through the companion's factories. LOADING and SUCCESS values share one prepared head, so
 * errorInfo is never null.
 */
package com.drasavel.sport.repository

import com.tortador.sdklib.exception.C66BizException
import com.tortador.sdklib.exception.ExceptionConstants
import ivi.net.base.netlibrary.model.ResponseModel

enum class Status { LOADING, SUCCESS, ERROR }

/**
 * The state of one request as the views observe it. errorInfo is the server's head on a refused
 * request, or a head made from the failure otherwise.
 */
class ResponseData<T>(
    val status: Status,
    val data: T?,
    val message: String,
    val errorInfo: ResponseModel.Head
) {
    companion object {
        /**
         * Built once and shared by every loading and success value.
         */
        private val noError: ResponseModel.Head = ExceptionConstants.build("", "")

        fun <T> loading(): ResponseData<T> = ResponseData(Status.LOADING, null, "", noError)

        fun <T> success(data: T?): ResponseData<T> = ResponseData(Status.SUCCESS, data, "", noError)

        fun <T> error(e: Throwable): ResponseData<T> {
            // A C66BizException keeps the head it carries; any other failure gets a new head made
            // from the exception's message, or from toString() when the message is null.
            val head = (e as? C66BizException)?.rspHead ?: ExceptionConstants.build("", e.message ?: e.toString())
            // The message prefers the exception's own message and falls back to the head's errMsg,
            // so a C66BizException without a message still carries the server's text.
            return ResponseData(Status.ERROR, null, e.message ?: head.errMsg, head)
        }

        /**
         * An answer that came back without what was asked for, as an error; null when there was none.
         */
        fun from(rsp: Any?): ResponseData<*>? =
            rsp?.let { error<Any>(C66BizException(ExceptionConstants.build("GW_03", "net error,try later!"))) }
    }
}
