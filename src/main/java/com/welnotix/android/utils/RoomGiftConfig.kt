/*
 * Builds the gift panel's tabs and pages from cached gift data and sends gifts to one or many
 * receivers. Page builders read DevicesCache and UserCache, clone gifts out of the shared gift map
 * and filter each one through checkShowGift. A send is a check followed by a dispatch: a check
 * function compares bag counts or coin balance and calls its listener with a TYPE_ code, and a
 * ByType function makes the matching GiftAPI request. Response handlers update the cached bag,
 * post DataChangeNotification issues and schedule a delayed user refresh on giftHandler.
 * DevicesCache.tempGift, set before each check, is what saveRecentSendGift later records.
 */
package com.welnotix.android.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.CouponOrderResult
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.GiftAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.MultipleGiftResult
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.cloudapi.result.OathStatusResult
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.cloudapi.result.RedPacketListResult
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.helper.PayManager
import com.welnotix.android.hybrid.action.ActionManager
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.ModuleID
import com.welnotix.android.modules.live.BROADCAST_ACTIVITY
import com.welnotix.android.modules.live.IMCONVERSION_ACTIVITY
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.LiveModule
import com.welnotix.android.modules.live.RoomGiftType
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.GiftTokenResult
import com.welnotix.android.sdk.lib.request.LuckyCritInfoResult
import com.welnotix.android.sdk.lib.request.PayLevelDialogInfo
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.storage.room.GitRedCountHandler
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.MapDataWrapper
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.gift.GiftCacheHelper
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.trace_send_gift_failed
import com.welnotix.android.utils.report.trace_send_gift_success
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.retrofit.apiservice.ApiV4Service
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.dialog.PayLevelVipDialog
import com.welnotix.android.widget.dialog.SendGiftOnMarquee
import com.welnotix.android.widget.gift.RewardManager
import java.util.TreeMap
import org.json.JSONObject

/**
 * Holds needSetMarQuee, which sendMultipleRoomGift reads. When it is true, a gift that passes the
 * check is sent only from the SendGiftOnMarquee dialog's callback.
 */
object RoomGiftConfig{

    /**
     *  控制 跑马灯显示
     */
    var needSetMarQuee = false
}

/**
 * Set after the VIP level dialog shows and cleared by its dismiss listener. While it is set,
 * processVipLevelGiftTip returns without opening another dialog.
 */
var isVipLevelDialogShowing = false

/**
 * Runs on the main looper. Senders remove any pending message with the same code before posting
 * again with REFRESH_DELAYTIME, so a burst of sends produces one user refresh 3 s after the last
 * send. Returning false leaves the message unconsumed, so the Handler's own handleMessage also
 * runs.
 */
var giftHandler = Handler(Looper.getMainLooper()) { msg ->
    when (msg.what) {
        REFRESHUSER_FROMTAB -> RequestUtils.requestUpdateUserInfo(BaseApplication.mContext,
                false, false, false, false, false, false)
        REFRESHUSER_FROMBAG -> RequestUtils.requestUpdateUserInfo(BaseApplication.mContext,
                false, false, true, false, true, false)
    }
    false
}


/**
 * FROMTAB is posted after successful sends and FROMBAG after failures in processSendGiftFailed.
 * The two differ only in which requestUpdateUserInfo flags are true.
 */
const val REFRESHUSER_FROMTAB = 0
const val REFRESHUSER_FROMBAG = 1
const val REFRESH_DELAYTIME = 3000L

/**
 * getMutipleGiftList compares this with a category id (cats.id), not a gift id.
 */
const val LUCKY_GIFT_ID = 22

/**
 * Values of Gift.localCornerType, which getCornerLocalBg maps to drawables. getBagGift assigns
 * TYPE_GIFT_LIMITDAY_CORNER.
 */
const val TYPE_GIFT_FAV_CORNER = 1
const val TYPE_GIFT_HAOQI_CORNER = 2
const val TYPE_GIFT_LIMITDAY_CORNER = 3
const val TYPE_GIFT_NEWGET_CORNER = 4
const val TYPE_GIFT_NEWUNLOCK_CORNER = 5
const val TYPE_GIFT_UNLOCK_CORNER = 6

/**
 * Set as parentId on every bag entry that getBagGift builds.
 */
const val BAGE_ID = "004"
/**
 * Tab name given to bag gifts. checkCanSendGift and checkMultipleCanSendGift take the bag-count
 * path when gift.tabName equals it.
 */
const val GIFT_BAG_NAME = "礼物"
const val GIFT_BAG_GIFT_NAME = "礼物"
/**
 * Tab name for props built by getPropDataGift. It sends them down the TYPE_PROP path in
 * checkMultipleCanSendGift.
 */
const val GIFT_BAG_PROPERRTY_NAME = "道具"
/**
 * In the tab with this name, a category whose sub_group contains GIFT_RECENT_NAME has its gifts
 * replaced by the recent top five. checkShowGift always shows LoveGiftId in this tab.
 */
const val GIFT_RECOM_NAME = "推荐"
const val GIFT_RECENT_NAME = "常用"
const val GIFT_TEQUAN_NAME = "特权"

const val CORNER_TOPLEFT = 1
const val CORNER_TOPRIGHT = 2

/**
 * These are category ids. getMutipleGiftList shows the PARTY_GIFT_ID category only in party rooms
 * and hides every other category there. It shows the DOUDIZHU_GIFT_ID category only in a three-way
 * PK with the lucky panel flag off.
 */
const val PARTY_GIFT_ID = 9527
const val DOUDIZHU_GIFT_ID = 7777
const val FUNNY_GIFT_ID = 55

/**
 * Special-cased in checkLoveGiftStatus, checkShowGift and getMutipleGiftList, and by the
 * multiple-mode builders, which attach UserCache.newUserEnterInfo to it.
 */
const val LoveGiftId = 921L
/**
 * After a successful send of this gift, the response JSON is passed to
 * ActionManager.notifyGiftBox.
 */
const val BoxTokenGiftId = 204L
const val MagicGiftId = 2040L
/**
 * sendMultipleRoomGift refuses this gift while MysticManager.selfMySticOpen() is true.
 */
const val CallLoveGiftId = 4001L

/**
 * toPropAction sends day 2 for the 7-day accelerator id and day 1 for any other accelerator prop.
 */
const val PROP_7DAY_ACCELERATOR_LEVEL_ID = 202218L
const val PROP_1DAY_ACCELERATOR_LEVEL_ID = 202217L
const val PROP_SIGN_GET_CARD_ID = 202220L

/**
 * Values of Gift.propType that toPropAction switches on.
 */
const val PROP_SIGN_GET = "supply_card"
const val PROP_RENAME = "rename"
const val PROP_ACCELERATOR_LEVEL = "accelerator_level"

const val PROP_HORN = "horn"


val INTERACT_MODE = 3
val PK_MODE = 4
val PARTY_MODE = 5
val FUNNY_MODE = 6


const val GIFT_LUCKGIFT_NAME = "幸运武林"


val MULTIPLE_MODE = 2

val SINGLE_MODE = 1

/**
 * Suffix after the day count in the expiry corner; for example, days 3 gives "3日到期". A single day
 * shows "今日到期" instead.
 */
const val GIFT_LIMITDAY_CORNER = "日到期"

var FEED_GAME_GIFT_CATE_NAME = ""

/**
 * Loaded by the first checkShowGift call that finds it null. Keys are gift ids as strings, and
 * each value lists the extension types in which that gift may show.
 */
var hideGifts: JSONObject? = null

/**
 * Results of checkLoveGiftStatus. BAG_HAS_NUM is tested before any of the task states.
 */
val HAS_BINDMOBILE_TASK = 1
val HAS_TODAY_TASK = 2
val HAS_TOMORROW_TASK = 3
val NO_TASK_TODO = 4
val BAG_HAS_NUM = 5

/**
 * A positive LoveGiftId count in the cached bag wins over any task state. Otherwise only a
 * NewUserEnterInfo in extraObj yields a task state; any other extraObj gives NO_TASK_TODO.
 */
fun checkLoveGiftStatus(gift: GiftListResult.Gift): Int {
    DevicesCache.bagGift?.data?.bagMap?.run {
        if ((this[LoveGiftId] ?: 0) > 0) return BAG_HAS_NUM
    }

    gift.extraObj.run {
        if (this is NewUserEnterInfo) {
            if (!UserUtils.isUserBind) return HAS_BINDMOBILE_TASK
            // For a bound user whose award is not taken and who has no items, index 0 gives
            // HAS_TOMORROW_TASK and any other index gives NO_TASK_TODO. Every other combination
            // gives HAS_TODAY_TASK.
            if (!isHas_award && items.isEmpty()) return if (index == 0) HAS_TOMORROW_TASK else NO_TASK_TODO
            return HAS_TODAY_TASK
        }
    }

    return NO_TASK_TODO

}

/**
 * On success the cache is replaced by a map keyed by gift_id, so gifts missing from the response
 * lose their progress, and a null result stores an empty map. When gift_id repeats, the later item
 * is kept. A failure leaves the cache alone.
 */
fun requestLuckyGiftCritInfo(callback: RequestCallback<LuckyCritInfoResult>? = null) {
    RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
            .luckyGiftCritInfo().retry(3).enqueue(object : RequestCallback<LuckyCritInfoResult> {
                override fun onRequestSuccess(result: LuckyCritInfoResult?) {
                    val wrapper = MapDataWrapper<Long, LuckyCritInfoResult.ItemsBean>(mutableMapOf())
                    result?.items?.forEach { wrapper.data[it.gift_id] = it }
                    DevicesCache.luckGiftItemProgress = wrapper
                    callback?.onRequestSuccess(result)
                }

                override fun onRequestFailure(result: LuckyCritInfoResult?) {
                    callback?.onRequestFailure(result)
                }
            })
}

fun requestRedPacketGiftList() {
    GiftAPI.giftRedPacketList().execute(object : RequestCallback<RedPacketListResult> {
        override fun onRequestSuccess(redPacketGiftListResult: RedPacketListResult?) {
            // A null result is stored as it is. A failure leaves the old list in place.
            DevicesCache.redPacketList = redPacketGiftListResult
        }

        override fun onRequestFailure(redPacketGiftListResult: RedPacketListResult?) {}
    })
}

/**
 * Caches the list first, then fetches the token so UserCache.giftToken matches what was cached. It
 * also warms the disk cache with both images of every gift. A failure changes nothing.
 */
