/*
 * Lets a Boolean branch as an expression: yes runs its block only when true, and no only when
 * false.
 */
@file:JvmName("BooleanExtKt")

package org.hl.libary.utils.ext

/**
 * A run block's result is wrapped in WithData; otherwise returns it or runs its fallback when
 * Otherwise arrives.
 */
inline fun <T> Boolean.yes(block: () -> T): BooleanExt<T> =
    when (this) {
        true -> WithData(block())
        else -> Otherwise
    }

inline fun <T> Boolean.no(block: () -> T): BooleanExt<T> =
    when (this) {
        true -> Otherwise
        else -> WithData(block())
    }

inline fun <T> BooleanExt<T>.otherwise(block: () -> T): T =
    when (this) {
        is Otherwise -> block()
        is WithData -> this.data
    }
