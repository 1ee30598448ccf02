package org.hl.libary.utils.ext

/**
 * Result of the branch that ran, handed to otherwise.
 */
class WithData<T>(val data: T) : BooleanExt<T>()