fun requestRoomGiftListAddInCache() {
    RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V3(), ApiV4Service::class.java)
            .requestCatGifts().retry(3).enqueue(object : RequestCallback<RoomGiftListResult> {
                override fun onRequestSuccess(result: RoomGiftListResult?) {
                    result?.run {
                        GiftCacheHelper.addRoomGiftList(this)
                        requestRoomGiftTokenInCache()
                        if (gifts != null && gifts.size > 0) {
                            val it = gifts.iterator()
                            while (it.hasNext()) {
                                val gift = it.next()
                                ImageUtils.imagePreloadInDisk(BaseApplication.mContext, gift.picPreUrl)
                                ImageUtils.imagePreloadInDisk(BaseApplication.mContext, gift.picUrl)
                            }
                        }
                    }

                }

                override fun onRequestFailure(result: RoomGiftListResult?) {

                }
            })

}

fun requestRoomGiftTokenInCache() {
    RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
            .requestCatGiftToken().retry(3).enqueue(object : RequestCallback<GiftTokenResult> {
                override fun onRequestSuccess(result: GiftTokenResult?) {
                    result?.apply {
                        // An empty token keeps the previously cached one.
                        if (!TextUtils.isEmpty(token)) {
                            UserCache.giftToken = this
                        }
                    }
                }

                override fun onRequestFailure(result: GiftTokenResult?) {

                }
            })
}

/**
 * Fills the three out-lists together: the bag tab always comes first, followed by every category
 * the user's spend level allows. A category is allowed when level lies in [level_down, level_up],
 * or when level_up is -1, meaning no ceiling. For example, level 500 passes with 100..-1 and fails
 * with 100..300. Categories that share a name merge into one tab, and tabIdList receives only the
 * first one's id.
 */
fun getGiftTabAndPageList(result: RoomGiftListResult, tabList: MutableList<String>, pageMap: MutableMap<String, MutableList<TypeViewData>>,
                          tabIdList: MutableList<String>) {
    val giftMap = DevicesCache.giftsMap.data
    val recentSendGiftTop5 = getRecentSendGiftTop5()
    var recnetList = arrayListOf<RoomGiftListResult.CatsBean.CatGiftsBean>()
    // Each recent gift becomes a bare CatGiftsBean with only gift_id set, and addToPageList looks
    // the gift up in giftMap again.
    if (!recentSendGiftTop5.isEmpty()) {

        recentSendGiftTop5.forEach {
            val cat = RoomGiftListResult.CatsBean.CatGiftsBean()
            cat.gift_id = it.id
            recnetList.add(cat)
        }
    }

    // Throws if no user info is cached.
    val level = LevelUtils.getUserCoinSpend(UserCache.userInfo!!)

    tabList.add(GIFT_BAG_NAME)
    pageMap.put(GIFT_BAG_NAME, getBagGift())
    for (it in result.cats) {
        if ((level >= it.level_down && level <= it.level_up) ||
                (level >= it.level_down && it.level_up == -1L)) {
            if (it.name == GIFT_RECOM_NAME && it.sub_group.contains(GIFT_RECENT_NAME) &&
                    recnetList.size > 0) {
                // Writes into the category object of the passed result, so the replacement stays
                // there for any later build from the same object.
                it.cat_gifts = recnetList
            }
            if (!tabList.contains(it.name)) {
                tabList.add(it.name)
                pageMap.put(it.name, addToPageList(arrayListOf(), it, giftMap, level))
                tabIdList.add(it.id.toString())
            } else {
                var list = pageMap[it.name]
                if (list == null) {
                    list = arrayListOf()
                }
                pageMap.put(it.name, addToPageList(list, it, giftMap, level))
            }
        }

    }
}

/**
 * Rebuilds one tab from DevicesCache.roomGiftList and returns null when nothing is cached. Every
 * category with the tab's name is appended in list order. Unlike getGiftTabAndPageList, no
 * level-range filter applies and the bag tab is not built here.
 */
fun getPageList(tabName: String): MutableList<TypeViewData>? {
    val level = LevelUtils.getUserLevelInfo(UserCache.userInfo).level
    val result = DevicesCache.roomGiftList ?: return null
    val giftMap = DevicesCache.giftsMap.data
    val recentSendGiftTop5 = getRecentSendGiftTop5()
    var recnetList = arrayListOf<RoomGiftListResult.CatsBean.CatGiftsBean>()
    if (!recentSendGiftTop5.isEmpty()) {

        recentSendGiftTop5.forEach {
            val cat = RoomGiftListResult.CatsBean.CatGiftsBean()
            cat.gift_id = it.id
            recnetList.add(cat)
        }
    }

    val pageList = arrayListOf<TypeViewData>()
    result.cats?.forEach {
        if (it.name == GIFT_RECOM_NAME && it.sub_group.contains(GIFT_RECENT_NAME) &&
                recnetList.size > 0) {
            it.cat_gifts = recnetList
        }
        if (it.name == tabName) {
            addToPageList(pageList, it, giftMap, level)
        }
    }

    return pageList
}

/**
 * Appends rows to pageList and returns it. Gifts are cloned from giftMap, so setting tabName,
 * subGroupName and parentId leaves the shared map entry untouched; ids missing from giftMap are
 * skipped. A non-empty sub_group first adds a TitleItem row.
 */
private fun addToPageList(pageList: MutableList<TypeViewData>, it: RoomGiftListResult.CatsBean, giftMap: MutableMap<Long, GiftListResult.Gift>,
                          level: Long): MutableList<TypeViewData> {
    var activityGiftList: MutableList<TypeViewData>? = null

    var haoqiGift = findHaoQiGift()

    findFavGift()

    LogUtils.d("gift", "加入 ${it.name}  ${haoqiGift?.id}   ${it.sub_group}")
    if (!TextUtils.isEmpty(it.sub_group)) {
        pageList.add(TypeViewData(TitleItem().apply { title = it.sub_group }, it.sub_group))

    }
    it.cat_gifts?.forEach { catGiftBean ->
        var catGift = giftMap[catGiftBean.gift_id]?.clone()
        if (catGift != null) {
            catGift.tabName = it.name
            catGift.subGroupName = it.sub_group
            // The category id minus one is formatted for tracking.
            catGift.parentId = StringUtils.formatPositionForTrack(it.id - 1)
            (catGift)
                    .run {
                        // For a category with activity_name, visible gifts fill activityGiftList
                        // until it holds 6. From the seventh gift on, gifts fall through to
                        // pageList as normal rows. Hidden gifts do not count toward the six.
                        if (!TextUtils.isEmpty(it.activity_name) && (activityGiftList?.size ?: 0) < 6) {
                            if (activityGiftList == null) {
                                activityGiftList = arrayListOf()
                            }

                            if (checkShowGift(this)) {
                                activityGiftList!!.add(TypeViewData(NormalItem(), this))
                            }
                        } else {
                            if (checkShowGift(this))
                                pageList.add(TypeViewData(NormalItem(), this))
                        }

                    }

        }
    }
    if (!TextUtils.isEmpty(it.activity_name) && activityGiftList != null && activityGiftList!!.size > 0) {
        // Inserted at index 0 of the whole pageList, ahead of the title row and of rows added for
        // earlier categories.
        pageList.add(0, TypeViewData(HeadItem(), activityGiftList!!))
    }

    return pageList
}


/**
 * Checks run in order and the first match decides. LoveGiftId in the recommended tab always shows,
 * and a gift listed in hideGifts shows only in one of its listed extension types. A gift bound to
 * another user or another room is hidden. Red packet and bell gifts show outside
 * MULTIPLE_ROOM_TYPE without the sale check, and anything else shows when isForSale is true.
 */
