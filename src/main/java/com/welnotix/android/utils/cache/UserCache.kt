/*
 * Keeps the signed-in user's profile, tokens, prompt flags and many cached server results in one
 * MMKV store, so values outlive the process and can be read from more than one process. Each
 * property is a delegate obtained from the Cache helpers, so reading or assigning it goes through
 * the store rather than a plain field. Nullable object properties pass no default, while the
 * non-null ones pass a fresh instance as their default.
 */
package com.welnotix.android.utils.cache

import com.welnotix.android.cloudapi.data.FamilyCostInfo
import com.welnotix.android.cloudapi.data.MagicGiftInfo
import com.welnotix.android.cloudapi.data.PayLevelData
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.AccessTokenResult
import com.welnotix.android.cloudapi.result.BannerResult
import com.welnotix.android.cloudapi.result.BlackListResult
import com.welnotix.android.cloudapi.result.FamilyInfoResult
import com.welnotix.android.cloudapi.result.FamilyRankListResult
import com.welnotix.android.cloudapi.result.FavStarListResult
import com.welnotix.android.cloudapi.result.GameInfoListResult
import com.welnotix.android.cloudapi.result.GameStageInfoResult
import com.welnotix.android.cloudapi.result.LianMaiStatusResult
import com.welnotix.android.cloudapi.result.LianmaiRecordsListResult
import com.welnotix.android.cloudapi.result.ManageStarResult
import com.welnotix.android.cloudapi.result.MountListResult
import com.welnotix.android.cloudapi.result.MyGuardStarListResult
import com.welnotix.android.cloudapi.result.MyMountResult
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.cloudapi.result.PayCountResult
import com.welnotix.android.helper.PraiseHelperData
import com.welnotix.android.sdk.lib.request.GamePermissionResult
import com.welnotix.android.sdk.lib.request.GiftTokenResult
import com.welnotix.android.sdk.lib.request.MySticBean
import com.welnotix.android.sdk.lib.request.MySticMoodInfoResult
import com.welnotix.android.storage.room.entity.GiftRedCountEntityWrapper
import com.tencent.mmkv.MMKV

//用户信息缓存
object UserCache : Cache {

    /**
     * Used as the MMKV store ID as well as a tag, so renaming it points this object at a different
     * store and values saved earlier are no longer read.
     */
    val TAG = "UserCache"
    /**
     * Multi-process mode lets separate processes of the app open this same store and see each
     * other's writes.
     */
    override val cache: MMKV = MMKV.mmkvWithID(TAG, MMKV.MULTI_PROCESS_MODE)
    /**
     * Only forwards to the Cache default, so clearing does whatever that default does to this
     * store.
     */
    override fun clear() {
        super.clear()
    }

    var userInfo : UserInfo? by parcelableCache()

    var accessTokenResult : AccessTokenResult? by parcelableCache()

    /**
     * Declared with 0L as the default passed to the delegate, as loginTime is below.
     */
    var userId : Long by longCache(0L)

    var loginTime : Long by longCache(0L)

    var mobileBind : Boolean by booleanCache(false)//用户手机号是否绑定

    /**
     * Default true, so on a fresh store this hint and maskPkHint below start enabled until set to
     * false.
     */
    var oathWishHint : Boolean by booleanCache(true)//浮层展示过发愿广播的文案，是否展示

    var maskPkHint : Boolean by booleanCache(true)//是否展示砸场子的pk红包状态提示

    var payDayHint : String by stringCache("")//上次显示付费日期提示的日期字符

    var payMonthHint : String by stringCache("")//上次显示付费月度提示的日期字符

    /**
     * Held apart from accessTokenResult, and nothing here keeps the two in step, so code that
     * updates one must update the other itself.
     */
    var accessToken : String by stringCache("")//发起请求用的token

    var lastPayBank : String by stringCache("")//如果之前绑卡了，取回本地缓存

    var gameInfoCache : GameInfoListResult? by parcelableCache()//寄付玩法列表

    var giftRedCount : GiftRedCountEntityWrapper? by parcelableCache()

    var magicGiftInfo : MagicGiftInfo? by parcelableCache()

    var familyCostInfo : FamilyCostInfo? by parcelableCache()

    var myMount : MyMountResult? by parcelableCache()

    var mySticMoodInfo : MySticMoodInfoResult? by parcelableCache()

    var payLevelData : PayLevelData? by parcelableCache()

    var mySticBean : MySticBean? by parcelableCache()

    var blackList : BlackListResult? by parcelableCache()

    var banner : BannerResult? by parcelableCache()

    var myGuardStarList : MyGuardStarListResult? by parcelableCache()

    var lianmaiRecordsList : LianmaiRecordsListResult? by parcelableCache()

    var lianMaiStatus : LianMaiStatusResult? by parcelableCache()

    var gameStageInfo : GameStageInfoResult? by parcelableCache()

    /**
     * Stored wrapped in ListDataWrapper rather than as a bare List<Long>, and kept separate from
     * favStarList further down.
     */
    var favStarIdList : ListDataWrapper<Long>? by parcelableCache()

    var newUserEnterInfo : NewUserEnterInfo? by parcelableCache()

    var manageStarData : ManageStarResult? by parcelableCache()

    var familyInfo : FamilyInfoResult? by parcelableCache()

    var giftToken : GiftTokenResult? by parcelableCache()

    /**
     * Non-null, with a new MountListResult() passed as default; praisedPhotoState, favStarList,
     * userPayCount and gamePermission follow the same pattern, while familyRankList stays
     * nullable.
     */
    var mountList : MountListResult by parcelableCache(MountListResult())

    var praisedPhotoState : PraiseHelperData by parcelableCache(PraiseHelperData())

    var favStarList : FavStarListResult by parcelableCache(FavStarListResult())

    var familyRankList : FamilyRankListResult? by parcelableCache()

    var userPayCount : PayCountResult by parcelableCache(PayCountResult())

    var gamePermission : GamePermissionResult by parcelableCache(GamePermissionResult())

    var wxMaidBindUser : String by stringCache("")
}
