/*
 * Gives MMKV-backed stores a shared clear that empties memory and storage, then logs how many keys
 * remain.
 */
package com.welnotix.android.utils.cache

import com.welnotix.android.sdk.lib.util.LogUtils
import com.tencent.mmkv.MMKV

interface Cache {
    val cache: MMKV

    fun clear() {
        cache.clearMemoryCache()
        cache.clearAll()
        LogUtils.i("cache","clearAll ${cache.allKeys()?.size}")
    }
}