fun checkShowGift(gift: GiftListResult.Gift): Boolean {

    if (gift.id == LoveGiftId && gift.tabName == GIFT_RECOM_NAME) return true
    if (hideGifts == null) hideGifts = PropertiesUtils.getExtensionTypeRoomGifts()
    var hidden = false
    hideGifts?.apply {
        try {
            // Example: with hideGifts {"101":[2,5]} and extension type 5, gift 101 returns true;
            // with type 3 it sets hidden and returns false. Iterator.forEach is inline, so return
            // true leaves checkShowGift itself. Only Int entries can match.
            keys().iterator().forEach {
                if (it.toLong() == gift.id) {
                    hidden = true
                    optJSONArray(it)?.apply {
                        val length = this.length()
                        for (i in 0 until length) {
                            val extensionType = LiveCommonData.getExtensionType()
                            val arrValue = get(i)
                            // gift is shown in room types listed for it
                            if (arrValue is Int && extensionType == arrValue) return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A key that is not a number throws in toLong, which ends the loop; any hidden flag
            // already set still applies.
            LogUtils.e(e)
        }
        if (hidden) return false
    }
    // A user_id or room id of 0 or less means the gift is not bound.
    if ((gift.user_id > 0 && gift.user_id != UserUtils.userId)
            || (gift.getmRoomId() > 0 && gift.getmRoomId() != LiveCommonData.getRoomId())) return false


    if (isRedPacketGift(gift)) return LiveCommonData.getExtensionType() != LiveCommonData.MULTIPLE_ROOM_TYPE
    if (isBellGift(gift)) return LiveCommonData.getExtensionType() != LiveCommonData.MULTIPLE_ROOM_TYPE

    return gift.isForSale

}


/**
 * The last matching category with a non-empty activity_name wins. The result is "" when nothing
 * matches or no list is cached.
 */
fun getActivityNameByTab(tabName: String): String {
    var result = ""
    DevicesCache.roomGiftList?.apply {
        if (cats != null && cats.size > 0) {
            cats.forEach {
                if (it.name == tabName && !TextUtils.isEmpty(it.activity_name)) {
                    result = it.activity_name
                }
            }
        }
    }
    return result
}


/**
 * FAV, HAOQI and UNLOCK have their own backgrounds. LIMITDAY, NEWGET, NEWUNLOCK and any other
 * value share icon_gift_newget_bg.
 */
fun getCornerLocalBg(gift: GiftListResult.Gift): Int {
    when (gift.localCornerType) {
        TYPE_GIFT_FAV_CORNER -> {
            return R.drawable.icon_gift_fav_bg

        }
        TYPE_GIFT_HAOQI_CORNER -> {
            return R.drawable.icon_gift_haoqi_bg

        }
        TYPE_GIFT_LIMITDAY_CORNER -> {
            return R.drawable.icon_gift_newget_bg

        }
        TYPE_GIFT_NEWGET_CORNER -> {
            return R.drawable.icon_gift_newget_bg

        }
        TYPE_GIFT_NEWUNLOCK_CORNER -> {
            return R.drawable.icon_gift_newget_bg

        }
        TYPE_GIFT_UNLOCK_CORNER -> {
            return R.drawable.icon_gift_unlock_bg

        }

        else -> {
            return R.drawable.icon_gift_newget_bg

        }
    }
}


/**
 * Any positive value counts, even one outside the TYPE_GIFT_*_CORNER constants.
 */
fun isLocalCorner(gift: GiftListResult.Gift): Boolean {
    return gift.localCornerType > 0
}

/**
 * Lists bag entries that have a positive count and an id in the gift map, in bagMap iteration
 * order. Each is a clone marked with its count, the bag tab and BAGE_ID. Only the entry whose id
 * equals checkId is checked, so the default 0 matches none unless some id is 0. An expiry 1 to 3
 * days ahead adds a text corner.
 */
fun getBagGift(checkId: Long = 0): MutableList<TypeViewData> {
    var allGiftMap = DevicesCache.giftsMap.data
    val bagGift = DevicesCache.bagGift
    var beginnerList = arrayListOf<TypeViewData>()
    var hasLimitGift = false
    if (bagGift != null && bagGift.data.bagMap != null) {
        var bagMap = bagGift.data.bagMap
        var catearNum = bagMap[LiveModule.catEarGiftId]
        // Writes the free cat-ear count into the cached bagMap itself, so later readers of
        // DevicesCache.bagGift see it too.
        if (LiveModule.freeGiftCont > 0) bagMap[LiveModule.catEarGiftId] = LiveModule.freeGiftCont.toInt()
        for ((key, value) in bagMap) {
            allGiftMap[key]?.clone()?.run {
                // A null count in bagMap throws here.
                if (value!! > 0) {
                    isChecked = if (key == checkId) true else false
                    bagNum = value
                    tabName = GIFT_BAG_NAME
                    parentId = BAGE_ID
                    if (offline_time > 0) {
                        // offline_time is compared with currentTimeMillis, so it is an epoch time
                        // in milliseconds. A time already past adds no corner.
                        var time = offline_time - System.currentTimeMillis()
                        LogUtils.d("bagGift", "time ${name} ${time}=${offline_time}-${System.currentTimeMillis()}  ${TimeUtils.LimitToDays(time)}")
                        if (time > 0) {
                            val days = TimeUtils.LimitToDays(time)
                            if (days in 1..3) {
                                var str = "" + days + GIFT_LIMITDAY_CORNER
                                hasLimitGift = true

                                when (days) {
                                    1 -> {
                                        // hasLimitGift is set for this gift before it is stored.
                                        // A 2-day expiry writes nothing.
                                        Preferences.edit().putBoolean("HAS_BAG_OFFLINE_GIFT" + UserUtils.userId, hasLimitGift).commit()
                                        str = "今日到期"

                                    }
                                    3 -> {

                                        Preferences.edit().putBoolean("HAS_BAG_OFFLINE_GIFT" + UserUtils.userId, hasLimitGift).commit()
                                    }
                                }

                                // Marks the clone with a white text corner; getCornerLocalBg maps
                                // TYPE_GIFT_LIMITDAY_CORNER to icon_gift_newget_bg.
                                isCorner_enabled = true
                                local_corner_color = "#ffffffff"
                                local_corner_text = str
                                localCornerType = TYPE_GIFT_LIMITDAY_CORNER
                                hasLimitGift = true
                            }
                        }
                    }
                    beginnerList.add(TypeViewData(BagGiftItem(), this))

                }

            }
        }


    }

    return beginnerList
}

/**
 * Calls the listener at most once. A bag-tab gift needs count within the free cat-ear count or the
 * cached bag count, and with no cached bagMap nothing is called. Any other gift costs count times
 * coinPrice. With enough coins it picks CAISHENG by the localized name, then BELL, and otherwise
 * SENDGIFT.
 */
fun checkCanSendGift(userId: Long, gift: GiftListResult.Gift, count: Long, listener: OnCheckGiftSendListener?) {
    if (gift.tabName == GIFT_BAG_NAME) {
        if (LiveModule.isCatEarGift(gift.id)) {
            if (LiveModule.freeGiftCont >= count) listener?.canSendGift(TYPE_CATEARGIFT) else listener?.onNoEnoughBagCount()
        } else
            DevicesCache.bagGift?.data?.bagMap?.run {
                if ((this[gift.id] ?: 0) >= count)
                    listener?.canSendGift(TYPE_BAGGIFT) else listener?.onNoEnoughBagCount()
            }
    } else {
        val totalPrice = count * gift.coinPrice
        val coinCount = UserCache.userInfo?.finance?.coinCount ?: 0L
        // The shortfall is divided by 100 and rounded up. For example, count 10 at price 520 with
        // 3000 coins costs 5200; a shortfall of 2200 gives 22.0, and 2201 would give 23.0.
        if (coinCount >= totalPrice) {

            if (BaseApplication.mContext.getString(R.string.god_of_wealth) == gift.name) listener?.canSendGift(TYPE_CAISHENG)
            else if (isBellGift(gift))
                listener?.canSendGift(TYPE_BELL)
            else listener?.canSendGift(TYPE_SENDGIFT)
        } else listener?.onNoEnoughMoney(Math.ceil(1.0 * (totalPrice - coinCount) / 100))
    }

}

/**
 * Linear scan of GiftUtils.getRedPacketGiftList. A null gift or a null list gives false.
 */
fun isRedPacketGift(gift: GiftListResult.Gift?): Boolean {
    if (gift == null) return false
    var result = false
    GiftUtils.getRedPacketGiftList()?.apply {
        listData.forEach {
            if (gift.id == it.id) result = true
        }
    }
    return result
}

/**
 * Same scan over DevicesCache.bellGiftList. A null cache or null listData gives false.
 */
fun isBellGift(gift: GiftListResult.Gift?): Boolean {
    if (gift == null) return false
    val bellGiftList = DevicesCache.bellGiftList ?: return false
    var result = false
    bellGiftList.listData?.forEach {
        if (gift.id == it.id) result = true
    }
    return result
}



/**
 * Codes passed from the check functions' canSendGift to the ByType dispatchers; each one selects
 * which API request is made.
 */
val TYPE_CATEARGIFT = 1
val TYPE_BAGGIFT = 2
val TYPE_CAISHENG = 3
val TYPE_SENDGIFT = 4
val TYPE_BELL = 5
val TYPE_GAME = 6
val TYPE_PROP = 7


/**
 * tempGift is set before the check so saveRecentSendGift can record the gift after sending. On a
 * shortfall, the pay dialog gets needMoney truncated by toLong, so 22.0 becomes 22.
 */
fun sendRoomGift(userId: Long, gift: GiftListResult.Gift, count: Long, callback: RequestCallback<BaseResult>? = null) {
    DevicesCache.tempGift = gift
    checkCanSendGift(userId, gift, count, object : OnCheckGiftSendListener {
        override fun onNoEnoughMoney(needMoney: Double) {

            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(needMoney.toLong()))
        }

        override fun onNoEnoughBagCount() {
            PromptUtils.showToast(R.string.bag_gift_not_enough)
        }

        override fun canSendGift(type: Int) {
            requestSendGiftByType(type, userId, gift, count, callback)
        }

    })
}

/**
 * Sends with flag 0 and a no-op resend. Cat-ear and bag gifts always use the room id, while the
 * paid types use the star id in a GM room. An unknown type sends nothing.
 */
fun requestSendGiftByType(type: Int, userId: Long, gift: GiftListResult.Gift, count: Long, callback: RequestCallback<BaseResult>? = null) {
    if (type == TYPE_CATEARGIFT) {
        requestSendFreeGift(0, LiveCommonData.getRoomId(), userId, count, gift, {}, callback)
    } else if (type == TYPE_BAGGIFT) {
        requestSendBagGift(0, LiveCommonData.getRoomId(), gift.id, gift.name, userId, count, {}, callback)
    } else if (type == TYPE_CAISHENG) {
        requestSendFortune(0, if (LiveCommonData.isGMRoom()) LiveCommonData.getStarId() else LiveCommonData.getRoomId(), gift.id, gift.name, gift.coinPrice, userId, count, {}, callback)
    } else if (type == TYPE_BELL) {
        requestSendBellGift(0, if (LiveCommonData.isGMRoom()) LiveCommonData.getStarId() else LiveCommonData.getRoomId(), gift.id, gift.name, gift.coinPrice, userId, count, {}, callback)
    } else if (type == TYPE_SENDGIFT) {
        requestSendGift(0, if (LiveCommonData.isGMRoom()) LiveCommonData.getStarId() else LiveCommonData.getRoomId(), gift.id, gift.name, gift.coinPrice, userId, count, {}, callback)
    }
}


/**
 * A count above 10 is refused with a toast before any request. An empty token sends nothing and
 * never calls callback. The caller's callback runs before the trace report and before the shared
 * success or failure handling.
 */
fun requestSendBellGift(flag: Int, roomId: Long, giftId: Long, giftName: String, giftPrice: Long, dstUserId: Long, count: Long, resendGiftWithoutLimit: (Int) -> Unit, callback: RequestCallback<BaseResult>? = null) {

    if (count > 10) {
        PromptUtils.showToast("铃铛单次最多只能送10个")
        return
    }
    val accessToken = UserUtils.accessToken
    if (!StringUtils.isEmpty(accessToken))
        GiftAPI.sendBellGift(flag, accessToken!!, roomId, dstUserId, giftId, count).executeWithToken(accessToken, object : RequestCallback<BaseResult> {

            override fun onRequestSuccess(result: BaseResult?) {
                callback?.onRequestSuccess(result)
                MemeReporter.instance.reportTraceSendGift(trace_send_gift_success, result?.toString()
                    ?: "", giftId, giftName, count, dstUserId)
                processSendGiftSuccess(giftPrice, result, giftId)
            }

            override fun onRequestFailure(result: BaseResult?) {
                callback?.onRequestFailure(result)

                MemeReporter.instance.reportTraceSendGift(trace_send_gift_failed, result?.toString()
                    ?: "", giftId, giftName, count, dstUserId)

                result?.run {
                    processSendGiftFailedWithShowPayDialog(this, giftPrice, resendGiftWithoutLimit)
                }

            }
        })
}

/**
 * Works like requestSendBellGift without the count limit. The marquee argument is the negation of
 * ShowConfig.isSendGiftMarquee(), and consumeGiftJson is passed through unchanged.
 */
fun requestSendGift(flag: Int, roomId: Long, giftId: Long, giftName: String, giftPrice: Long, dstUserId: Long, count: Long, resendGiftWithoutLimit: (Int) -> Unit,
                    callback: RequestCallback<BaseResult>? = null, consumeGiftJson: String? = null) {
    val accessToken = UserUtils.accessToken
    if (!StringUtils.isEmpty(accessToken))
        GiftAPI.sendGift(flag, accessToken!!, roomId, giftId, dstUserId, count, !ShowConfig.isSendGiftMarquee(), consumeGiftJson).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {

            override fun onRequestSuccess(result: BaseResult?) {
                callback?.onRequestSuccess(result)
                MemeReporter.instance.reportTraceSendGift(trace_send_gift_success, result?.toString()
                    ?: "", giftId, giftName, count, dstUserId)
                processSendGiftSuccess(giftPrice, result, giftId)
            }

            override fun onRequestFailure(result: BaseResult?) {
                callback?.onRequestFailure(result)

                MemeReporter.instance.reportTraceSendGift(trace_send_gift_failed, result?.toString()
                    ?: "", giftId, giftName, count, dstUserId)
                result?.run {
                    processSendGiftFailedWithShowPayDialog(this, giftPrice, resendGiftWithoutLimit)
                }
            }

        })
}

/**
 * The request carries only flag, token, room id and count. giftId, giftName and dstUserId serve
 * only the trace report and the success handling. A null token means no request and no callback.
 */
fun requestSendFortune(flag: Int, roomId: Long, giftId: Long, giftName: String, giftPrice: Long, dstUserId: Long, count: Long, resendGiftWithoutLimit: (Int) -> Unit, callback: RequestCallback<BaseResult>? = null) {
    UserUtils.accessToken?.run {
        GiftAPI.sendFortune(flag, this, roomId, count).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {

            override fun onRequestSuccess(result: BaseResult?) {

                callback?.onRequestSuccess(result)

                MemeReporter.instance.reportTraceSendGift(trace_send_gift_success, result?.toString()
                    ?: "", giftId, giftName, count, dstUserId)

                processSendGiftSuccess(giftPrice, result, giftId)
            }

            override fun onRequestFailure(result: BaseResult?) {
                callback?.onRequestFailure(result)

                MemeReporter.instance.reportTraceSendGift(trace_send_gift_failed, result?.toString()
                    ?: "", giftId, giftName, count, dstUserId)

                result?.run {
                    processSendGiftFailedWithShowPayDialog(this, giftPrice, resendGiftWithoutLimit)
                }

            }
        })
    }

}


/**
 * Parses the response's "data" field as PayLevelDialogInfo and shows the VIP level dialog on the
 * current activity, which must exist because of the !!. Once the dialog shows,
 * ISSUE_SHOW_COMBOVIEW is posted with false.
 */
fun processVipLevelGiftTip(result: BaseResult) {
    if (isVipLevelDialogShowing) return
    val data = JSONObject(result.json).optString("data")
    val info = JSONUtils.fromJsonString(data, PayLevelDialogInfo::class.java)
    with(ActivityManager.instance().currentActivity!!) {
        val dlg = PayLevelVipDialog(this)
        val spannableString = SpannableStringBuilder()
        spannableString.append("达到 ${info.name} 会员等级\n即可送出当前礼物")
        dlg.bindInfo(info, spannableString)
        dlg.setOnDismissListener {
            dlg.dismissAction()
            isVipLevelDialogShowing = false
        }
        dlg.show()
        isVipLevelDialogShowing = true
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_COMBOVIEW, false)
    }
}


