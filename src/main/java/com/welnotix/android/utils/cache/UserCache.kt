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
     * This string is also the MMKV instance ID, so renaming it opens a different store and values
     * cached under the old name are no longer read.
     */
    val TAG = "UserCache"
    /**
     * MULTI_PROCESS_MODE lets every process of the app open this same store, so a value written in
     * one process is visible to the others.
     */
    override val cache: MMKV = MMKV.mmkvWithID(TAG, MMKV.MULTI_PROCESS_MODE)
    /**
     * Only forwards to the Cache default, so this object adds no cleanup of its own.
     */
    override fun clear() {
        super.clear()
    }

    @get:JvmName("userInfoValue")
    @set:JvmName("userInfoValue")
    var userInfo : UserInfo? by parcelableCache()

    @get:JvmName("accessTokenResultValue")
    @set:JvmName("accessTokenResultValue")
    var accessTokenResult : AccessTokenResult? by parcelableCache()

    /**
     * Defaults to 0L, so a read before anything is stored yields 0 rather than null.
     */
    @get:JvmName("userIdValue")
    @set:JvmName("userIdValue")
    var userId : Long by longCache(0L)

    var loginTime : Long by longCache(0L)

    @get:JvmName("mobileBindValue")
    @set:JvmName("mobileBindValue")
    var mobileBind : Boolean by booleanCache(false)//用户手机号是否绑定

    /**
     * Defaults to true, so the hint counts as showable until false is stored.
     */
    @get:JvmName("oathWishHintValue")
    @set:JvmName("oathWishHintValue")
    var oathWishHint : Boolean by booleanCache(true)//浮层展示过发愿广播的文案，是否展示

    @get:JvmName("maskPkHintValue")
    @set:JvmName("maskPkHintValue")
    var maskPkHint : Boolean by booleanCache(true)//是否展示砸场子的pk红包状态提示

    @get:JvmName("payDayHintValue")
    @set:JvmName("payDayHintValue")
    var payDayHint : String by stringCache("")//上次显示付费日期提示的日期字符

    @get:JvmName("payMonthHintValue")
    @set:JvmName("payMonthHintValue")
    var payMonthHint : String by stringCache("")//上次显示付费月度提示的日期字符

    @get:JvmName("accessTokenValue")
    @set:JvmName("accessTokenValue")
    var accessToken : String by stringCache("")//发起请求用的token

    @get:JvmName("lastPayBankValue")
    @set:JvmName("lastPayBankValue")
    var lastPayBank : String by stringCache("")//如果之前绑卡了，取回本地缓存

    @get:JvmName("gameInfoCacheValue")
    @set:JvmName("gameInfoCacheValue")
    var gameInfoCache : GameInfoListResult? by parcelableCache()//寄付玩法列表

    var giftRedCount : GiftRedCountEntityWrapper? by parcelableCache()

    @get:JvmName("magicGiftInfoValue")
    @set:JvmName("magicGiftInfoValue")
    var magicGiftInfo : MagicGiftInfo? by parcelableCache()

    var familyCostInfo : FamilyCostInfo? by parcelableCache()

    @get:JvmName("myMountValue")
    @set:JvmName("myMountValue")
    var myMount : MyMountResult? by parcelableCache()

    @get:JvmName("mySticMoodInfoValue")
    @set:JvmName("mySticMoodInfoValue")
    var mySticMoodInfo : MySticMoodInfoResult? by parcelableCache()

    var payLevelData : PayLevelData? by parcelableCache()

    @get:JvmName("mySticBeanValue")
    @set:JvmName("mySticBeanValue")
    var mySticBean : MySticBean? by parcelableCache()

    var blackList : BlackListResult? by parcelableCache()

    @get:JvmName("bannerValue")
    @set:JvmName("bannerValue")
    var banner : BannerResult? by parcelableCache()

    @get:JvmName("myGuardStarListValue")
    @set:JvmName("myGuardStarListValue")
    var myGuardStarList : MyGuardStarListResult? by parcelableCache()

    var lianmaiRecordsList : LianmaiRecordsListResult? by parcelableCache()

    @get:JvmName("lianMaiStatusValue")
    @set:JvmName("lianMaiStatusValue")
    var lianMaiStatus : LianMaiStatusResult? by parcelableCache()

    @get:JvmName("gameStageInfoValue")
    @set:JvmName("gameStageInfoValue")
    var gameStageInfo : GameStageInfoResult? by parcelableCache()

    var favStarIdList : ListDataWrapper<Long>? by parcelableCache()

    @get:JvmName("newUserEnterInfoValue")
    @set:JvmName("newUserEnterInfoValue")
    var newUserEnterInfo : NewUserEnterInfo? by parcelableCache()

    var manageStarData : ManageStarResult? by parcelableCache()

    var familyInfo : FamilyInfoResult? by parcelableCache()

    @get:JvmName("giftTokenValue")
    @set:JvmName("giftTokenValue")
    var giftToken : GiftTokenResult? by parcelableCache()

    /**
     * Unlike most entries here this one is non-null: a fresh MountListResult() is the default
     * value, so readers need no null check.
     */
    @get:JvmName("mountListValue")
    @set:JvmName("mountListValue")
    var mountList : MountListResult by parcelableCache(MountListResult())

    /**
     * Non-null, with a fresh PraiseHelperData() as the default value.
     */
    var praisedPhotoState : PraiseHelperData by parcelableCache(PraiseHelperData())

    @get:JvmName("favStarListValue")
    @set:JvmName("favStarListValue")
    var favStarList : FavStarListResult by parcelableCache(FavStarListResult())

    var familyRankList : FamilyRankListResult? by parcelableCache()

    /**
     * Non-null, with a fresh PayCountResult() as the default value.
     */
    var userPayCount : PayCountResult by parcelableCache(PayCountResult())

    @get:JvmName("gamePermissionValue")
    @set:JvmName("gamePermissionValue")
    var gamePermission : GamePermissionResult by parcelableCache(GamePermissionResult())

    var wxMaidBindUser : String by stringCache("")

    // Kotlin callers call the properties above through getX()/setX(), as Java does.
    fun getUserInfo(): UserInfo? = userInfo

    fun setUserInfo(value: UserInfo?) {
        userInfo = value
    }

    fun getAccessTokenResult(): AccessTokenResult? = accessTokenResult

    fun setAccessTokenResult(value: AccessTokenResult?) {
        accessTokenResult = value
    }

    fun getUserId(): Long = userId

    fun setUserId(value: Long) {
        userId = value
    }

    fun getMobileBind(): Boolean = mobileBind

    fun setMobileBind(value: Boolean) {
        mobileBind = value
    }

    fun getOathWishHint(): Boolean = oathWishHint

    fun setOathWishHint(value: Boolean) {
        oathWishHint = value
    }

    fun getMaskPkHint(): Boolean = maskPkHint

    fun setMaskPkHint(value: Boolean) {
        maskPkHint = value
    }

    fun getPayDayHint(): String = payDayHint

    fun setPayDayHint(value: String) {
        payDayHint = value
    }

    fun getPayMonthHint(): String = payMonthHint

    fun setPayMonthHint(value: String) {
        payMonthHint = value
    }

    fun getAccessToken(): String = accessToken

    fun setAccessToken(value: String) {
        accessToken = value
    }

    fun getLastPayBank(): String = lastPayBank

    fun setLastPayBank(value: String) {
        lastPayBank = value
    }

    fun getGameInfoCache(): GameInfoListResult? = gameInfoCache

    fun setGameInfoCache(value: GameInfoListResult?) {
        gameInfoCache = value
    }

    fun getMagicGiftInfo(): MagicGiftInfo? = magicGiftInfo

    fun setMagicGiftInfo(value: MagicGiftInfo?) {
        magicGiftInfo = value
    }

    fun getMyMount(): MyMountResult? = myMount

    fun setMyMount(value: MyMountResult?) {
        myMount = value
    }

    fun getMySticMoodInfo(): MySticMoodInfoResult? = mySticMoodInfo

    fun setMySticMoodInfo(value: MySticMoodInfoResult?) {
        mySticMoodInfo = value
    }

    fun getMySticBean(): MySticBean? = mySticBean

    fun setMySticBean(value: MySticBean?) {
        mySticBean = value
    }

    fun getBanner(): BannerResult? = banner

    fun setBanner(value: BannerResult?) {
        banner = value
    }

    fun getMyGuardStarList(): MyGuardStarListResult? = myGuardStarList

    fun setMyGuardStarList(value: MyGuardStarListResult?) {
        myGuardStarList = value
    }

    fun getLianMaiStatus(): LianMaiStatusResult? = lianMaiStatus

    fun setLianMaiStatus(value: LianMaiStatusResult?) {
        lianMaiStatus = value
    }

    fun getGameStageInfo(): GameStageInfoResult? = gameStageInfo

    fun setGameStageInfo(value: GameStageInfoResult?) {
        gameStageInfo = value
    }

    fun getNewUserEnterInfo(): NewUserEnterInfo? = newUserEnterInfo

    fun setNewUserEnterInfo(value: NewUserEnterInfo?) {
        newUserEnterInfo = value
    }

    fun getGiftToken(): GiftTokenResult? = giftToken

    fun setGiftToken(value: GiftTokenResult?) {
        giftToken = value
    }

    fun getMountList(): MountListResult = mountList

    fun setMountList(value: MountListResult) {
        mountList = value
    }

    fun getFavStarList(): FavStarListResult = favStarList

    fun setFavStarList(value: FavStarListResult) {
        favStarList = value
    }

    fun getGamePermission(): GamePermissionResult = gamePermission

    fun setGamePermission(value: GamePermissionResult) {
        gamePermission = value
    }
}
