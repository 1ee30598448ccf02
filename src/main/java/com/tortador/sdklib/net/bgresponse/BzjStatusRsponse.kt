/*
 * collectionInfo is untyped, so Gson fills it with maps, lists or primitives.
 */
package com.tortador.sdklib.net.bgresponse

data class BzjStatusRsponse(
    val collectionInfo: Any? = null
)