/**
 * Messages appear only when AppUtils.checkErrorCode returns false, and are chosen in order. Code
 * 30499 opens the VIP dialog and a lost connection shows the network toast. Otherwise serverMsg is
 * shown, then message, then either the generic failure toast or errorMsg, depending on
 * RewardManager.needShowFailedToast. The failed notification and a FROMBAG refresh happen in every
 * case.
 */
private fun processSendGiftFailed(result: BaseResult) {
    if (!AppUtils.checkErrorCode(result.code)) {
        if (result.code == 30499) processVipLevelGiftTip(result)
        else
            if (result.isUnableConnectServer) {
                PromptUtils.showToast(R.string.internet_error)
            } else if (!TextUtils.isEmpty(result.serverMsg)) {
                PromptUtils.showToast(result.serverMsg)
            } else if (!TextUtils.isEmpty(result.message)) {
                PromptUtils.showToast(result.message)
            } else {
                if (RewardManager.needShowFailedToast(result.code)) {
                    PromptUtils.showToast(R.string.send_gift_failure)
                } else {
                    PromptUtils.showToast(result.errorMsg)
                }
            }
    }
    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SEND_GIFT_FAILED)
    giftHandler.removeMessages(REFRESHUSER_FROMBAG)
    giftHandler.sendEmptyMessageDelayed(REFRESHUSER_FROMBAG, REFRESH_DELAYTIME)
}

/**
 * Lack of money posts the pay dialog with costPrice, which is the gift's unit price rather than a
 * shortfall. Any other code goes to the reward limit dialog, which receives the resend lambda.
 * Both paths then run processSendGiftFailed.
 */
private fun processSendGiftFailedWithShowPayDialog(result: BaseResult, costPrice: Long, resendGiftWithoutLimit: (Int) -> Unit) {
    if (result.code == ResultCode.NOT_ENOUGH_MONEY.code || result.code == ResultCode.NOT_ENOUGH_MONEY_NEW.code) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(costPrice))
    } else {
        dealWithRewardLimit(result, resendGiftWithoutLimit)
    }
    processSendGiftFailed(result)
}

private fun dealWithRewardLimit(result: BaseResult, resendGiftWithoutLimit: (Int) -> Unit) {
    RewardManager.showLimitDialog(result.code, resendGiftWithoutLimit)
}

/**
 * On success the local free count drops by count, and the shared success path runs with price 0,
 * so no join-group tip appears; REQUEST_BAG_GIFTS_SUCCESS then runs. On failure the bag is
 * requested again and only the limit dialog is shown, with no pay dialog and no failure toast.
 */
fun requestSendFreeGift(flag: Int, roomId: Long, userId: Long, count: Long, gift: GiftListResult.Gift, resendGiftWithoutLimit: (Int) -> Unit,
                        callback: RequestCallback<BaseResult>? = null) {
    val accessToken = UserUtils.accessToken
    if (!StringUtils.isEmpty(accessToken))
        GiftAPI.sendFreeGift(flag, accessToken!!, roomId, userId, count).executeWithToken(accessToken, object : RequestCallback<BaseResult> {

            override fun onRequestSuccess(result: BaseResult?) {

                callback?.onRequestSuccess(result)
                MemeReporter.instance.reportTraceSendGift(trace_send_gift_success, result?.toString()
                    ?: "", gift.id, gift.name, count, userId)
                processSendFreeGiftSuccess(count, gift, result)
            }

            override fun onRequestFailure(result: BaseResult?) {
                callback?.onRequestFailure(result)
                processSendFreeGiftFail()

                MemeReporter.instance.reportTraceSendGift(trace_send_gift_failed, result?.toString()
                    ?: "", gift.id, gift.name, count, userId)
                result?.run {
                    dealWithRewardLimit(this, resendGiftWithoutLimit)
                }
            }

        })

}

private fun processSendFreeGiftSuccess(count: Long, gift: GiftListResult.Gift, result: BaseResult?) {
    LiveModule.freeGiftCont -= count
    processSendGiftSuccess(0, result, gift.id)
    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS), ModuleID.USER_SYSTEM)
}

/**
 * Shared by single and multiple sends. The join-group tip is posted at most once, and only for a
 * paid send when the star has a love group, the user is not in it and the tip has not been shown;
 * the shown flag is then set.
 */
private fun processSendGiftSuccess(giftPrice: Long, result: BaseResult?, giftId: Long) {
    if (giftId == BoxTokenGiftId) {
        ActionManager.notifyGiftBox(result?.json ?: "")
    }
    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SEND_GIFT_COMPLETED)
    giftHandler.removeMessages(REFRESHUSER_FROMTAB)
    giftHandler.sendEmptyMessageDelayed(REFRESHUSER_FROMTAB, REFRESH_DELAYTIME)
    if (giftPrice > 0 && LiveCommonData.isStarOpenedLoveGroup() &&
            !LiveCommonData.isMemberOfCurStarGroup() && !LiveCommonData.hasShowedJoinTip()) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP)
        LiveCommonData.setShowJoinGroupTipFlag(true)
    }
}

private fun processSendFreeGiftFail() {
    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS))
}

/**
 * Unlike requestSendGift, a failure shows bag-specific messages and the limit dialog but never the
 * pay dialog. A success lowers the cached bag count.
 */
fun requestSendBagGift(flag: Int, roomId: Long, giftId: Long, giftName: String, dstUserId: Long, count: Long, resendGiftWithoutLimit: (Int) -> Unit,
                       callback: RequestCallback<BaseResult>? = null) {
    val accessToken = UserUtils.accessToken
    if (!StringUtils.isEmpty(accessToken))
        GiftAPI.sendBagGift(flag, accessToken!!, roomId, giftId, dstUserId, count, !ShowConfig.isSendGiftMarquee()).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {

            override fun onRequestSuccess(result: BaseResult?) {
                callback?.onRequestSuccess(result)

                MemeReporter.instance.reportTraceSendGift(trace_send_gift_success, result?.toString()
                    ?: "", giftId, giftName, count, dstUserId)

                processSendBagGiftSuccess(giftId, count, result)
            }

            override fun onRequestFailure(result: BaseResult?) {
                callback?.onRequestFailure(result)

                MemeReporter.instance.reportTraceSendGift(trace_send_gift_failed, result?.toString()
                    ?: "", giftId, giftName, count, dstUserId)

                result?.run {
                    processSendBagGiftFail(this)
                    dealWithRewardLimit(this, resendGiftWithoutLimit)
                }
            }
        })
}

/**
 * Lowers the cached bag count by count. For example, 5 left and 3 sent leaves 2, while 5 sent
 * leaves 0 and posts ISSUE_BAG_GIFT_NOTENOUGH. A missing entry is left as it is. The bag is then
 * written through CacheDataHelper, and REQUEST_BAG_GIFTS_SUCCESS runs only after that write
 * finishes. No user refresh is scheduled here.
 */
private fun processSendBagGiftSuccess(giftId: Long, count: Long, result: BaseResult?) {
    if (giftId == BoxTokenGiftId) {
        ActionManager.notifyGiftBox(result?.json ?: "")
    }
    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SEND_GIFT_COMPLETED)
    var bagGift = DevicesCache.bagGift
    bagGift?.apply {
        if (data.bagMap != null && data.bagMap[giftId] != null) {
            data.bagMap[giftId] = (data.bagMap[giftId]!! - count).toInt()
            if (data.bagMap[giftId]!! <= 0) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_BAG_GIFT_NOTENOUGH)
            }
        }
        CacheDataHelper.addBagGiftList(this, object : CacheDataHelper.BagGiftCacheFinishListener {
            override fun onFinish() {
                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS), ModuleID.USER_SYSTEM)
            }
        })
    }
}

/**
 * Uses the same checkErrorCode gate and order as processSendGiftFailed, adds a need-VIP toast and
 * drops the errorMsg fallback. ISSUE_GIFT_LIST_DIALOG_NOTIFY is posted only on the last branch,
 * not for 30499 or a lost connection. No failed notification or refresh is sent.
 */
