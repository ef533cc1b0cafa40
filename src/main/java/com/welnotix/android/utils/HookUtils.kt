package com.welnotix.android.utils

import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Reflection helpers for reaching fields that a library keeps private, and the check that an observer
 * class is a plain named class (kept alive by its owner rather than by a capturing scope).
 */
object HookUtils {

    /**
     * True for a top-level or static nested class; false for anonymous, local, synthetic (lambda) and
     * inner classes.
     */
    @JvmStatic
    fun isNormalClass(clazz: Class<*>): Boolean {
        if (clazz.isAnonymousClass || clazz.isLocalClass || clazz.isSynthetic) {
            return false
        }
        return clazz.enclosingClass == null || Modifier.isStatic(clazz.modifiers)
    }

    /**
     * The field declared under this name by the class or its nearest superclass that has it, made
     * accessible; null when none declares it.
     */
    @JvmStatic
    fun getDeclaredField(clazz: Class<*>, name: String): Field? {
        var c: Class<*>? = clazz
        while (c != null) {
            try {
                return c.getDeclaredField(name).apply { isAccessible = true }
            } catch (e: NoSuchFieldException) {
                c = c.superclass
            }
        }
        return null
    }

    @JvmStatic
    fun fieldGetValue(field: Field?, target: Any?): Any? = field?.get(target)

    @JvmStatic
    fun fieldSetValue(field: Field?, target: Any?, value: Any?) {
        field?.set(target, value)
    }
}
