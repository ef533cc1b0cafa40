package com.welnotix.android.storage.room

import com.welnotix.android.storage.room.entity.GiftRedCountEntity
import com.welnotix.android.storage.room.entity.GiftRedCountEntityWrapper
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache

object GitRedCountHandler {

    /**
     * 将礼物红点数写入缓存
     */
    @JvmStatic
    fun insertGiftRedCountList(redCountEntity: List<GiftRedCountEntity>) {
        var wrapper = UserCache.giftRedCount
        if (wrapper == null) {
            wrapper = GiftRedCountEntityWrapper()
        }
        redCountEntity.forEach {
            wrapper.data[it.userId] = it
        }
        UserCache.giftRedCount = wrapper
    }

    /**
     *根据礼物id和礼物类型获取礼物信息
     */
    @JvmStatic
    fun queryGiftRedCountByType(giftId: Long, giftType: Int): GiftRedCountEntity? {
        return UserCache.giftRedCount?.data?.get(giftId)?.let {
            if (giftType == it.giftType)
                it
            else
                null
        }
    }

    /**
     *根据礼物id获取未查看数大于0的礼物信息
     */
    @JvmStatic
    fun queryGiftRedCountListByType(giftId: Long, giftType: Int): List<GiftRedCountEntity>? {
        return UserCache.giftRedCount?.data?.values?.let { values ->
            values.filterTo(mutableListOf()) { value -> value.giftId == giftId && value.unLookCount > 0 }
        }
    }


    fun clearAllGiftRedCount(redCounts: List<GiftRedCountEntity>?) {
        val wrapper = UserCache.giftRedCount
        redCounts?.forEach {
            wrapper!!.data.remove(it.giftId)
        }
        UserCache.giftRedCount = wrapper
    }

    fun computerAllGiftRedCount(giftType: Int): Long {
        val lists = queryGiftRedCountListByType(UserUtils.userId, giftType)
        var nums: Long = 0
        lists?.forEach {
            nums += it.unLookCount
        }
        return nums
    }

}
