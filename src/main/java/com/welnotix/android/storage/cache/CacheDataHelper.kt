/*
 * Looks up gifts, dress-ups and badges held in DevicesCache, and stores each new bag gift result
 * while recording how many items were added since the previous one. addBagGiftList runs on a
 * single-thread executor. compareNewGetGift first compares the new result with the cached
 * DevicesCache.bagGift and writes red-count entities through GitRedCountHandler, for props and
 * then for bag gifts. The cache is replaced only after that, and the listener is then called on
 * the main thread. The comparison has to run before the replacement, because the old result is
 * read from DevicesCache.bagGift.
 */
package com.welnotix.android.storage.cache

import com.welnotix.android.cloudapi.result.BagGiftResult
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.UserBadgeResult
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.DressUp
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.room.GitRedCountHandler
import com.welnotix.android.storage.room.entity.GiftRedCountEntity
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache

/**
 * 这里集中处理所采用的ListDataWrapper数据的缓存.
 */
object CacheDataHelper {


    /**
     * 礼物单个数据的获取
     *
     * @param giftId 返回 礼物
     */

    @JvmStatic
    fun  getGift(giftId: Long): GiftListResult.Gift? {
        var gift: GiftListResult.Gift? = null

        // The map lookup is tried first. The list scan below runs only when the map has no data or
        // no entry for this id.
        val cachedGift = DevicesCache.giftsMap.data?.get(giftId)
        if (cachedGift != null){
            return cachedGift
        }

        val giftList = DevicesCache.giftList
        if (giftList != null && giftList.getData().getGiftList() != null) {

            // A linear scan returns the first gift with a matching id, or null when none matches.
            for (item in giftList.getData().getGiftList()) {
                if (item.id == giftId) {
                    gift = item
                    break
                }
            }
        }

        return gift
    }


    @JvmStatic
    fun  getDressUpById(id: String?): DressUp? {

        // A null or empty id returns null without reading the cache.
        if (id == null || id.isEmpty()) {
            return null
        }
        var dressUp: DressUp? = null
        val dressBean = DevicesCache.dressBean
        if (dressBean != null) {
            val data = dressBean.data
            if (data != null) {

                for (up in data) {
                    if (up.id == id) {
                        dressUp = up
                        break
                    }
                }

            } else {
                LogUtils.e(CacheDataHelper::class.java.canonicalName, "dressUpList size==0")
            }

        } else {
            LogUtils.e(CacheDataHelper::class.java.canonicalName, "dressBean==null")
        }
        return dressUp
    }

    /*
     *获取勋章
     */

    @JvmStatic
    fun  getBadgeById(badgeId: Int): UserBadgeResult.Data? {
        // DevicesCache.badgeList must already be set, since !! throws otherwise. Ids of zero or
        // below and empty lists return null.
        val badges = DevicesCache.badgeList!!.data as List<UserBadgeResult.Data>?
        if (badges != null && badgeId > 0 && badges.size > 0) {

            for (badge in badges) {
                if (badge.getmId() == badgeId.toLong()) {
                    return badge
                }
            }

        }
        return null
    }


    /**
     * 礼包
     *
     * @param result
     * @param listener
     */
    @JvmStatic
    fun  addBagGiftList(result: BagGiftResult?, listener: BagGiftCacheFinishListener?) {
        Manager.instance().getSingleThreadExecutor().execute {
            compareNewGetGift(result)    //红点处理
            DevicesCache.bagGift = result
            // A null listener means the result is cached without any notification.
            Manager.instance().executeMain {if (listener != null) {
                listener.onFinish()
            } }
        }
    }

    /**
     * 比较新增的礼物 处理 红点
     */
    fun  compareNewGetGift(result: BagGiftResult?) {
        val userId = UserUtils.userId
        // This must be read before addBagGiftList overwrites DevicesCache.bagGift, or the old and
        // new results would be the same.
        val oldGiftResult = DevicesCache.bagGift
        comparePropCount(result, userId, oldGiftResult) //处理道具数量
        compareBagCount(result, userId, oldGiftResult) //背包

    }


