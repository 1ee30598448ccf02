/*
 * An exception whose toString gives just its message, or an empty string when the message is null.
 */
package com.tortador.sdklib.utils

/**
 * The request never got an answer: no network, or the connection failed.
 */
class NoNetWorkException(message: String?) : Exception(message) {
    override fun toString(): String = message.orEmpty()
}
