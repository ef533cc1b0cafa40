/*
 * Wraps one MMKV store, supplied by a subclass through mDefault, in a typed put and a set of typed
 * get overloads. put picks the MMKV encode call from the value's runtime type. The get overloads
 * are chosen at compile time by the type of the default value or class passed in. The store is
 * only read and written through mDefault, so each subclass decides which MMKV instance these calls
 * reach.
 */
package com.welnotix.android.utils.cache

import android.os.Parcelable
import com.tencent.mmkv.MMKV
import org.json.JSONArray
import org.json.JSONObject

abstract class CacheHelper {

    abstract val mDefault: MMKV

    /**
     * JSONObject and JSONArray are stored as their toString() text, so they are read back with
     * get(key, ""), not as objects. Any type not listed, such as a List, throws
     * IllegalArgumentException. Otherwise the result is MMKV's encode result.
     */
    fun put(key: String, value: Any): Boolean {
        return when (value) {
            is String -> mDefault.encode(key, value)
            is Int -> mDefault.encode(key, value)
            is Long -> mDefault.encode(key, value)
            is Float -> mDefault.encode(key, value)
            is Double -> mDefault.encode(key, value)
            is Boolean -> mDefault.encode(key, value)
            is JSONObject -> mDefault.encode(key, value.toString())
            is JSONArray -> mDefault.encode(key, value.toString())
            is Parcelable -> mDefault.encode(key, value)
            else ->
                throw IllegalArgumentException("value is must be basic data type")
        }
    }

    /**
     * The overload follows the default's static type, so get("n", 0) decodes an Int while get("n",
     * 0L) decodes a Long. Read a key with the type it was written as.
     */
    fun get(key: String, defaultValue: String): String = mDefault.decodeString(key, defaultValue)!!

    fun get(key: String, defaultValue: Int): Int = mDefault.decodeInt(key, defaultValue)

    fun get(key: String, defaultValue: Boolean): Boolean = mDefault.decodeBool(key, defaultValue)

    fun get(key: String, defaultValue: Float): Float = mDefault.decodeFloat(key, defaultValue)

    fun get(key: String, defaultValue: Double): Double = mDefault.decodeDouble(key, defaultValue)

    fun get(key: String, defaultValue: Long): Long = mDefault.decodeLong(key, defaultValue)

    /**
     * Returns null when the key is absent or cannot be decoded as tClass.
     */
    fun <T : Parcelable> get(key: String, tClass: Class<T>): T? = mDefault.decodeParcelable(key, tClass)

    fun <T : Parcelable> get(key: String, tClass: Class<T>, defaultValue: T): T? = mDefault.decodeParcelable(key, tClass, defaultValue)

    fun remove(key: String) = mDefault.removeValueForKey(key)
}
