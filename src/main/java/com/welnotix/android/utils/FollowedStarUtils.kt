/*
 * Helpers that tie the logged-in user's cached followed-star list and the home recommendation
 * cache to live-room screens. They check whether a star is followed, refresh live flags and
 * visitor counts in the cached list from a fetched room list, build relative "last live" time
 * labels, and pick one room id to open. Data is read from UserCache.favStarList and
 * DevicesCache.mainRecomPlazzData. updateFavStarList changes the cached star objects in place, so
 * later reads see its updates.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.data.FavStar
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.UserCache
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

object FollowedStarUtils {
    val hotFirstRoom: RoomListResult.Data? = null
    @JvmStatic
    var isMyFavStageRoom = false
    @JvmStatic
    fun isMyFavStar(starId: Long): Boolean {
        // The user's own id counts as followed before the followed-id list is consulted.
        return starId == UserUtils.userId || AppUtils.getFavStarIdList().contains(starId)
    }

    /**
     * Matches each fetched room to followed stars by star uid equal to room id, copying the live
     * state and realVisitorCount. The work grows with the product of both list sizes, and rooms
     * with no match are ignored.
     */
    fun updateFavStarList(roomListData: RoomListResult?) {
        val result = UserCache.favStarList
        // A null room list leaves the cache untouched.
        if (roomListData == null) {
            return
        }
        for (info in roomListData.dataList) {
            for (starInfo in result.getData().getStarInfoList()) {
                if (starInfo.uid == info.getId()) {
                    starInfo.room.setIsLive(info.getIsLive())
                    starInfo.room.visitorCount = info.realVisitorCount
                }
            }
        }
    }

    /**
     * Returns "" when the timestamp is not positive or lies in the future. For live rooms it gives
     * the minutes since the timestamp. Otherwise yesterday's date is checked before every other
     * case, then under 60 minutes, then under 1440 minutes in hours, and anything longer in days.
     */
    @JvmStatic
    fun getStarTimestampDsc(isLive: Boolean, timestamp: Long): String {
        var desc: String = ""
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Formatted even for non-positive timestamps, but used only in the yesterday test, which
        // matches only if TimeUtils.getYesterday() returns the same yyyy-MM-dd form.
        val time: String = simpleDateFormat.format(timestamp)
        if (timestamp > 0L) {
            val interval = System.currentTimeMillis() - timestamp
            if (interval > 0) {
                val seconds = interval / 1000
                // Whole minutes, truncated: an interval of 150,000 ms gives 150 s and then 2
                // minutes.
                val mim = seconds / 60
                if (isLive) {
                    desc = String.format("已开播: %d分钟", mim)
                } else {
                    desc = when {
                        time == TimeUtils.getYesterday() -> {
                            "最后开播: 昨天"
                        }
                        mim < 60 -> {
                            String.format("最后开播: %d分钟前", mim)
                        }
                        60 <= mim && 1440 > mim -> {
                            // Truncated hours: 150 minutes gives 2.
                            val hTime: Long = mim / 60
                            String.format("最后开播: %d小时前", hTime)
                        }
                        else -> {
                            // Adds one after truncation, so 1440 minutes gives 2 days, and 3000
                            // minutes gives 50 / 24 = 2, plus 1 = 3.
                            val dTime: Long = mim / 60 / 24 + 1
                            String.format("最后开播: %d天前", dTime)
                        }
                    }
                }
            }
        }
        return desc
    }

    /**
     * 主播时间，历史界面封装
     */
    fun getHistoryStarTimestampDsc(isLive: Boolean, timestamp: Long): String {
        // Same branches and thresholds as getStarTimestampDsc, producing the same labels without
        // their prefixes.
        var desc: String = ""
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val time: String = simpleDateFormat.format(timestamp)
        if (timestamp > 0L) {
            val interval = System.currentTimeMillis() - timestamp
            if (interval > 0) {
                val seconds = interval / 1000
                val mim = seconds / 60
                if (isLive) {
                    desc = String.format("%d分钟前", mim)
                } else {
                    desc = when {
                        time == TimeUtils.getYesterday() -> {
                            "昨天"
                        }
                        mim < 60 -> {
                            String.format("%d分钟前", mim)
                        }
                        60 <= mim && 1440 > mim -> {
                            val hTime: Long = mim / 60
                            String.format("%d小时前", hTime)
                        }
                        else -> {
                            val dTime: Long = mim / 60 / 24 + 1
                            String.format("%d天前", dTime)
                        }
                    }
                }
            }
        }
        return desc
    }

    /**
     * Selection order: first the pinned recommended room; else a random live followed star whose
     * room extension type is NORMAL_TYPE or 0; else a random room from getPlazzLiveList. Returns 0
     * when nothing is found or an exception is thrown.
     */
    @JvmStatic
    fun getFollowOrHomesRandomStarId(): Long {
        // 如果首页从接口获取到了置顶的房间, 返回此房间ID
        val recommends = DevicesCache.mainRecomPlazzData?.roomRecommend
        if (recommends != null && !recommends.isEmpty()) {
            return recommends[0].id
        }

        // 从关注列表中收集直播中的普通房间主播
        val starList = UserCache.favStarList
        var isHasLive = false
        val list: MutableList<FavStar.StarInfo> = java.util.ArrayList()
        // Without data the candidate list stays empty and isHasLive stays false.
        if (starList.data != null) {
            val dataList = starList.data.starInfoList
            val size = dataList.size
            for (i in 0 until size) {
                val room = dataList[i].room
                if (room.isLive
                        && (room.getExtension_type() == LiveCommonData.NORMAL_TYPE
                                || room.getExtension_type() == 0)
                ) {
                    list.add(dataList[i])
                    isHasLive = true
                }
            }
        }

        try {
            if (isHasLive == true) {
                // 有关注的主播在直播，随机取一个
                val index = (Math.random() * list.size).toInt()
                return list[index].room.id
            } else {
                // 否则从首页推荐列表中随机取一个
                val roomList: MutableList<RoomListResult.Data> = getPlazzLiveList()
                if (roomList.size > 0) {
                    val index = (Math.random() * roomList.size).toInt()
                    return roomList[index].id
                }
            }
        } catch (e: Exception) {
            // Any exception during selection is logged and yields 0, the same value returned when
            // there is no candidate.
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
            return 0
        }
        return 0
    }

    /**
     * Returns the cached list object itself when present and non-empty, otherwise a new empty
     * java.util.ArrayList.
     */
    fun getPlazzLiveList(): MutableList<RoomListResult.Data> { // 首页推荐房间列表，没有则返回空列表
        val homeRecomData = DevicesCache.mainRecomPlazzData
        if (homeRecomData != null && !homeRecomData.roomRecommend.isNullOrEmpty()) {
            return homeRecomData.roomRecommend
        }
        return ArrayList()
    }
}
