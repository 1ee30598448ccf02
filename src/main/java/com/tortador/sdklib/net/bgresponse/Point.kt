/*
 * A plain pair of x and y doubles; both are required.
 */
package com.tortador.sdklib.net.bgresponse

data class Point(
    val x: Double,
    val y: Double
)