private fun processSendBagGiftFail(result: BaseResult) {

    if (!AppUtils.checkErrorCode(result.code)) {
        if (result.code == 30499) processVipLevelGiftTip(result)
        else if (result.isUnableConnectServer) {
            PromptUtils.showToast(R.string.internet_error)
        } else {
            if (ResultCode.ERROR_NEED_VIP.code == result.code) {
                PromptUtils.showToast(R.string.need_vip)
            } else if (!TextUtils.isEmpty(result.serverMsg)) {
                PromptUtils.showToast(result.serverMsg)
            } else if (!TextUtils.isEmpty(result.message)) {
                PromptUtils.showToast(result.message)
            } else if (RewardManager.needShowFailedToast(result.code)) {
                PromptUtils.showToast(R.string.send_gift_failure)
            }
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY)
        }
    }
}


/**
 * Records DevicesCache.tempGift. A new id stores that gift object itself with sendCount 1, and a
 * known id has its count incremented; in both cases sendTime becomes now. The map is wrapped anew
 * and assigned back to DevicesCache.recentSendGift. With no tempGift, nothing happens.
 */
fun saveRecentSendGift() {
    DevicesCache.tempGift?.let { gift ->
        var recentMap = DevicesCache.recentSendGift.data
        if (recentMap == null) recentMap = mutableMapOf()
        var haoqi = recentMap[gift.id]
        if (haoqi == null) {
            haoqi = gift
            haoqi.sendCount = 1
        } else {
            haoqi.sendCount = haoqi.sendCount + 1
        }
        haoqi!!.sendTime = System.currentTimeMillis()
        recentMap[gift.id] = haoqi
        DevicesCache.recentSendGift = MapDataWrapper<Long, GiftListResult.Gift>(recentMap)

    }

}


/**
 * Only paid gifts (coinPrice > 0) take part. The newest five by sendTime are kept, the most-sent
 * gift (favGift) and the highest-priced gift (newGift) are forced in if missing, and the result is
 * sorted by price. Ties in count or price go to the later entry in map order because the tests use
 * <=. With no paid gifts the list is empty.
 */
fun getRecentSendGiftTop5(): MutableList<GiftListResult.Gift> {
    var recentMap = DevicesCache.recentSendGift.data
    var timeSortMap = TreeMap<Long, GiftListResult.Gift>()
    var favGift: GiftListResult.Gift? = null
    var newGift: GiftListResult.Gift? = null
    LogUtils.d("gift", "最近送礼：$recentMap")
    recentMap?.let {
        val serviceIt: Iterator<MutableMap.MutableEntry<Long, GiftListResult.Gift>> = it.entries.iterator()
        while (serviceIt.hasNext()) {
            var mEntry = serviceIt.next()
            val gift = mEntry.value.clone()
            if (gift.coinPrice > 0)
                // Keyed by sendTime, so of two gifts with the same time only the later one is
                // kept.
                timeSortMap.put(gift.sendTime, gift)
            if ((newGift?.coinPrice
                            ?: 0) <= gift.coinPrice && gift.coinPrice > 0) newGift = gift
            if ((favGift?.sendCount
                            ?: 0) <= gift.sendCount && gift.coinPrice > 0) favGift = gift
        }
    }
    LogUtils.d("gift", "时间戳排序：$timeSortMap")
    LogUtils.d("gift", "最爱：${favGift?.name}  壕气：${newGift?.name}")
    var recentSendGifts = arrayListOf<GiftListResult.Gift>()
    if (timeSortMap.isNotEmpty()) {
        timeSortMap.forEach {
            recentSendGifts.add(it.value)
        }
        recentSendGifts.reverse()
        LogUtils.d("gift", "时间戳倒叙：${recentSendGifts.size}:${recentSendGifts}")
    }


    // A view of recentSendGifts, so the removeAt and add calls below write through to it. Example:
    // recent sends F,E,D,C,B,A,G, newest first, give F,E,D,C,B.
    var top5 = recentSendGifts.subList(0, if (recentSendGifts.size < 5) recentSendGifts.size else 5)
    LogUtils.d("gift", "截取前五个：${top5.size}:${top5}")
    var findMap = mutableMapOf<Long, GiftListResult.Gift>()
    top5.forEach {
        findMap[it!!.id] = it
    }
    LogUtils.d("gift", "存入findMap：${findMap.size}:${findMap}")
    var haveFav = false
    var haveNew = false
    if (favGift != null && findMap[favGift!!.id] != null) haveFav = true
    if (newGift != null && findMap[newGift!!.id] != null) haveNew = true
    LogUtils.d("gift", "最爱：$haveFav   壕气：$haveNew")

    // A missing favGift takes the last slot. For example, F,E,D,C,B with favourite A becomes
    // F,E,D,C,A.
    if (!haveFav && favGift != null && top5.size > 0) {
        top5.removeAt(top5.size - 1)
        top5.add(favGift!!)
        LogUtils.d("gift", "截取最爱：${top5.size}:${top5}")
    }
    // When the favourite is already in the list or was just put in the last slot (and is not the
    // highest-priced gift itself), the entry before the last is dropped instead of the last.
    // Otherwise the last slot is freed.
    if (!haveNew && newGift != null) {
        if (!haveFav) {
            if (favGift != null && favGift!!.id != newGift!!.id) {
                if (top5.size > 1) top5.removeAt(top5.size - 2)
            } else if (top5.size > 0) top5.removeAt(top5.size - 1)
        } else {
            // Example: top five F,E,D,C,B with favourite B present and highest-priced G missing
            // drops C and appends G, giving F,E,D,B,G.
            if (top5.size > 1) top5.removeAt(top5.size - 2)
        }
        top5.add(newGift!!)
        LogUtils.d("gift", "截取壕气：${top5.size}:${top5}")
    }
    // Reuses timeSortMap keyed by id, which drops duplicates. Reversing the id order and then
    // applying a stable sortBy on coinPrice gives ascending price, with equal prices in descending
    // id. For example, F,E,D,B,G at prices 60,50,40,20,100 ends as B,D,E,F,G.
    timeSortMap.clear()
    top5.forEach {
        timeSortMap[it!!.id] = it
    }
    top5.clear()
    timeSortMap.forEach {
        top5.add(it.value)
    }
    top5.reverse()
    top5.let {
        if (top5.size > 1) top5.sortBy {
            it.coinPrice
        }

    }
    return top5

}

/**
 * Returns the highest-priced paid gift among recent sends, with ties going to the later entry in
 * map order. It returns null when there is no map or no paid gift.
 */
fun findHaoQiGift(): GiftListResult.Gift? {
    var recentMap = DevicesCache.recentSendGift.data
    var newGift: GiftListResult.Gift? = null
    if (recentMap == null) return null
    recentMap.forEach {
        if ((newGift?.coinPrice
                        ?: 0) <= it.value.coinPrice && it.value.coinPrice > 0) newGift = it.value
    }
    return newGift
}

/**
 * Returns the most-sent paid gift among recent sends, with ties going to the later entry. It
 * returns null when there is no map or no paid gift.
 */
fun findFavGift(): GiftListResult.Gift? {
    var recentMap = DevicesCache.recentSendGift.data
    var favGift: GiftListResult.Gift? = null
    if (recentMap == null) return null
    recentMap.forEach {

        if ((favGift?.sendCount
                        ?: 0) <= it.value.sendCount && it.value.coinPrice > 0) favGift = it.value

    }
    return favGift
}

/**
 * Multiple-mode counterpart of getGiftTabAndPageList. It filters each category by spend level,
 * room type, activity type and remote config, then merges same-named categories into pageMap;
 * tabIdList gets only the first id per name. It writes into the categories of result, adding or
 * removing the love gift. No bag tab is added here.
 */
