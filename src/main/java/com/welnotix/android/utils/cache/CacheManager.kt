/*
 * Sets up MMKV storage under filesDir/mmkv at startup and copies older SharedPreferences data into
 * it once. Native libraries load through ReLinker before any store opens. The
 * DevicesCache.migrateSuccess flag records that the copy is done, and it is set only after every
 * import has run. clearAll wipes three multi-process stores.
 */
package com.welnotix.android.utils.cache

import android.content.Context
import android.preference.PreferenceManager
import com.getkeepsafe.relinker.ReLinker
import com.welnotix.android.storage.environment.Preferences
import com.tencent.mmkv.MMKV
import kotlin.jvm.JvmStatic

object CacheManager {

    @JvmStatic
    fun initCache(context: Context) {
        // Must run before any MMKV.mmkvWithID call elsewhere, including the object initializers of
        // FlintCache and LiveHistoryCache.
        MMKV.initialize(context, getDir(context)) {
            ReLinker.loadLibrary(context, it)
        }
        Preferences.init(context)

        if (DevicesCache.migrateSuccess) {
            return
        }

        // import default
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, "").also {
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            it.importFromSharedPreferences(sp)
            // The source preferences are cleared right after the import, so a later migration run
            // finds nothing left to copy from them.
            sp.edit().clear().commit()

        }

        // import Settings cache
        mutableListOf(
            context.packageName + "_dna",
            "aaa.dat",
            "ZEGO_LIVE_DEMO5"
        ).forEach {
            val cache = MMKV.mmkvWithID(it)
            val sp = context.getSharedPreferences(it, Context.MODE_PRIVATE)
            cache.importFromSharedPreferences(sp)
            sp.edit().clear().commit()
        }

        // The flag is set last, so a crash partway through makes the next launch repeat the whole
        // import.
        DevicesCache.migrateSuccess = true
    }

    fun clearAll() {
        FlintCache.cache.clearAll()
        PartyDevicesCache.cache.clearAll()
        MMKV.mmkvWithID("BeautyCache", MMKV.MULTI_PROCESS_MODE).clearAll()
    }

    private fun getDir(context: Context): String = "${context.filesDir.absolutePath}/mmkv"

}
