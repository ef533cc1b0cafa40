/*
 * Keeps values in the multi-process MMKV store "FlintCache" and decodes JSON strings kept there
 * into objects through JSONUtils. The typed put and get come from CacheHelper, because mDefault
 * points at the same store.
 */
package com.welnotix.android.utils.cache

import android.os.Parcelable
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.ext.log
import com.tencent.mmkv.MMKV

object FlintCache : CacheHelper(), Cache {

    val TAG = "FlintCache"
    override val cache: MMKV = MMKV.mmkvWithID("FlintCache", MMKV.MULTI_PROCESS_MODE)
    override val mDefault: MMKV = cache

    /**
     * The class comes from the runtime type of the clazz instance. If the stored string is missing
     * or parses to null, a new instance is built with the no-argument constructor. Any exception,
     * including one from that constructor, is logged and gives null.
     */
    fun <T : Parcelable> getObject(key: String, clazz: T): T? {
        return try {
            JSONUtils.fromJsonString(cache.getString(key, ""), clazz::class.java) ?: clazz::class.java.newInstance()
        } catch (e: Exception) {
            e.log()
            null
        }
    }

    /**
     * Unlike getObject, this has no fallback instance, so a null parse returns null.
     */
    fun <T> getFlint(key: String, tClass: Class<T>): T? {
        val json = cache.getString(key, "")
        return try {
            JSONUtils.fromJsonString(json, tClass)
        } catch (e: Exception) {
            e.log()
            null
        }
    }
}
