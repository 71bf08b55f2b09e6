package com.dorsario.client.android.mvpframe.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 描述: 由 BaseFrame* 的泛型参数创建 presenter 与 model
 */
public class GenericUtil {

    /**
     * A new instance of the i-th type argument of the first generic superclass of o that has two,
     * walking up the hierarchy: many screens inherit the pair from a list base class.
     */
    public static Object getInstance(Object o, int i) {
        Class<?> c = o.getClass();
        Type t = c.getGenericSuperclass();
        while (!(t instanceof ParameterizedType && ((ParameterizedType) t).getActualTypeArguments().length == 2)) {
            c = c.getSuperclass();
            t = c.getGenericSuperclass();
        }
        try {
            return ((Class<?>) ((ParameterizedType) t).getActualTypeArguments()[i]).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
