/*
 * Null-safe string extensions: an emptiness check whose contract lets the compiler treat the
 * receiver as non-null after true, and number parsers that trim first and fall back to zero.
 */
@file:JvmName("StringExtKt")

package org.hl.libary.utils.ext

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
fun CharSequence?.isNotNullOrEmpty(): Boolean {
    contract {
        returns(true) implies (this@isNotNullOrEmpty != null)
    }
    return !isNullOrEmpty()
}

/**
 * Null, blank or unparsable text gives 0.
 */
fun String?.safeToInt(): Int = this?.trim()?.toIntOrNull() ?: 0

fun String?.safeToLong(): Long = this?.trim()?.toLongOrNull() ?: 0L

fun String?.safeToFloat(): Float = this?.trim()?.toFloatOrNull() ?: 0f

fun String?.safeToDouble(): Double = this?.trim()?.toDoubleOrNull() ?: 0.0
