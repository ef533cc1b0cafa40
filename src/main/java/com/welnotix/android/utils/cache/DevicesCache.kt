/*
 * Keeps the app's device-level settings and cached server data as properties of one singleton
 * backed by a single MMKV store. Each property is a delegate made by stringCache, intCache,
 * booleanCache or parcelableCache, so reading or assigning it goes through that helper against the
 * store the object supplies. Simple flags and numbers are stored beside whole parcelable results,
 * with lists and maps wrapped in ListDataWrapper or MapDataWrapper. Defaults given to the helpers
 * are built once, when the object is first initialized.
 */
package com.welnotix.android.utils.cache

import com.welnotix.android.cloudapi.data.AppSkinConfig
import com.welnotix.android.cloudapi.data.BannerActivityResult
import com.welnotix.android.cloudapi.data.GlobalSearchData
import com.welnotix.android.cloudapi.result.AppInfoResult
import com.welnotix.android.cloudapi.result.BagGiftResult
import com.welnotix.android.cloudapi.result.BellGiftListResult
import com.welnotix.android.cloudapi.result.EffectResourceConfig
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.LaunchImageResult
import com.welnotix.android.cloudapi.result.LoginInfo
import com.welnotix.android.cloudapi.result.MainPagingData
import com.welnotix.android.cloudapi.result.MainRecomPlazzData
import com.welnotix.android.cloudapi.result.RedPacketListResult
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.cloudapi.result.StarEvaluate
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.cloudapi.result.UserBadgeResult
import com.welnotix.android.sdk.lib.request.DressBean
import com.welnotix.android.sdk.lib.request.LuckyCritInfoResult
import com.welnotix.android.sdk.lib.util.DebugUtils
import com.welnotix.android.storage.room.entity.PrivacyRecordWrapper
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.gift.RoomGiftlistTabMapData
import com.welnotix.android.utils.zego.SongListData
import com.tencent.mmkv.MMKV

object DevicesCache : CacheHelper(), Cache {
    val TAG = "DevicesCache"
    /**
     * MULTI_PROCESS_MODE lets every process of the app open this same store by its ID, so a value
     * written in one process can be read in another.
     */
    override val cache: MMKV = MMKV.mmkvWithID(
        "DevicesCache",
        MMKV.MULTI_PROCESS_MODE
    )
    /**
     * mDefault refers to the same MMKV instance as cache, so both names reach one store.
     */
    override val mDefault: MMKV = cache


    /**
     * 渠道id
     */
    var channelId by stringCache(default = "")

    /**
     * The default of 3 is returned until a value is stored.
     */
    var serviceType by intCache(default = 3)

    var appVersion by stringCache(default = "")

    //广告id
    var oaid by stringCache(default = "")

    //客户端id，默认随机生成短uuid
    var clientId by stringCache(default = AppUtils.generateShortUuid())


    /**
     * floatX and floatY both start at 100 and are kept separately, so each can be changed on its
     * own.
     */
    var floatX by intCache(default = 100)
    var floatY by intCache(default = 100)


    var songPlayVolume by intCache(default = 30)

    //是否显示了悬浮窗
    var showFloatingWindow by booleanCache(default = false)

    //是否开启3A算法
    var open3a by booleanCache(default = true)

    /**
     * Starts as false until something assigns true.
     */
    var migrateSuccess by booleanCache(false)

    // 缓存开机图片
    var launchImageData by parcelableCache<LaunchImageResult>()

    // 缓存隐私记录
    var privacyRecordData by parcelableCache<PrivacyRecordWrapper>()

    // 日志上传时间
    var uploadLogTime by stringCache(default = "")

    // 缓存Effect 资源数据
    var effectResourceConfig by parcelableCache(default = EffectResourceConfig())

    // 皮肤配置
    var appSkinConfig by parcelableCache(default = AppSkinConfig())

    // 首页热门推荐数据
    var mainRecomPlazzData by parcelableCache<MainRecomPlazzData>()

    // 首页推荐位数据
    var mainRecomData by parcelableCache<MainPagingData>()

    // 调试配置
    var debugConfig by parcelableCache<DebugUtils.Config>()

    // 包信息
    var appInfo by parcelableCache<AppInfoResult>()

    /**
     * Properties with a default get a fresh object, built when DevicesCache is initialized, to
     * fall back on.
     */
    var songListData by parcelableCache(default = SongListData())

    var beautyConfigUpdate by booleanCache(false)

    // 缓存活动页数据
    var bannerActivity by parcelableCache(default = ListDataWrapper<BannerActivityResult.BannerActivityBean>())

    // 登录信息列表
    var loginInfos by parcelableCache(default = ListDataWrapper<LoginInfo>())

    // 背包礼物信息
    var bagGift by parcelableCache<BagGiftResult>()

    /**
     * Holds one GiftListResult.Gift, not a list.
     */
    var tempGift by parcelableCache<GiftListResult.Gift>()

    var giftList by parcelableCache<GiftListResult>()

    // 铃铛礼物
    var bellGiftList by parcelableCache<BellGiftListResult>()

    var globalSearch by parcelableCache(default = GlobalSearchData())

    // 幸运暴击
    var luckGiftItemProgress by parcelableCache(default = MapDataWrapper<Long, LuckyCritInfoResult.ItemsBean>())

    /**
     * Unlike the wrappers below, this list wrapper is declared with no default.
     */
    var badgeList by parcelableCache<ListDataWrapper<UserBadgeResult.Data>>()

    var latestUsedGiftList by parcelableCache<ListDataWrapper<GiftListResult.Gift>>()

    /**
     * Star evaluations and user archives are kept in MapDataWrapper maps with String keys.
     */
    var starPointData by parcelableCache(default = MapDataWrapper<String, StarEvaluate>())

    var userListCache by parcelableCache(default = MapDataWrapper<String, UserArchiveResult>())

    /**
     * This and the three gift maps that follow use Long keys and each starts from its own empty
     * MapDataWrapper.
     */
    var giftsMap by parcelableCache(default = MapDataWrapper<Long, GiftListResult.Gift>())

    var recentSendGift by parcelableCache(default = MapDataWrapper<Long, GiftListResult.Gift>())

    // 最新礼物
    var newGift by parcelableCache(default = MapDataWrapper<Long, GiftListResult.Gift>())

    // 最新解锁礼物
    var newUnLockGift by parcelableCache(default = MapDataWrapper<Long, GiftListResult.Gift>())


    /**
     * Falls back to a new RoomGiftlistTabMapData.
     */
    var giftTabsMap by parcelableCache(default = RoomGiftlistTabMapData())

    var roomGiftList by parcelableCache<RoomGiftListResult>()

    var dressBean by parcelableCache<DressBean>()

    // 红包列表
    var redPacketList by parcelableCache<RedPacketListResult>()

    //房间视频底层SDK是否为Agora
    var rtcIsAgora by booleanCache(true)
}