    /**
     * Records the increase in each bag gift count as a bag gift red count, and sets the empty-bag
     * flag on the result according to whether it has a bag map.
     */
    private fun  compareBagCount(result: BagGiftResult?, userId: Long, oldResult: BagGiftResult?) {

        val giftMap = DevicesCache.giftsMap.data


        val lastBagResult = if (oldResult == null) BagGiftResult() else oldResult
        // lastBagMap is null when there is no old result or the old result has no bag map.
        var lastBagMap: Map<Long, Int>? = if (oldResult == null || oldResult.getData().getBagMap() == null) null else oldResult.getData().getBagMap()


        var isChange: Boolean

        //新的礼物包
        var newBagMap: Map<Long, Int>? = if (result == null || result.getData().getBagMap() == null) null else result.getData().getBagMap()
        // A result without a bag map is flagged empty and nothing is recorded. The result itself
        // must be non-null here, since !! throws otherwise.
        if (newBagMap == null) {
            result!!.getData().setEmptyBag(true)
            isChange = false
        } else {
            result!!.getData().setEmptyBag(false)
            // With no previous bag map, the comparison counts as a change only when the empty flag
            // differs from the old result's. A new BagGiftResult() is used when there was no old
            // result.
            if (lastBagMap == null) { //之前的背包为空
                if (lastBagResult.getData().isEmptyBag() == result.getData().isEmptyBag()) {
                    isChange = false
                } else {
                    isChange = true
                }
            } else {
                // Whenever both maps exist, the result counts as a change, so the per-key
                // comparison always runs.
                isChange = true

            }
        }
        //礼物数量改变
        if (!isChange) {
            return
        }

        var lastBagNum: Int
        var newBagNum: Int
        var addNum: Long
        val giftRedList = ArrayList<GiftRedCountEntity>()
        var redEntity: GiftRedCountEntity?
        //最新的礼物背包
        var newKeySet: Set<Long>? = null
        // Null maps become empty ones, so the lookups below need no null checks.
        if (lastBagMap == null) {
            lastBagMap = HashMap()
        }

        if (newBagMap == null) {
            newBagMap = HashMap()
        }


        newKeySet = newBagMap.keys

        for (newKey in newKeySet!!) {

            // Keys missing from the old bag count as zero, and only increases are recorded.
            // Example: old 2 and new 5 adds 3 unseen, while old 5 and new 2 adds nothing.
            lastBagNum = lastBagMap[newKey] ?: 0
            newBagNum = newBagMap[newKey]!!

            if (newBagNum > lastBagNum) {
                addNum = (newBagNum - lastBagNum).toLong()
                // Bag keys with no entry in the gifts map are skipped, so no red count is stored
                // for them.
                val  gift = giftMap.get(newKey)
                if (gift != null) {
                    // An existing entity for this gift and the bag type is increased. Otherwise a
                    // new entity for the current user starts at the added amount.
                    redEntity = GitRedCountHandler.queryGiftRedCountByType(gift.id, GiftListResult.Gift.BagGift)
                    if (redEntity != null) {
                        redEntity.unLookCount = redEntity.unLookCount + addNum
                    } else {
                        redEntity =  GiftRedCountEntity(userId, gift.id, addNum, GiftListResult.Gift.BagGift)
                    }
                    giftRedList.add(redEntity)
                }
            }
        }

        //入库
        GitRedCountHandler.insertGiftRedCountList(giftRedList)

    }


    /**
     * Uses the same per-key increase check as compareBagCount, but over the user prop maps.
     * Entities are keyed by the prop data's own id and stored as the prop gift type, with no
     * gifts-map filter and no empty-flag handling.
     */
    private fun  comparePropCount(result: BagGiftResult?, userId: Long, oldResult: BagGiftResult?) {
        var newKeySet: Set<Long>? = null

        var lastGiftBagMap: Map<Long, BagGiftResult.Data.PropData>? = if (oldResult != null) oldResult.getData().getUserPropMap() else null
        var newGiftBagMap: Map<Long, BagGiftResult.Data.PropData>? = if (result != null) result.getData().getUserPropMap() else null


        if (lastGiftBagMap == null) {
            lastGiftBagMap = HashMap()
        }
        if (newGiftBagMap == null) {
            newGiftBagMap = HashMap()
        }


        newKeySet = newGiftBagMap.keys


        var addNum = 0L

        val giftRedList = ArrayList<GiftRedCountEntity>()
        var redEntity: GiftRedCountEntity?
        for (newKey in newKeySet) {

            val lastPropData = lastGiftBagMap[newKey]
            val newPropData = newGiftBagMap[newKey]!!
            val newBagNum = newPropData.getCount()
            // Example: a prop missing from the old map with a new count of 4 adds 4 unseen.
            val lastBagNum: Int = if (lastPropData == null) 0 else lastPropData.getCount()

            if (newBagNum > lastBagNum) {
                addNum = (newBagNum - lastBagNum).toLong()


                redEntity = GitRedCountHandler.queryGiftRedCountByType(newPropData.getId(), GiftListResult.Gift.PropGift)
                if (redEntity != null) {
                    redEntity.unLookCount = redEntity.unLookCount + addNum
                } else {
                    redEntity =  GiftRedCountEntity(userId, newPropData.getId(), addNum, GiftListResult.Gift.PropGift)

                }
                giftRedList.add(redEntity)
            }
        }
        //入库
        GitRedCountHandler.insertGiftRedCountList(giftRedList)

    }


    /**
     * 加载礼物完成的回调
     */

    public interface  BagGiftCacheFinishListener {
        /**
         * Called on the main thread after the new bag gift result has been cached.
         */
        fun onFinish()
    }
}