fun getMutipleGiftList(result: RoomGiftListResult, pageMap: MutableMap<String, MutableList<GiftListResult.Gift>>, tabNameList: MutableList<String>, tabIdList: MutableList<String>, filterGiftIdList: List<Long>, sendGiftBuilder: SendGiftBuilder) {
    val giftMap = DevicesCache.giftsMap.data

    val level = LevelUtils.getUserCoinSpend(UserCache.userInfo)
    val roomType = LiveCommonData.getExtensionType()

    l1@ for (cats in result.cats) {
        // This is the negated level test. With level 500 and range 100..300, both halves hold and
        // the category is skipped. With 100..-1 the second half fails, because level_up is -1, so
        // the category is kept.
        if ((level < cats.level_down || level > cats.level_up) && (level < cats.level_down || cats.level_up != -1L)) {
            LogUtils.d("Gift", "${cats.name} 不在显示金额范围内")
            continue
        }

        val catsName = cats.name

        // New users in the broadcast activity of a multiple or normal room get LoveGiftId inserted
        // at the front of the recommended category. In every other case it is removed from each
        // category. Matching uses CatGiftsBean equality against a bean that holds only gift_id.
        if (UserUtils.isNewUser && sendGiftBuilder.showActivityType == BROADCAST_ACTIVITY && (LiveCommonData.getExtensionType() == LiveCommonData.MULTIPLE_ROOM_TYPE || LiveCommonData.isNormalRoom())) {
            if (catsName == GIFT_RECOM_NAME) {
                val gift = RoomGiftListResult.CatsBean.CatGiftsBean()
                gift.gift_id = LoveGiftId
                if (null != cats.cat_gifts && !cats.cat_gifts.contains(gift)) {
                    cats?.cat_gifts?.add(0, gift)
                }
            }
        } else {
            val gift = RoomGiftListResult.CatsBean.CatGiftsBean()
            gift.gift_id = LoveGiftId
            val isContainLoveGift = cats.cat_gifts?.contains(gift)
            if (isContainLoveGift == true) {
                cats.cat_gifts?.remove(gift)
            }
        }

        //幸运礼物
        val isOpenLuckyGift = PropertiesUtils.getBooleanByCache("luky_gift_pannel", false)
        // The lucky category passes only in the broadcast activity. Multiple, multiple-PK and
        // funny rooms always pass it. Other rooms need the luky_gift_pannel flag and a timing,
        // arena or three-way PK.
        if (cats.id.toInt() == LUCKY_GIFT_ID) {
            if (sendGiftBuilder.showActivityType != BROADCAST_ACTIVITY) {
                LogUtils.i("Gift", "非直播间礼物栏类型，屏蔽幸运武林: " + sendGiftBuilder.showActivityType)
                continue
            }
            if (roomType != LiveCommonData.MULTIPLE_PK_ROOM_TYPE && roomType != LiveCommonData.MULTIPLE_ROOM_TYPE && roomType != LiveCommonData.FUNNY_ROOM_TYPE) {
                if (isOpenLuckyGift && (LiveCommonData.getLianmaiPkMode() == LiveCommonData.MODE_TIMING_PK || LiveCommonData.getLianmaiPkMode() == LiveCommonData.MODE_ARENA_PK || RoomPkRouter.isInThreePk())) {
                    LogUtils.i("Gift", "打开幸运武林，当前房间：" + roomType + "  当前pk模式：${LiveCommonData.getLianmaiPkMode()}")
                } else {
                    LogUtils.i("Gift", "屏蔽幸运武林，当前房间：" + roomType + "  当前pk模式：${LiveCommonData.getLianmaiPkMode()}")
                    continue
                }
            } else {
                LogUtils.i("Gift", "打开幸运武林，当前为多人房间：" + roomType)
            }
        }
        // Remote config maps a category id to the room ids where that category is hidden. Room ids
        // are compared as strings. A match skips the whole category through continue@l1, for any
        // category, not only the lucky one.
        val filterGiftIds = PropertiesUtils.getGiftFilterGiftRoomIds()
        if (filterGiftIds != null) {
            val iterator = filterGiftIds.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                if (key == cats.id.toString()) {
                    val filterRoomIds = filterGiftIds.optJSONArray(key)
                    if (filterRoomIds != null) {
                        for (i in 0 until filterRoomIds.length()) {
                            if (filterRoomIds.get(i).toString() == LiveCommonData.getRoomId().toString()) {
                                LogUtils.i("Gift", "多人PK去除幸运武林tab, 当前房间类型: $roomType")
                                continue@l1
                            }
                        }
                    }
                }
            }
        }
        if (cats.id.toInt() == DOUDIZHU_GIFT_ID) {
            if (!RoomPkRouter.isInThreePk()) {
                continue
            }
            if (isOpenLuckyGift) {
                continue
            }
        }

        // Together with the next test, a party room shows only the party category, and the party
        // category shows only in a party room.
        if (cats.id.toInt() != PARTY_GIFT_ID && roomType == LiveCommonData.PARTY_ROOM_TYPE) {
            continue
        }

        if (cats.id.toInt() == PARTY_GIFT_ID && roomType != LiveCommonData.PARTY_ROOM_TYPE) {
            continue
        }


        if (pageMap[catsName] == null) {
            val pageList = arrayListOf<GiftListResult.Gift>()
            pageMap.put(catsName, addToMultiplePageList(pageList, cats, giftMap, level, filterGiftIdList))
            tabNameList.add(catsName)
            tabIdList.add(cats.id.toString())
        } else {
            pageMap.put(catsName, addToMultiplePageList(pageMap[catsName]!!, cats, giftMap, level, filterGiftIdList))
        }
    }

    // Moves the recommended tab to the front of tabNameList for new users in those rooms or in an
    // IM conversation. tabIdList and pageMap are not reordered.
    if (UserUtils.isNewUser && (sendGiftBuilder.showActivityType == BROADCAST_ACTIVITY && (LiveCommonData.getExtensionType() == LiveCommonData.MULTIPLE_ROOM_TYPE || LiveCommonData.isNormalRoom()) || sendGiftBuilder.showActivityType == IMCONVERSION_ACTIVITY)) {
        if (tabNameList.contains(GIFT_RECOM_NAME)) {
            tabNameList.remove(GIFT_RECOM_NAME)
            tabNameList.add(0, GIFT_RECOM_NAME)
        }
    }
}

/**
 * Clones each gift so the tab fields and love-gift changes stay off the shared map. LoveGiftId is
 * typed as a bag gift carrying UserCache.newUserEnterInfo. A gift is added only if it is visible,
 * not in filterGiftIdList and not already in pageList by Gift equality, which matters when
 * same-named categories merge.
 */
@Throws(CloneNotSupportedException::class)
private fun addToMultiplePageList(pageList: MutableList<GiftListResult.Gift>, it: RoomGiftListResult.CatsBean, giftMap: Map<Long, GiftListResult.Gift>,
                                  level: Long, filterGiftIdList: List<Long>): MutableList<GiftListResult.Gift> {
    it.cat_gifts?.forEach { catGift ->
        var gift = giftMap[catGift.gift_id]?.clone()
        if (gift != null) {
            (gift).apply {
                tabName = it.name
                subGroupName = it.sub_group
                parentId = it.id.toString()
            }
            var gift1 = (gift)
            if (gift1.id == LoveGiftId){
                gift1.gift_type = GiftListResult.Gift.BagGift
                gift1.extraObj = UserCache.newUserEnterInfo
            }
            if (checkShowGift(gift1) && !filterGiftIdList.contains(gift1.id) && !pageList.contains(gift1)) {
                pageList.add(gift1)
            }
        }
    }

    return pageList
}

/**
 * Builds the multiple-mode bag list. Like getBagGift, it writes the free cat-ear count into the
 * cached bagMap, and it skips null or non-positive counts and ids missing from the gift map.
 * getTime comes from remainDayMap, or 0 when absent. Timed gifts come first with the largest
 * getTime first, so 5,1,3 becomes 5,3,1, followed by untimed gifts in map order.
 */
@Throws(CloneNotSupportedException::class)
fun getMultipleBagGift(checkId: Long = 0): MutableList<GiftListResult.Gift> {
    val allGiftMap = DevicesCache.giftsMap.data
    val bagGift = DevicesCache.bagGift
    val beginnerList = arrayListOf<GiftListResult.Gift>()
    if (bagGift != null && bagGift.data.bagMap != null) {
        val remainDayMap = bagGift.data.remainDayMap
        val bagMap = bagGift.data.bagMap
        if (LiveModule.freeGiftCont > 0) bagMap[LiveModule.catEarGiftId] = LiveModule.freeGiftCont.toInt()
        for ((key, value) in bagMap) {
            allGiftMap[key]?.let {
                it.clone()?.run {
                    val num = value ?: 0
                    if (num > 0) {
                        isChecked = key == checkId

                        bagNum = num
                        tabName = GIFT_BAG_NAME
                        getTime = (remainDayMap[key]?.time ?: 0)
                        gift_type = GiftListResult.Gift.BagGift
                        if (id == LoveGiftId){
                            extraObj = UserCache.newUserEnterInfo
                        }
                        beginnerList.add(this)
                    }
                }
            }
        }
    }
    val limitGiftTime = arrayListOf<GiftListResult.Gift>()
    val other = arrayListOf<GiftListResult.Gift>()
    beginnerList.forEach {
        if (it.getTime > 0) limitGiftTime.add(it)
        else other.add(it)
    }
    if (limitGiftTime.size > 1) limitGiftTime.sortBy {
        it.getTime
    }
    limitGiftTime.reverse()
    beginnerList.clear()
    beginnerList.addAll(limitGiftTime)
    beginnerList.addAll(other)
    return beginnerList
}

/**
 * Builds fresh Gift objects from userPropList and skips counts of 0 or less. name takes propName,
 * while propName takes typeName. The prop tab name sends these to TYPE_PROP in
 * checkMultipleCanSendGift.
 */
fun getPropDataGift(checkId: Long = 0): MutableList<GiftListResult.Gift> {
    val bagGift = DevicesCache.bagGift
    val beginnerList = arrayListOf<GiftListResult.Gift>()
    if (bagGift != null && bagGift.data.userPropList != null) {
        val propData = bagGift.data.userPropList
        propData.forEach {
            val propId = it.id
            val value = it?.count ?: 0
            val gift = GiftListResult.Gift()
            gift.run {
                if (value!! > 0) {
                    isChecked = checkId == propId
                    id = propId
                    bagNum = value
                    tabName = GIFT_BAG_PROPERRTY_NAME
                    picUrl = it.picUrl
                    name = it.propName
                    gameId = it.gameId.toLong()
                    propType = it.type
                    expire = it.expire
                    propName = it.typeName
                    gift_type = GiftListResult.Gift.PropGift
                    description = it.desc
                    desc_link = it.descLink
                    desc_bg_img = it.descBgImg
                    beginnerList.add(this)
                }
            }

        }
    }
    return beginnerList
}

/**
 * Works like checkCanSendGift with giftCount per receiver: totalCount is giftCount times the
 * number of receivers, so 10 each to 3 users is 30. A cat-ear gift short on free count falls back
 * to the bag count. Props always pass as TYPE_PROP. LoveGiftId outside the bag tab is sent from
 * the bag when enough are held. In any task state, the tip dialog is shown if an activity is
 * running, and the listener is not called.
 */
fun checkMultipleCanSendGift(userList: MutableList<GiftUserInterface>, gift: GiftListResult.Gift, giftCount: Long, roomType: RoomGiftType, listener: OnMultipleCheckGiftSendListener?) {
    val totalCount = giftCount * userList.size
    if (gift.tabName == GIFT_BAG_NAME) {
        if (LiveModule.isCatEarGift(gift.id)) {
            if (LiveModule.freeGiftCont >= totalCount) {
                listener?.canSendGift(TYPE_CATEARGIFT, roomType)
            } else {
                DevicesCache.bagGift?.data?.bagMap?.run {
                    if ((this[gift.id] ?: 0) >= totalCount) {
                        listener?.canSendGift(TYPE_BAGGIFT, roomType)
                    } else {
                        listener?.onNoEnoughBagCount(roomType)
                    }
                }
            }
        } else {
            DevicesCache.bagGift?.data?.bagMap?.run {
                if ((this[gift.id] ?: 0) >= totalCount) {
                    listener?.canSendGift(TYPE_BAGGIFT, roomType)
                } else {
                    listener?.onNoEnoughBagCount(roomType)
                }
            }
        }

    } else if (gift.tabName == GIFT_BAG_PROPERRTY_NAME) {
        if (gift.gameId > 0) {
            listener?.canSendGift(TYPE_PROP,roomType)
        } else {
            listener?.canSendGift(TYPE_PROP,roomType)
        }
    } else {
        if (gift.id == LoveGiftId) {
            val result = checkLoveGiftStatus(gift)
            if (result == BAG_HAS_NUM) {
                DevicesCache.bagGift?.data?.bagMap?.run {
                    if ((this[LoveGiftId] ?: 0) >= totalCount) {
                        listener?.canSendGift(TYPE_BAGGIFT, roomType)
                        return
                    }
                }
                listener?.onNoEnoughBagCount(roomType)
            } else if (result in listOf(HAS_BINDMOBILE_TASK, HAS_TODAY_TASK, HAS_TOMORROW_TASK, NO_TASK_TODO)) {
                val context = ActivityManager.instance().currentActivity
                if (context != null && !context.isFinishing) {
                    val service = RouterServiceManager.handleMessageService
                    service?.showLoveGiftSendTipDialog(context)
                }
            }

        } else {
            val totalPrice = totalCount * gift.coinPrice
            val coinCount = UserCache.userInfo?.finance?.coinCount ?: 0L
            if (coinCount >= totalPrice) {

                if (BaseApplication.mContext.getString(R.string.god_of_wealth) == gift.name) listener?.canSendGift(TYPE_CAISHENG, roomType)
                else if (isBellGift(gift))
                    listener?.canSendGift(TYPE_BELL, roomType)
                else listener?.canSendGift(TYPE_SENDGIFT, roomType)
            } else {
                // The shortfall is rounded up in units of 100. For example, 3 receivers with 10
                // each at price 520 and 3000 coins cost 15600, and the shortfall of 12600 gives
                // 126.0.
                listener?.onNoEnoughMoney(Math.ceil(1.0 * (totalPrice - coinCount) / 100), roomType)
            }
        }
    }
}

