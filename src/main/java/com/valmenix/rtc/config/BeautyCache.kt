/*
 * Stores beauty settings in a multi-process MMKV instance whose ID is TAG. It exposes the beauty
 * data, filter and style as parcelables and the sticker as a string, all through cache properties.
 * checkVersion compares the stored cacheVersion, which defaults to 1, with version and wipes every
 * entry when they differ.
 */
package com.valmenix.rtc.config

import com.welnotix.android.utils.cache.Cache
import com.welnotix.android.utils.cache.CacheProperty
import com.welnotix.android.utils.cache.intCache
import com.welnotix.android.utils.cache.stringCache
import com.welnotix.android.utils.ext.debugToast
import com.sensetime.data.BeautyBaseData
import com.tencent.mmkv.MMKV

object BeautyCache : Cache {
    val TAG = "BeautyCache"

    /**
     * Raising this wipes all stored settings on the next checkVersion. For example, stored 1
     * against 3 triggers clearAll.
     */
    val version = 3

    override val cache: MMKV = MMKV.mmkvWithID(TAG, MMKV.MULTI_PROCESS_MODE)

    var beautyData by CacheProperty({
        cache.decodeParcelable(it, BeautyData::class.java)
    }, {
        cache.encode(it.first, it.second)
    })

    var beautySticker by stringCache()

    var beautyFilter by CacheProperty({
        cache.decodeParcelable(it, BeautyBaseData::class.java)
    }, {
        cache.encode(it.first, it.second)
    })

    var beautyStyle by CacheProperty({
        cache.decodeParcelable(it, BeautyBaseData::class.java)
    }, {
        cache.encode(it.first, it.second)
    })

    var cacheVersion by intCache(1)

    fun checkVersion() {
        if (version != cacheVersion) {
            cache.clearAll()
            // This is written after clearAll so that the new version survives the wipe.
            cacheVersion = version
            "美颜缓存不一致，清理美颜缓存".debugToast()
        }
    }

}
