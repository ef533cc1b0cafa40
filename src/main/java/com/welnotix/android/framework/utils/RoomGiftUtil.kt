/*
 * Helpers that decorate cached gift objects with data that is not part of the gift itself.
 * bindGiftExtras attaches entry info and a bag count. getGiftWithTabName joins the gift map and
 * the tab map by id. cacheUnlockGiftsInLevelRange collects the privilege gifts whose level limit
 * falls within a level rise and stores them through Cache.
 */
package com.welnotix.android.framework.utils

import com.welnotix.android.cloudapi.result.BagGiftResult
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.LinkedHashMap

/**
 * 绑定礼物指定字段信息（非礼物本身字段）
 */
fun bindGiftExtras(gift: GiftListResult.Gift?, data: NewUserEnterInfo?) {
    // A null gift is ignored. Otherwise data is attached even when it is null, and bagNum is
    // always overwritten.
    if (gift == null) return
    gift.extraObj = data
    val bagGiftList: BagGiftResult? = Cache.getBagGiftList()
    //寻找背包里礼物921的数量并绑定
    var plateNum = 0
    if (bagGiftList != null && bagGiftList.data.bagMap != null && bagGiftList.data.bagMap.isNotEmpty()) {
        // The count is read for key 921, not for the gift's own id; a missing bag, map or entry
        // leaves 0.
        val num = bagGiftList.data.bagMap[921L]
        if (num != null) {
            plateNum = num
        }
    }
    gift.bagNum = plateNum
}

/**
 * Returns null when the id has no cached gift. When the tab map has no entry, the gift's tabName
 * is set to null.
 */
fun getGiftWithTabName(giftId: Long) : GiftListResult.Gift? {
    val giftListMap = Cache.getRoomGiftListToMap()
    val tabMap = Cache.getRoomGiftTabToMap()
    val gift = giftListMap[giftId]
    val tabName = tabMap[giftId]
    gift?.tabName = tabName

    return gift
}

//缓存升级时期的预览档位区间礼物
fun cacheUnlockGiftsInLevelRange(newUserLevel: Long, currentUserLevel: Long) {
    val giftListResult = Cache.getRoomGiftList()
    val cats = giftListResult?.cats
    val giftList = Cache.getRoomGiftListToMap()
    // Insertion-ordered, so gifts keep their category order; a repeated id keeps its first
    // position.
    val newUnlockGiftList: LinkedHashMap<Long, GiftListResult.Gift> = LinkedHashMap()
    if (cats != null) {
        for (bean in cats) {
            // Only categories named exactly 特权 are scanned; null gift entries and ids missing from
            // the gift map are skipped.
            if (bean.name == "特权") {
                val giftBeans = bean.cat_gifts ?: continue
                for (giftBean in giftBeans) {
                    val listResult = giftBean?.let { giftList[it.gift_id] }
                    LogUtils.i("saveNewUnLockGift", (((listResult?.level_limit ?: 0L) > newUserLevel)&&((listResult?.level_limit ?: 0L) <= currentUserLevel)).toString() + "  " + listResult?.level_limit +"  "+ newUserLevel + "   " + currentUserLevel)
                    // The range excludes newUserLevel and includes currentUserLevel. For
                    // example, 3 and 5 keep gifts with level_limit 4 or 5. If newUserLevel >=
                    // currentUserLevel, nothing matches.
                    if (listResult != null && listResult.level_limit > newUserLevel && listResult.level_limit <= currentUserLevel) {
                        newUnlockGiftList[listResult.id] = listResult
                    }
                }
            }
        }
    }
    // Always written, even when empty, so it replaces the previous set.
    Cache.setNewUnlockGift(newUnlockGiftList)
}