/**
 * Stores tempGift and adds a privacy record before the check. On a shortfall, a toast shows and
 * the pay dialog is posted after PayManager's order check, however that check ends. canSendGift
 * calls RewardManager.checkSendRoleType, then sends directly or from the marquee dialog; with no
 * current activity it logs and sends nothing.
 */
fun sendMultipleRoomGift(userList: MutableList<GiftUserInterface>, gift: GiftListResult.Gift, count: Long, roomType: RoomGiftType, sendGiftBuilder: SendGiftBuilder, callback: RequestCallback<BaseResult>? = null) {

    if (gift.id == CallLoveGiftId && MysticManager.selfMySticOpen()) {
        MysticManager.mysticWarningChangeRole(ActivityManager.instance().currentActivity)
        return
    }

    DevicesCache.tempGift = gift
    PrivacyRecodHelp.addPrivacyDetailInfo("service_consume", "")
    checkMultipleCanSendGift(userList, gift, count, roomType, object : OnMultipleCheckGiftSendListener {
        override fun onNoEnoughMoney(needMoney: Double, roomType: RoomGiftType) {
            PromptUtils.showToast("柠檬余额不足")
            PayManager.getInstance().WeixinPayOrderCheck(object : RequestCallback<CouponOrderResult> {
                override fun onRequestSuccess(result: CouponOrderResult?) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(needMoney.toLong()))
                }

                override fun onRequestFailure(result: CouponOrderResult?) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(needMoney.toLong()))
                }
            })
        }

        override fun onNoEnoughBagCount(roomType: RoomGiftType) {
            PromptUtils.showToast(R.string.bag_gift_not_enough)
        }

        override fun canSendGift(type: Int, roomType: RoomGiftType) {
            RewardManager.checkSendRoleType(userList)
            val sendGift = {
                requestMultipleSendGiftByType(0, type, userList, gift, count, roomType, sendGiftBuilder, callback)
            }
            if (RoomGiftConfig.needSetMarQuee) {
                val context = ActivityManager.instance().getCurrentActivitySafety() ?: let {
                    LogUtils.e(Exception("activity null"))
                    return
                }
                val dialog = SendGiftOnMarquee.newDialog(context, { sendGift() })
                dialog.show()
            } else {
                sendGift()
            }

        }

    })
}

/**
 * sendGiftBuilder.targetId serves as the room id, and the resend lambda re-enters here with a new
 * flag and the same arguments. A single room with several receivers is logged and still sent to
 * each receiver. Cat-ear, fortune and bell gifts make one request per receiver. Bag and paid gifts
 * do so only in a single room; they use the multiplayer service in a party room and one batched
 * request otherwise.
 */
fun requestMultipleSendGiftByType(flag: Int, type: Int, userList: MutableList<GiftUserInterface>, gift: GiftListResult.Gift, count: Long,
                                  roomType: RoomGiftType, sendGiftBuilder: SendGiftBuilder, callback: RequestCallback<BaseResult>? = null, consumeGiftJson: String? = null) {
    val targetId = sendGiftBuilder.targetId
    val resendGiftWithoutLimit = { flag: Int ->
        reSendGiftWithOutLimit(flag, type, userList, gift, count, roomType, sendGiftBuilder, callback, consumeGiftJson)
    }
    if (roomType == RoomGiftType.SINGLE_ROOM && userList.size > 1) {
        LogUtils.e("gift", "requestMultipleSendGiftByType 重复送礼")
    }
    when (type) {
        TYPE_CATEARGIFT -> {
            userList.forEach {
                requestSendFreeGift(flag, targetId, it.getGiftUserId(), count, gift, resendGiftWithoutLimit, callback)
            }
        }
        TYPE_BAGGIFT -> {
            when (roomType) {
                RoomGiftType.SINGLE_ROOM -> userList.forEach {
                    requestSendBagGift(flag, targetId, gift.id, gift.name, it.getGiftUserId(), count, resendGiftWithoutLimit, callback)
                }
                RoomGiftType.PARTY_ROOM -> {
                    partyRoomSendGift(userList, gift, count, 1, callback)
                }
                else -> {
                    requestSendMultipleBagGift(flag, roomType, userList, gift, count, targetId, resendGiftWithoutLimit, callback)
                }
            }
        }
        TYPE_CAISHENG -> {
            userList.forEach {
                requestSendFortune(flag, targetId, gift.id, gift.name, gift.coinPrice, it.getGiftUserId(), count, resendGiftWithoutLimit, callback)
            }
        }
        TYPE_BELL -> {
            userList.forEach {
                requestSendBellGift(flag, targetId, gift.id, gift.name, gift.coinPrice, it.getGiftUserId(), count, resendGiftWithoutLimit, callback)
            }
        }
        TYPE_SENDGIFT -> {
            when (roomType) {
                RoomGiftType.SINGLE_ROOM -> userList.forEach {
                    requestSendGift(flag, targetId, gift.id, gift.name, gift.coinPrice, it.getGiftUserId(), count, resendGiftWithoutLimit, callback, consumeGiftJson)
                }
                RoomGiftType.PARTY_ROOM -> {
                    partyRoomSendGift(userList, gift, count, 0, callback)
                }
                else -> {
                    requestSendMultipleGift(flag, roomType, userList, gift, count, targetId, resendGiftWithoutLimit, callback, consumeGiftJson)
                }
            }
        }

    }
}


/**
 * sendType is 1 for bag gifts and 0 for paid gifts, as passed by requestMultipleSendGiftByType.
 * Ids and counts are narrowed with toInt. Without a multiplayer service nothing is sent and
 * callback is not called.
 */
private fun partyRoomSendGift(userList: MutableList<GiftUserInterface>, gift: GiftListResult.Gift, count: Long, sendType: Int, callback: RequestCallback<BaseResult>?) {
    val userIds = userList.map {
        it.giftUserId.toInt()
    }
    val moduleManager = RouterServiceManager.multiplayerService
    moduleManager?.sendGift(userIds, gift.id.toInt(), sendType, count.toInt(), callback)
}

fun reSendGiftWithOutLimit(flag: Int, type: Int, userList: MutableList<GiftUserInterface>, gift: GiftListResult.Gift, count: Long,
                           roomType: RoomGiftType, sendGiftBuilder: SendGiftBuilder, callback: RequestCallback<BaseResult>? = null, consumeGiftJson: String? = null) {
    requestMultipleSendGiftByType(flag, type, userList, gift, count, roomType, sendGiftBuilder, callback, consumeGiftJson)
}

/**
 * receivers only feeds the trace report. On success, each receiver with a missing or false entry
 * in result.result gets a failure toast, and the cached bag drops by successes times count; for
 * example, 3 receivers with 2 successes at count 2 lower it by 4. A null result skips this, but
 * callback still gets success. On failure, the pay or limit handling runs before callback.
 */
fun requestSendMultipleBagGift(flag: Int, roomType: RoomGiftType, starList: MutableList<out GiftUserInterface>, gift: GiftListResult.Gift, count: Long, roomId: Long, resendGiftWithoutLimit: (Int) -> Unit, callback: RequestCallback<BaseResult>? = null) {
    val receivers = Array<Long>(starList.size, { 0L })
    starList.forEachIndexed { index, it ->
        receivers[index] = it.giftUserId
    }
    val accessToken = UserUtils.accessToken
    if (accessToken != null) {
        GiftAPI.sendMultipleBagGift(flag, accessToken, starList, gift.id, count, roomId, roomType.giftMultipleType).setRetryCount(3).executeWithToken(accessToken, object : RequestCallback<MultipleGiftResult> {
            override fun onRequestSuccess(result: MultipleGiftResult?) {
                if (result != null) {
                    var successCount = 0
                    starList.forEach {
                        var success = result.result[it.giftUserId]
                        if (success == null) {
                            PromptUtils.showToast(it.giftUserNickName + "赠送失败")
                        } else if (!success) {
                            PromptUtils.showToast(it.giftUserNickName + "赠送失败")
                        } else {
                            successCount++
                        }
                    }
                    processSendBagGiftSuccess(gift.id, successCount * count, result)
                }


                callback?.onRequestSuccess(result)
                MemeReporter.instance.reportTraceSendGift(trace_send_gift_success, result?.toString()
                    ?: "", gift.id, gift.name, count, *receivers.toLongArray())

            }

            override fun onRequestFailure(result: MultipleGiftResult?) {
                MemeReporter.instance.reportTraceSendGift(trace_send_gift_failed, result?.toString()
                    ?: "", gift.id, gift.name, count, *receivers.toLongArray())
                result?.run {
                    processSendGiftFailedWithShowPayDialog(this, gift.coinPrice, resendGiftWithoutLimit)
                }
                callback?.onRequestFailure(result)
            }
        })
    }

}


/**
 * PK version of requestSendMultipleBagGift with no trace reports; its failure handling gets a
 * no-op resend.
 */
fun requestSendMultipleBagGiftPk(starList: MutableList<out GiftUserInterface>, gift: GiftListResult.Gift, count: Long, roomId: Long, callback: RequestCallback<BaseResult>? = null) {
    val accessToken = UserUtils.accessToken
    if (accessToken != null) {
        GiftAPI.sendMultipleBagGiftPk(accessToken, starList, gift.id, count, roomId).setRetryCount(3).executeWithToken(accessToken, object : RequestCallback<MultipleGiftResult> {
            override fun onRequestSuccess(result: MultipleGiftResult?) {
                if (result != null) {
                    var successCount = 0
                    starList.forEach {
                        var success = result.result[it.giftUserId]
                        if (success == null) {
                            PromptUtils.showToast(it.giftUserNickName + "赠送失败")
                        } else if (!success) {
                            PromptUtils.showToast(it.giftUserNickName + "赠送失败")
                        } else {
                            successCount++
                        }
                    }
                    processSendBagGiftSuccess(gift.id, successCount * count, result)
                }

                callback?.onRequestSuccess(result)
            }

            override fun onRequestFailure(result: MultipleGiftResult?) {

                result?.run {
                    processSendGiftFailedWithShowPayDialog(this, gift.coinPrice, {})
                }
                callback?.onRequestFailure(result)
            }
        })
    }

}

