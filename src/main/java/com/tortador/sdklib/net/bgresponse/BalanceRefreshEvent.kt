/*
 * Wraps one integer state for a balance refresh.
 */
package com.tortador.sdklib.net.bgresponse

class BalanceRefreshEvent(
    val state: Int
)
