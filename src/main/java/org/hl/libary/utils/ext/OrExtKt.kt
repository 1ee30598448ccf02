/*
 * Default-value fallbacks: each overload returns its receiver unless it is null, and the String
 * and generic versions also replace an empty string.
 */
@file:JvmName("OrExtKt")

package org.hl.libary.utils.ext

import java.math.BigDecimal

/**
 * 给String类型插入一个默认值,当给定的String类型为null或空字符串时使用
 */
fun String?.or(default:String = ""):String{
    // Only null and "" are replaced; text of a single space is kept as it is.
    return if(this == null || "" == this) default else this
}

/**
 * 给泛型插入一个默认值
 */
infix fun <T : Any> T?.or(any: T): T {
    // The "" comparison can only match when T is String, so for other types only null falls back;
    // the infix form reads value or fallback.
    return if (this == null || "" == this) any else this
}

/**
 * 给Number类型插入一个默认值,当给定的Number类型为null时使用
 */
fun Number?.or(default: Number = 0):Number{
    // The default 0 is an Int, so a null Number yields Int 0 whatever numeric type was expected.
    return this ?: default
}

/**
 * 给Byte类型插入一个默认值,当给定的Byte类型为null时使用
 */
fun Byte?.or(b: Byte = 0):Byte{
    return this ?: b
}

/**
 * 给Short类型插入一个默认值,当给定的Short类型为null时使用
 */
fun Short?.or(s: Short = 0):Short{
    return this ?: s
}

/**
 * 给Int类型插入一个默认值,当给定的Int类型为null时使用
 */
fun Int?.or(i: Int = 0):Int{
    return this ?: i
}

/**
 * 给BigDecimal类型插入一个默认值,当给定的BigDecimal类型为null时使用
 */
fun BigDecimal?.or(default: BigDecimal = BigDecimal.ZERO):BigDecimal{
    return this ?: default
}

/**
 * 给Float类型插入一个默认值,当给定的Float类型为null时使用
 */
fun Float?.or(f: Float = 0.0F):Float{
    return this ?: f
}

/**
 * 给Long类型插入一个默认值,当给定的Long类型为null时使用
 */
fun Long?.or(l: Long = 0L):Long{
    return this ?: l
}

/**
 * 给Double类型插入一个默认值,当给定的Double类型为null时使用
 */
fun Double?.or(d: Double = 0.0):Double{
    return this ?: d
}

/**
 * 给Boolean类型插入一个默认值,当给定的Boolean类型为null时使用
 */
fun Boolean?.or(z: Boolean = false):Boolean{
    return this ?: z
}
