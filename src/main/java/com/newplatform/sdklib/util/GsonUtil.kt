/*
 * All gateway parsing and param serialization go through this Gson, so changing its setup affects
 * every request.
 */
package com.newplatform.sdklib.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tortador.sdklib.utils.GsonPrimitiveAdapterFactory

/**
 * The one Gson of the app: nulls and loosely typed primitives are read leniently.
 */
object GsonUtil {

    val gson: Gson = GsonBuilder().registerTypeAdapterFactory(GsonPrimitiveAdapterFactory()).create()

    fun toJson(any: Any?): String = gson.toJson(any)
}