/**
 * Batched paid send whose success goes through sendMultipleGiftSuccess. With no token there is no
 * request and no callback.
 */
fun requestSendMultipleGift(flag: Int, roomType: RoomGiftType, starList: MutableList<out GiftUserInterface>, gift: GiftListResult.Gift, count: Long, roomId: Long, resendGiftWithoutLimit: (Int) -> Unit,
                            callback: RequestCallback<BaseResult>? = null, consumeGiftJson: String? = null) {
    val receivers = Array<Long>(starList.size, { 0L })
    starList.forEachIndexed { index, it ->
        receivers[index] = it.giftUserId
    }
    val accessToken = UserUtils.accessToken
    if (accessToken != null) {
        GiftAPI.sendMultipleGift(flag, accessToken, starList, gift.id, count, roomId, roomType.giftMultipleType, consumeGiftJson).setRetryCount(3).executeWithToken(accessToken, object : RequestCallback<MultipleGiftResult> {
            override fun onRequestSuccess(result: MultipleGiftResult?) {
                result?.run {
                    sendMultipleGiftSuccess(this, starList, gift.id)
                }
                callback?.onRequestSuccess(result)
                MemeReporter.instance.reportTraceSendGift(trace_send_gift_success, result?.toString()
                    ?: "", gift.id, gift.name, count, *receivers.toLongArray())
            }

            override fun onRequestFailure(result: MultipleGiftResult?) {
                result?.run {
                    processSendGiftFailedWithShowPayDialog(this, gift.coinPrice, resendGiftWithoutLimit)
                }
                callback?.onRequestFailure(result)
                MemeReporter.instance.reportTraceSendGift(trace_send_gift_failed, result?.toString()
                    ?: "", gift.id, gift.name, count, *receivers.toLongArray())
            }
        })
    }

}


/**
 * PK variant with no trace reports; its failure handling gets a no-op resend.
 */
fun requestSendMultiplePkGift(starList: MutableList<out GiftUserInterface>, gift: GiftListResult.Gift, count: Long, roomId: Long, callback: RequestCallback<BaseResult>? = null) {
    val accessToken = UserUtils.accessToken
    if (accessToken != null) {
        GiftAPI.sendMultiplePkGift(accessToken, starList, gift.id, count, roomId).setRetryCount(3).executeWithToken(accessToken, object : RequestCallback<MultipleGiftResult> {
            override fun onRequestSuccess(result: MultipleGiftResult?) {
                result?.run { sendMultipleGiftSuccess(this, starList, gift.id) }
                callback?.onRequestSuccess(result)
                LogUtils.d("pk房送礼 success", "${starList}")

            }

            override fun onRequestFailure(result: MultipleGiftResult?) {

                result?.run { processSendGiftFailedWithShowPayDialog(this, gift.coinPrice, {}) }
                LogUtils.d("pk房送礼 failed", "$starList" + "result" + result?.message)
                callback?.onRequestFailure(result)


            }
        })
    }

}

/**
 * Shows a toast for each receiver whose entry is false or missing. SEND_GIFT_COMPLETED is posted
 * here and again inside processSendGiftSuccess. Price 0 is passed, so no join-group tip appears.
 * Scheduling FROMTAB twice still leaves only one pending refresh.
 */
fun sendMultipleGiftSuccess(result: MultipleGiftResult, starList: MutableList<out GiftUserInterface>, giftId: Long) {
    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SEND_GIFT_COMPLETED)
    starList.forEach {
        if (!(result.result[it.giftUserId] ?: false)) {
            PromptUtils.showToast(it.giftUserNickName + "赠送失败")
        }
    }
    processSendGiftSuccess(0, result, giftId)
    giftHandler.removeMessages(REFRESHUSER_FROMTAB)
    giftHandler.sendEmptyMessageDelayed(REFRESHUSER_FROMTAB, REFRESH_DELAYTIME)
}

/**
 * Compares the server token with UserCache.giftToken. A different token calls
 * onTokenDifferent(true), an equal one calls onTokenDifferent(false), and no cached token calls
 * onOldTokenNull; the new token is then cached. An empty server token calls nothing and keeps the
 * cache, and a failed request calls onGetTokenFailed.
 */
fun checkGiftToken(tag: String, listener: OnCheckGiftRefreshListener?) {
    RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
            .requestCatGiftToken().setClass(GiftTokenResult::class.java).retry(3).enqueue(object : RequestCallback<GiftTokenResult> {
                override fun onRequestSuccess(result: GiftTokenResult?) {
                    result?.apply {
                        if (!TextUtils.isEmpty(token)) {
                            UserCache.giftToken?.run {
                                // this@apply is the new result, while plain token resolves to the
                                // cached token, which is the run receiver.
                                if (this@apply.token != token) {
                                    listener?.onTokenDifferent(true)
                                } else listener?.onTokenDifferent(false)

                            } ?: listener?.onOldTokenNull()
                            UserCache.giftToken = this
                        }
                    }

                }

                override fun onRequestFailure(result: GiftTokenResult?) {
                    listener?.onGetTokenFailed()

                }
            })
}

/**
 * Keeps the gift list's current token, after the list itself was fetched anew: a later
 * checkGiftToken compares the server's token with it.
 */
fun saveGiftToken() {
    RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
            .requestCatGiftToken().setClass(GiftTokenResult::class.java).retry(3).enqueue(object : RequestCallback<GiftTokenResult> {
                override fun onRequestSuccess(result: GiftTokenResult?) {
                    // A null result or an empty token keeps the cached one.
                    if (!TextUtils.isEmpty(result?.token)) {
                        UserCache.giftToken = result
                    }
                }

                override fun onRequestFailure(result: GiftTokenResult?) {
                }
            })
}

/**
 * The query and the delete run on Manager's single-thread executor. The deleted records then go to
 * the listener on the main thread as a mutable copy, or as null when the query returned null.
 */
fun clearNewGiftTipRecord(listener: ClearRedGiftCallBack? = null) {
    Manager.instance().singleThreadExecutor.execute {
        val needDelCount = GitRedCountHandler.queryGiftRedCountListByType(UserUtils.userId, GiftListResult.Gift.BagGift)
        GitRedCountHandler.clearAllGiftRedCount(needDelCount)
        Manager.instance().executeMain {
            listener?.clearSuccess(needDelCount?.toMutableList())
        }
    }
}

/**
 * Same as clearNewGiftTipRecord, but for prop red-count records.
 */
fun clearNewPropGiftTipRecord(listener: ClearRedGiftCallBack? = null) {
    Manager.instance().singleThreadExecutor.execute {
        val needDelCount = GitRedCountHandler.queryGiftRedCountListByType(UserUtils.userId, GiftListResult.Gift.PropGift)
        GitRedCountHandler.clearAllGiftRedCount(needDelCount)
        Manager.instance().executeMain {
            listener?.clearSuccess(needDelCount?.toMutableList())
        }
    }
}

/**
 * Closes the IM page first. A prop with a game id opens the game only while live. Otherwise
 * propType picks the action, and an unknown type does nothing after the close.
 */
fun toPropAction(context: Context, selectGift: GiftListResult.Gift) {
    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
    if (selectGift.gameId > 0) {
        if (LiveCommonData.getIsLive()) {
            val service = RouterServiceManager.handleUserTaskService
            service?.handleImJumpActionhandleImJumpAction(context, PLAY_GAME, selectGift.gameId.toString(), null, null, 0L)
        }
    } else {
        when (selectGift.propType) {
            PROP_ACCELERATOR_LEVEL -> {
                val day =
                        if (selectGift.id == PROP_7DAY_ACCELERATOR_LEVEL_ID) {
                            2
                        } else 1
                RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
                        .useLevelAccelerator(UserUtils.accessToken, day, 1).retry(3).enqueue(object : RequestCallback<BaseResult> {
                            override fun onRequestSuccess(result: BaseResult?) {
                                PromptUtils.showToast("已生效，经验加速中")
                            }

                            override fun onRequestFailure(result: BaseResult?) {
                                PromptUtils.showToast("等级加速卡使用失败")
                            }
                        })


            }
            PROP_RENAME -> {
                ARouter.getInstance()
                        .build("/meme/ModifyNameActivity")
                        .navigation()
                ShowUtils.enterAnimation(context)
            }

            PROP_SIGN_GET -> {
                openStarMemberToSign(context)
            }

            PROP_HORN -> {
                val service = RouterServiceManager.multiplayerService
                if (null != service) {
                    // Inside a party, the horn prop is refused with a toast before any navigation.
                    if (service.inParty()) {
                        "当前处在派对中无法使用此道具".toast()
                        return
                    }
                }
                ARouter.getInstance().build("/meme/SendBroadcastActivity").withLong("room_id", LiveCommonData.getRoomId()).withInt("room_type", LiveCommonData.getRoomType().value).navigation()
                ShowUtils.enterAnimation(context)
            }

        }
    }

}

/**
 * Throws if finance, wishCoin or wishId is null. A wish costing more than the balance posts the
 * pay dialog with the shortfall rounded up in units of 100; for example, a wish of 1000 with 850
 * coins gives 2. Otherwise the wish is sent as one ordinary gift to the star in the current room,
 * with a no-op resend.
 */
fun sendOathWish(data: OathStatusResult, succesCallback: ((BaseResult?) -> Unit)? = null, failCallback: ((BaseResult?) -> Unit)? = null) {
    val coinCount = UserCache.userInfo?.finance!!.coinCount
    if (data.wishCoin!! > coinCount) {
        PromptUtils.showToast("余额不足")
        val needMoney = Math.ceil(1.0 * (data.wishCoin!! - coinCount) / 100)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(needMoney.toLong()))
        return
    }

    requestSendGift(0, LiveCommonData.getRoomId(), data.wishId!!, "誓约祝福", data.wishCoin!!, LiveCommonData.getStarId(), 1, {}, object : RequestCallback<BaseResult> {
        override fun onRequestSuccess(result: BaseResult?) {
            LogUtils.i("OathRiteView", "誓约仪式 祝福成功")
            succesCallback?.invoke(result)
        }

        override fun onRequestFailure(result: BaseResult?) {
            val message = if (result != null) result.serverMsg else "赠送祝福失败"
            LogUtils.e(Exception(message))
            failCallback?.invoke(result)
        }
    })
}

fun getNewUserExtraExp(): Int {
    return 9
}



interface onCheckGiftHasUpdateListener {
    fun onUpdateNum(num: Int)
}
