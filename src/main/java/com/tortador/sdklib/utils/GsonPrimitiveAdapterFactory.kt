/*
 * Gson calls create once per requested type, and this factory answers for primitive and boxed
 * numbers and booleans, String and BigDecimal with adapters that tolerate mismatched JSON tokens
 * instead of throwing. Any other type gets null, so Gson falls through to its remaining factories.
 */
package com.tortador.sdklib.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

import java.math.BigDecimal

/**
 * @Description: 作用在基本问题，针对 Int , Long , Boolean , String 的返回处理
 */
class GsonPrimitiveAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T>? {
        // rawType drops generic parameters; a null type gives a null target, which matches no
        // branch and returns null.
        var targetType = type?.rawType
        //Java基本数据类型和其封装类
        return when (targetType) {
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaObjectType -> {
                // The unchecked casts are needed because create is generic in T and the branch has
                // already fixed T to the adapter's type.
                BooleanTypeAdapter() as TypeAdapter<T>
            }
            Byte::class.javaPrimitiveType,
            Byte::class.javaObjectType -> {
                // NumberTypeAdapter compares its class against primitive classes only, so both the
                // boxed and primitive branches pass the primitive class to share one conversion
                // path.
                NumberTypeAdapter(Byte::class.javaPrimitiveType!!) as TypeAdapter<T>
            }
            Short::class.javaPrimitiveType,
            Short::class.javaObjectType -> {
                NumberTypeAdapter(Short::class.javaPrimitiveType!!) as TypeAdapter<T>
            }
            Integer.TYPE,
            Integer::class.java -> {
                NumberTypeAdapter(Integer.TYPE) as TypeAdapter<T>
            }
            java.lang.Long.TYPE,
            java.lang.Long::class.java -> {
                NumberTypeAdapter(java.lang.Long.TYPE) as TypeAdapter<T>
            }
            java.lang.Float.TYPE,
            java.lang.Float::class.java -> {
                NumberTypeAdapter(java.lang.Float.TYPE) as TypeAdapter<T>
            }
            java.lang.Double.TYPE,
            java.lang.Double::class.java -> {
                NumberTypeAdapter(java.lang.Double.TYPE) as TypeAdapter<T>
            }
            String::class.java -> {
                StringTypeAdapter() as TypeAdapter<T>
            }
            BigDecimal::class.java -> {
                BigDecimalTypeAdapter() as TypeAdapter<T>
            }
            else -> null
        }
    }
}
