/*
 * Describes a generic type at run time by returning the given raw class and type arguments.
 */
package ivi.net.base.netlibrary.tools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A generic type built at run time, such as ResponseModel<UserInfo>, for Gson.
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class<?> raw;

    private final Type[] args;

    public ParameterizedTypeImpl(Class<?> raw, Type[] args) {
        this.raw = raw;
        this.args = args;
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns the array itself, so a caller that changes it changes this type.
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        // null marks the raw type as not nested in another type.
        return null;
    }
}
