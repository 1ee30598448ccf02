/*
 * The getTicket reply; ticket stays null when the body omits it.
 */
package com.tortador.sdklib.net.bgresponse

data class GetTicketRsp(
    val ticket: String? = null
)
