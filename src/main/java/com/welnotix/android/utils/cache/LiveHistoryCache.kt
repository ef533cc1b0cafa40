/*
 * Keeps recently visited rooms in the multi-process MMKV store "LiveHistoryCache", keyed by room
 * id as a string and stored as Parcelable. addData stamps the visit time, and getAllData reads
 * every entry and sorts them newest first. getAllData also trims the stored history to the 20
 * newest entries.
 */
package com.welnotix.android.utils.cache

import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.tencent.mmkv.MMKV

object LiveHistoryCache : CacheHelper(), Cache {

    val TAG = "LiveHistoryCache"
    private const val starSize = 20
    override val cache: MMKV = MMKV.mmkvWithID("LiveHistoryCache", MMKV.MULTI_PROCESS_MODE)
    override val mDefault: MMKV = cache

    /**
     * Entries whose id is 0, or that cannot be decoded, are left out of the list.
     */
    fun getAllData(): List<RoomListResult.Data> {
        val tempData = ArrayList<RoomListResult.Data>()
        cache.allKeys()?.forEach {
            val data = get(it, RoomListResult.Data::class.java)
            if (data != null && data.id != 0L) {
                tempData.add(data)
            }
        }
//按时间排序
        if (tempData.size > 1) {
            tempData.sortByDescending { data -> data.timestamp }
            //剔除掉没有用的
            if (tempData.size >= starSize) {
                tempData.subList(starSize, tempData.size).forEach {
                    cache.removeValueForKey(it.id.toString())
                }
            }
        }
        return tempData
    }

    /**
     * The entries keep their existing timestamps, and an entry with the same id replaces the
     * stored one.
     */
    fun addAllData(data: List<RoomListResult.Data>) = data.forEach { put(it.id.toString(), it) }

    /**
     * Only rooms with a non-zero id are saved, and only when the current room is of
     * FUNNY_ROOM_TYPE or is a normal room.
     */
    fun addData(roomData: RoomListResult.Data) {
        if (roomData.id != 0L && (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE
                    || LiveCommonData.isNormalRoom())
        ) {
            roomData.timestamp = System.currentTimeMillis()
            put(roomData.id.toString(), roomData)
        }
    }

}
