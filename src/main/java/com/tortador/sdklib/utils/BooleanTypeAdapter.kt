/*
 * Gson adapter that reads loosely typed JSON as a Boolean, defaulting to false. A string counts as
 * true unless it is empty, "false" in any letter case, or "0", so "yes" and "1" both give true. A
 * number counts as true when it is nonzero.
 */
package com.tortador.sdklib.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import org.hl.libary.utils.ext.isNotNullOrEmpty

class BooleanTypeAdapter : TypeAdapter<Boolean>() {
    override fun write(out: JsonWriter?, value: Boolean?) {
        out?.value(value)
    }

    override fun read(reader: JsonReader?): Boolean {
        var result = false
        reader?.let {
            when (reader.peek()) {
                JsonToken.BOOLEAN -> {
                    try {
                        result = it.nextBoolean()
                    } catch (e: Exception) {
                        it.skipValue()
                    }
                }
                JsonToken.NULL -> {
                    // Consuming the null keeps the reader aligned; the result stays false.
                    it.nextNull()
                }
                JsonToken.STRING -> {
                    val value = it.nextString()
                    if (value.isNotNullOrEmpty() &&
                        !value.equals("false", true) &&
                        value != "0"
                    ) {
                        result = true
                    }
                }
                JsonToken.NUMBER -> {
                    result = it.nextInt() != 0
                }
                else -> {
                    // Arrays and objects are skipped whole and read as false.
                    it.skipValue()
                }
            }
        }
        return result
    }

}
