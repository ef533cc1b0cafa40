/*
 * Builds CacheProperty instances for a Cache by pairing a decode lambda, which reads one MMKV key,
 * with an encode lambda, which writes a pair's first as the key and its second as the value.
 * Numeric and boolean variants pass their default into MMKV's typed decode. String, string-set,
 * bytes and parcelable variants return null for a missing key, and their overloads that take a
 * default replace that null with the elvis operator.
 */
package com.welnotix.android.utils.cache

import android.os.Parcelable

/**
 * With the default of 0, a missing key and a stored 0 decode to the same value.
 */
inline fun Cache.intCache(default: Int = 0) = CacheProperty(
    decode = { cache.decodeInt(it, default) },
    encode = { cache.encode(it.first, it.second) }
)

inline fun Cache.longCache(default: Long = 0) = CacheProperty(
    decode = { cache.decodeLong(it, default) },
    encode = { cache.encode(it.first, it.second) }
)

inline fun Cache.booleanCache(default: Boolean = false) = CacheProperty(
    decode = { cache.decodeBool(it, default) },
    encode = { cache.encode(it.first, it.second) }
)

inline fun Cache.floatCache(default: Float = 0f) = CacheProperty(
    decode = { cache.decodeFloat(it, default) },
    encode = { cache.encode(it.first, it.second) }
)

inline fun Cache.doubleCache(default: Double = 0.0) = CacheProperty(
    decode = { cache.decodeDouble(it, default) },
    encode = { cache.encode(it.first, it.second) }
)

inline fun Cache.stringCache() = CacheProperty(
    decode = { cache.decodeString(it) },
    encode = { cache.encode(it.first, it.second) }
)

/**
 * For example, stringCache("guest") yields "guest" until a value is stored under the key.
 */
inline fun Cache.stringCache(default: String) = CacheProperty(
    decode = { cache.decodeString(it) ?: default },
    encode = { cache.encode(it.first, it.second) }
)

inline fun Cache.stringSetCache() = CacheProperty(
    decode = { cache.decodeStringSet(it) },
    encode = { cache.encode(it.first, it.second) }
)

inline fun Cache.stringSetCache(default: Set<String>) = CacheProperty(
    decode = { cache.decodeStringSet(it) ?: default },
    encode = { cache.encode(it.first, it.second) }
)

inline fun Cache.bytesCache() = CacheProperty(
    decode = { cache.decodeBytes(it) },
    encode = { cache.encode(it.first, it.second) }
)

inline fun Cache.bytesCache(default: ByteArray) = CacheProperty(
    decode = { cache.decodeBytes(it) ?: default },
    encode = { cache.encode(it.first, it.second) }
)

/**
 * Because T is reified, T::class.java can be handed to decodeParcelable without the caller passing
 * a class object.
 */
inline fun <reified T : Parcelable> Cache.parcelableCache() = CacheProperty(
    decode = { cache.decodeParcelable<T>(it, T::class.java) },
    encode = { cache.encode(it.first, it.second) }
)

inline fun <reified T : Parcelable> Cache.parcelableCache(default: T) = CacheProperty(
    decode = { cache.decodeParcelable(it, T::class.java) ?: default },
    encode = { cache.encode(it.first, it.second) }
)
