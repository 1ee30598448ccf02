/*
 * Gson adapter that reads a JSON number or numeric string into a BigDecimal and writes values back
 * with the writer's number output. Any other token, unparsable text or null reader gives zero.
 */
package com.tortador.sdklib.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.math.BigDecimal

class BigDecimalTypeAdapter : TypeAdapter<BigDecimal>() {
    override fun write(out: JsonWriter?, value: BigDecimal?) {
        out?.value(value)
    }

    override fun read(reader: JsonReader?): BigDecimal {
        var result = BigDecimal(0)
        reader?.let {
            when (it.peek()) {
                JsonToken.NUMBER,
                JsonToken.STRING -> {
                    try {
                        result = BigDecimal(it.nextString())
                    } catch (e: Exception) {
                        // nextString has already read the token, so the zero stays and nothing is skipped.
                    }
                }
                else -> {
                    // Null, boolean, array and object tokens are consumed so the reader stays on
                    // the next value.
                    it.skipValue()
                }
            }
        }
        return result
    }
}
