package com.welnotix.android.utils.cache

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate keyed by the property name. The first read decodes and keeps the value in
 * memory. Reads and writes hold the delegate's lock, so a read on another thread that decodes the
 * stored value cannot put it over a value written meanwhile.
 */
class CacheProperty<V>(private val decode: (String) -> V,
                       private val encode: (Pair<String, V>) -> Boolean) : ReadWriteProperty<Cache, V> {

    private var cache: V? = null

    @Synchronized
    override fun getValue(thisRef: Cache, property: KProperty<*>): V {
        // A null decode result is not kept, so it is decoded again on every read.
        return cache ?: decode.invoke(property.name).also { cache = it }
    }

    @Synchronized
    override fun setValue(thisRef: Cache, property: KProperty<*>, value: V) {
        // The in-memory value changes only when encode reports success.
        if (encode.invoke(property.name to value)) {
            cache = value
        }
    }
}
