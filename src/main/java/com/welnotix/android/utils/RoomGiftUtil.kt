/*
 * Helpers that read the gift data kept in DevicesCache. They find which gifts in one named
 * category a level change unlocks, look up a gift and set its tab name, attach entry info and a
 * bag count to a gift, and read bag counts. The lookups return the same gift object held in the
 * cache, so setting tabName, extraObj or bagNum changes the cached gift.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.MapDataWrapper

/**
 * Compared against category names to pick the one category scanned for unlocks.
 */
const val TEQUAN_NAME = "\u7279\u6743"

/**
 * 存储新解锁的礼物
 */
fun saveNewUnLockGift(oldLevel: Long, newLevel: Long) {
    val roomGiftListLocal = DevicesCache.roomGiftList
    val catsLocal = roomGiftListLocal?.getCats()
    val giftsMapLocal = DevicesCache.giftsMap.data

    val newUnLockGift = mutableMapOf<Long, GiftListResult.Gift>()

    catsLocal?.forEach { cats ->
        if (cats.getName() == TEQUAN_NAME) {
            cats.getCat_gifts()?.forEach { giftId ->
                val gift = giftsMapLocal[giftId?.gift_id]

                LogUtils.e("saveNewUnLockGift", "${(gift?.level_limit ?: 0) > oldLevel && (gift?.level_limit?: 0) <= newLevel} " +
                        " ${gift?.level_limit} " +
                        " $oldLevel" +
                        "   $newLevel")

                // The range excludes oldLevel and includes newLevel. A missing level_limit counts as 0, so it
                // matches only when oldLevel is below 0.
                if ((gift?.level_limit ?: 0) > oldLevel && (gift?.level_limit?: 0) <= newLevel) {
                    // Example: oldLevel 5 and newLevel 8 keep gifts with level_limit 6, 7 or 8,
                    // but not 5.
                    gift?.apply {
                        // Keyed by gift id, so a gift listed twice in the category is stored once.
                        newUnLockGift[id] = this
                    }
                }
            }
        }
    }

    // Replaces the previous result on every call, so an empty map is stored when nothing unlocks
    // or the gift list cache is absent.
    DevicesCache.newUnLockGift = MapDataWrapper(newUnLockGift)
}

fun getTabGiftInfo(giftId : Long): GiftListResult.Gift? {
    val giftList = DevicesCache.giftsMap.data
    val giftTabsList = DevicesCache.giftTabsMap.data

    val gift = giftList[giftId]
    // A gift with no entry in the tab map gets its tabName set to null.
    val tabName = giftTabsList[giftId]
    gift?.tabName = tabName
    return gift
}

fun getTabGiftInfo(giftId : Long , tabName :String): GiftListResult.Gift? {
    val giftList = DevicesCache.giftsMap.data

    val gift = giftList[giftId]
    gift?.tabName = tabName
    return gift
}

fun bindLoveGiftValue(gift: GiftListResult.Gift?, result: NewUserEnterInfo?) {
    gift ?: return
    gift.extraObj = result
    // The count always comes from this fixed id, whatever gift is passed.
    gift.bagNum = findBagGiftNum(
        921L
    )
}

/**
 * 查询背包中指定礼物的数量
 */
fun findBagGiftNum(giftId: Long): Int {
    val bagGift = DevicesCache.bagGift
    // Returns 0 when the bag cache is missing or empty, or has no entry for the id.
    if (bagGift != null && bagGift.data.bagMap?.isNotEmpty() == true) {
        return bagGift.data.bagMap[giftId] ?: 0
    }
    return 0
}
