package org.hl.libary.utils.ext

/**
 *
 * boolean.yes{...}.otherwise {...}
 *
 * 当且仅当为ture时执行闭包中代码
 * 当且仅当为ture时返回WithData
 *
 * 当为false时执行otherwise中代码
 * 当为false时返回Otherwise
 */
sealed class BooleanExt<out T>
