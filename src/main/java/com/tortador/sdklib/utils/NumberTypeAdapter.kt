/*
 * Gson adapter that reads JSON into the numeric type named by clazz, starting from a zero of that
 * exact type. NUMBER tokens are read with the reader's matching accessor, STRING tokens go through
 * the safeTo helpers, booleans become 1 or 0, and every other token is skipped. Unreadable values
 * therefore come back as zero instead of failing the whole parse. Writing passes the number
 * straight to the writer.
 */
package com.tortador.sdklib.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import org.hl.libary.utils.ext.safeToDouble
import org.hl.libary.utils.ext.safeToFloat
import org.hl.libary.utils.ext.safeToInt
import org.hl.libary.utils.ext.safeToLong

/**
 * clazz is expected to be a primitive Class such as Integer.TYPE; the branches below match nothing
 * else and fall to their Int zero defaults.
 */
class NumberTypeAdapter<T : Number>(val clazz: Class<T>): TypeAdapter<Number>() {
    override fun write(out: JsonWriter?, value: Number?) {
        out?.value(value)
    }

    override fun read(reader: JsonReader?): T {
        // The default zero is boxed as the requested type, so Long gives 0L and Float gives 0f,
        // and that value is returned when nothing better is read.
        var result: T = when {
            clazz == Byte::class.javaPrimitiveType -> {
                0.toByte() as Number
            }
            clazz == Short::class.javaPrimitiveType -> {
                0.toShort() as Number
            }
            clazz == Int::class.javaPrimitiveType -> {
                0
            }
            clazz == Long::class.javaPrimitiveType -> {
                0L as Number
            }
            clazz == Double::class.javaPrimitiveType -> {
                0.0
            }
            clazz == Float::class.javaPrimitiveType -> {
                0f as Number
            }
            else -> {
                0
            }
        } as T
        // With a null reader the typed zero is returned unchanged.
        reader?.let {
            when (it.peek()) {
                JsonToken.NUMBER -> {
                    try {
                        when {
                            clazz == Byte::class.javaPrimitiveType -> {
                                // Byte and Short read an Int and narrow it, so 300 read for Byte
                                // becomes 44.
                                result = it.nextInt().toByte() as T
                            }
                            clazz == Short::class.javaPrimitiveType -> {
                                result = it.nextInt().toShort() as T
                            }
                            clazz == Int::class.javaPrimitiveType -> {
                                result = it.nextInt() as T
                            }
                            clazz == Long::class.javaPrimitiveType -> {
                                result = it.nextLong() as T
                            }
                            clazz == Double::class.javaPrimitiveType -> {
                                result = it.nextDouble() as T
                            }
                            clazz == Float::class.javaPrimitiveType -> {
                                // Float has no accessor of its own on the reader, so the value is
                                // read as double and narrowed.
                                result = it.nextDouble().toFloat() as T
                            }
                            else -> {
                                it.skipValue()
                                result = 0 as T
                            }
                        }
                    } catch (e: Exception) {
                        // A token that cannot be read as the requested type, such as 1.5 for
                        // nextInt, throws without being consumed; skipping it keeps the reader
                        // aligned and the zero default stays.
                        it.skipValue()
                    }
                }
                JsonToken.STRING -> {
                    val value = it.nextString()
                    when {
                        clazz == Byte::class.javaPrimitiveType -> {
                            // Byte and Short strings are parsed as Int first and then narrowed, as
                            // in the NUMBER case.
                            result = value.safeToInt().toByte() as T
                        }
                        clazz == Short::class.javaPrimitiveType -> {
                            result = value.safeToInt().toShort() as T
                        }
                        clazz == Int::class.javaPrimitiveType -> {
                            result = value.safeToInt() as T
                        }
                        clazz == Long::class.javaPrimitiveType -> {
                            result = value.safeToLong() as T
                        }
                        clazz == Double::class.javaPrimitiveType -> {
                            result = value.safeToDouble() as T
                        }
                        clazz == Float::class.javaPrimitiveType -> {
                            result = value.safeToFloat() as T
                        }
                        else -> result = 0 as T
                    }
                }
                JsonToken.BOOLEAN -> {
                    val value = it.nextBoolean()
                    // true maps to 1 and false to 0.
                    result = (if (value) 1 else 0) as T
                }
                else -> {
                    // Null, array and object tokens are skipped and the typed zero is returned.
                    it.skipValue()
                }
            }
        }
        return result
    }
}
