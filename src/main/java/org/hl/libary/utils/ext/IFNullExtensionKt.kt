/*
 * Null-checked branching: ifNonNull runs its block when non-null and returns Negative, whose
 * otherwise runs only on null; ifNull mirrors this through Active.
 */
@file:JvmName("IFNullExtensionKt")

package org.hl.libary.utils.ext

inline fun <T> T?.ifNonNull(block:(T)->Unit):Negative<T>{
    if(this != null){
        block(this)
    }

    return Negative(this)
}

inline fun <T> T?.ifNull(block:()->Unit):Active<T>{
    if(this == null){
        block()
    }
    return Active(this)
}

inline fun <T> Active<T>.otherwise(block:(T)->Unit){
    this.data?.let(block)
}

inline fun <T> Negative<T>.otherwise(block:()->Unit){
    if(this.data == null){
        block()
    }
}
