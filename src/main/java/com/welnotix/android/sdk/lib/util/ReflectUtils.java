package com.welnotix.android.sdk.lib.util;

import java.lang.reflect.Method;

/**
 * Small reflection helpers for parsed results and command handlers.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * The object itself, or when it is null a new instance of its class (an empty String, an
     * empty model), so getters of parsed results never hand out null. Null only when the class
     * cannot be made.
     */
    public static <T> T notNullInstance(T obj, Class<T> clazz) {
        if (obj != null) {
            return obj;
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The method of that name and parameter types, declared by the class or one of its
     * superclasses, at any access level (made accessible).
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }
}
