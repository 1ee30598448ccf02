/*
 * Gson adapter that reads JSON strings and numbers as text and returns an empty string, never
 * null, for any other token or unreadable value.
 */
package com.tortador.sdklib.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class StringTypeAdapter : TypeAdapter<String?>() {
	override fun read(reader: JsonReader?): String {
		reader?.let {
			when (reader.peek()) {
				JsonToken.NUMBER,
				JsonToken.STRING -> return try {
					reader.nextString()
				} catch (e: Exception) {
					reader.skipValue()
					""
				}
				else -> {
					reader.skipValue()
				}
			}
		}
		return ""
	}

	override fun write(out: JsonWriter?, value: String?) {
		// Writes the value unchanged, null included.
		out?.value(value)
	}
}
