/*
 * Turns coin, bean, experience and weekly spend totals into level numbers, progress records, names
 * and drawable ids for the app's level badges. Most icon helpers clamp or band a level, join a
 * fixed prefix with a padded number or band text, and resolve that name with
 * Resources.getIdentifier in the application package, which yields 0 when no drawable has that
 * name. The level calculators share the ascending tables at the bottom of the object. getLevelInfo
 * walks USER_LEVEL_COINS or STAR_LEVEL_BEANS for the coarse level and asks getDigitalLevel to
 * binary-search USER_DIGITAL_LEVEL for the fine level, then packs both into LevelInfo or
 * UserLevelInfo. checkUserUpgrade compares two such results to detect a rise, and
 * checkSHowLevelChangeDialog asks the server whether to show a level-change dialog on the calling
 * screen.
 */
package com.welnotix.android.utils

import android.content.Context

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.PayLevelDialogInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.dialog.PayLevelVipDialog

import kotlin.jvm.JvmStatic

object LevelUtils {
    /**
     * Resource-name prefixes: each icon method appends a number or band text to one of these and
     * resolves the whole string as a drawable name, so a renamed drawable needs the matching
     * prefix or suffix rule changed here.
     */
    private const val MOBILE_USER_LEVEL_ICON_PREFIX = "icon_user_level_"
    private const val MOBILE_STAR_LEVEL_ICON_PREFIX = "icon_star_level_"
    private const val MOBILE_LOVE_GROUP_LEVEL_ICON_PREFIX = "icon_love_group_level_"
    private const val MOBILE_LOVE_GROUP_LEVEL_ICON_DESC_PREFIX = "icon_love_group_level_desc_"
    private const val MOBILE_M_VIP_ICON_PREFIX = "icon_mobile_"
    private const val MOBILE_DIGITAL_LEVEL_ICON_PREFIX = "icon_lv_"

    /**
     * Wealth levels run 0 through 36; the digit count of this value (2) sets the zero-padding
     * width in getMobileUserLevelIcons.
     */
    const val userLevelCount = 37
    /**
     * Top star level; its two digits set the padding width of star icon names, so 6 becomes 06.
     */
    const val starLevelCount = 75

    private const val MOBILE_GUARDIANL_ICON_PREFIX = "icon_tag_guardian_"

    private const val MOBILE_GUARDIAN_LEVEL_ICON_PREFIX = "icon_guardian_level_"

    // 贵族等级图标
    private const val USER_PAY_LEVEL = "icon_pay_level_"
    private const val USER_WEEK_SPEND = "icon_week_spend_level_"

    /**
     * Used both as the log tag and as the request tag in checkSHowLevelChangeDialog.
     */
    var TAG = "LevelUtils"

    /**
     * Maps a wealth level to its badge drawable id. -1 picks a fixed drawable; any other value is
     * clamped to 0..36 and zero-padded, so 5 resolves icon_user_level_05 and 50 resolves
     * icon_user_level_36.
     */
    @JvmStatic
    fun getMobileUserLevelIcons(level: Int): Int {
        var level = level
        return if (level == -1) {
            R.drawable.is_24_hr_new_user
        } else {
            level = Math.min(Math.max(level, 0), 36)
            // Builds %02d from the digit count of userLevelCount, so the width follows that
            // constant if it ever gains a digit.
            val numberFormatter =
                "%0" + Integer.toString(userLevelCount).length + "d"
            var iLevel = String.format(numberFormatter, level)
            iLevel = MOBILE_USER_LEVEL_ICON_PREFIX + iLevel
            val context =
                BaseApplication.getApplication().applicationContext
            val resources = context.resources
            // getIdentifier returns 0 when no drawable has this name, so callers must treat 0 as
            // no icon.
            resources.getIdentifier(
                iLevel,
                "drawable",
                context.packageName
            )
        }
    }

    /**
     * No clamp here, and %01d adds no padding, so level 3 resolves icon_pay_level_3; a level with
     * no matching drawable gives 0.
     */
    @JvmStatic
    fun getMobilePayLevelIcons(level: Int): Int {
        val numberFormatter = "%01d"
        val iLevel = String.format(numberFormatter, level)
        val context =
            BaseApplication.getApplication().applicationContext
        val resources = context.resources
        return resources.getIdentifier(
            USER_PAY_LEVEL + iLevel,
            "drawable",
            context.packageName
        )
    }

    /**
     * Clamps to the seven noble levels, so 0 resolves icon_noble_lv_1 and 9 resolves
     * icon_noble_lv_7; the number is not padded.
     */
    @JvmStatic
    fun getMobileNobleLevelIcons(level: Int): Int {
        var level = level
        level = Math.min(Math.max(level, 1), 7)
        val context =
            BaseApplication.getApplication().applicationContext
        val resources = context.resources
        return resources.getIdentifier(
            "icon_noble_lv_$level",
            "drawable",
            context.packageName
        )
    }

    fun getMobileStarLevelIcons(level: Int): Int {
        return getMobileStarLevelIcons(level, false)
    }

    /**
     * Clamps to 0..75, then snaps the level to the first level of its band, so only band starts
     * are ever looked up. Example: 30 falls in 26..35 and resolves icon_star_level_26; 3 resolves
     * icon_star_level_00; 80 clamps to 75 and resolves icon_star_level_56.
     */
    @JvmStatic
    fun getMobileStarLevelIcons(level: Int, grayIcon: Boolean): Int {
        var level = level
        level = Math.min(Math.max(level, 0), 75)
        // Bands are 0-5, 6-10, 11-15, 16-25, 26-35, 36-45, 46-55 and 56-75; the last test catches
        // every clamped value from 56 up.
        if (level < 6) {
            level = 0
        } else if (6 <= level && level < 11) {
            level = 6
        } else if (11 <= level && level < 16) {
            level = 11
        } else if (16 <= level && level < 26) {
            level = 16
        } else if (26 <= level && level < 36) {
            level = 26
        } else if (36 <= level && level < 46) {
            level = 36
        } else if (46 <= level && level < 56) {
            level = 46
        } else if (56 <= level) {
            level = 56
        }
        val numberFormatter =
            "%0" + Integer.toString(starLevelCount).length + "d"
        val iLevel = String.format(numberFormatter, level)

        val context =
            BaseApplication.getApplication().applicationContext
        val resources = context.resources
        return resources.getIdentifier(
            MOBILE_STAR_LEVEL_ICON_PREFIX + iLevel,
            "drawable",
            context.packageName
        )
    }

    /**
     * Non-positive levels return 0 without a lookup; 1 to 3 resolve icon_mobile_m1_40 to
     * icon_mobile_m3_40, and every level from 4 up shares icon_mobile_msuper_40.
     */
    @JvmStatic
    fun getMobileMVipLargeIcons(level: Int): Int {
        var iLevel: String
        if (level <= 0) return 0
        iLevel = if (level < 4) "m${level}_40" else "msuper_40"
        val context =
            BaseApplication.getApplication().applicationContext
        val resources = context.resources
        return resources.getIdentifier(
            MOBILE_M_VIP_ICON_PREFIX + iLevel,
            "drawable",
            context.packageName
        )
    }

    /**
     * Wealth level for a spend total with VipType.NONE, so its send interval and voice flag follow
     * the non-VIP rules in getLevelInfo.
     */
    @JvmStatic
    fun getUserLevelInfo(spendCoin: Long): UserLevelInfo {
        return getUserLevelInfo(
            spendCoin,
            VipType.NONE
        )
    }

    /**
     * The cast holds because getLevelInfo builds a UserLevelInfo whenever isStar is false.
     */
    @JvmStatic
    fun getUserLevelInfo(spendCoin: Long, vipType: VipType): UserLevelInfo {
        return getLevelInfo(
            spendCoin,
            vipType,
            false
        ) as UserLevelInfo
    }

    /**
     * A null finance counts as zero spend, which gives level 0 with 1000 coins to the first
     * upgrade.
     */
    @JvmStatic
    fun getUserLevelInfo(finance: Finance?): UserLevelInfo {
        return getUserLevelInfo(
            finance?.coinSpendTotal ?: 0
        )
    }

    /**
     * Unlike the Finance overload, this passes the user's VIP type, so a VIP below level 25 gets
     * the 10000 ms interval.
     */
    @JvmStatic
    fun getUserLevelInfo(userInfo: UserInfo?): UserLevelInfo {
        return getUserLevelInfo(
            getUserCoinSpend(userInfo),
            userInfo?.vipType ?: VipType.NONE
        )
    }

    /**
     * Zero when either the user or its finance is null.
     */
    @JvmStatic
    fun getUserCoinSpend(userInfo: UserInfo?): Long {
        return if (userInfo?.finance != null) userInfo.finance!!.coinSpendTotal else 0
    }

    /**
     * Fraction of the way through the current wealth level for the logged-in user, or 0 when not
     * logged in; it requires UserCache.userInfo to be set whenever isAlreadyLogin is true.
     * Example: 20000 spent gives 5000 / 15000, about 0.33.
     */
    fun getCurLevelProgress(): Float {
        var curLevelProgress = 0f
        if (UserUtils.isAlreadyLogin) {
            val userInfo = UserCache.userInfo!!
            val levelInfo = getUserLevelInfo(userInfo.finance.coinSpendTotal)
            curLevelProgress = levelInfo.curLevelProgress
        }
        return curLevelProgress
    }

    /**
     * Same walk as the wealth level but over STAR_LEVEL_BEANS, returned as a plain LevelInfo
     * without chat limits; its digital fields still come from USER_DIGITAL_LEVEL.
     */
    @JvmStatic
    fun getStarLevelInfo(benefitTotal: Long): LevelInfo {
        return getLevelInfo(benefitTotal, VipType.NONE, true)
    }

    @JvmStatic
    fun getStarLevelInfo(finance: Finance?): LevelInfo {
        return getStarLevelInfo(
            finance?.benefitTotal ?: 0
        )
    }

    /**
     * Binary search over the ascending USER_DIGITAL_LEVEL for the index i with table[i] <= coin <
     * table[i+1]; that index is the digital level. Example: 1500 lies between 1000 at index 2 and
     * 3000 at index 3, so it returns 2; exactly 100 returns 1; a negative coin narrows down to
     * index 0; any coin at or above the last threshold returns the last index.
     */
    @JvmStatic
    fun getDigitalLevel(coin: Long): Long {
        // begin and end bound the search window; middle lives outside the loop because it is also
        // the result when the window empties.
        var begin: Long = 0
        val index = USER_DIGITAL_LEVEL.size - 1
        var end = index.toLong()
        var middle: Long = 0

        while (begin <= end) {


            /* 确定中间位置 */
            middle = begin + (end - begin) / 2

            /* 判断中间位置的前后位置 */
            var previous = (middle - 1).toInt()
            // previous and next are middle's neighbours, clamped to the table so the first and
            // last indexes can be tested without leaving the array.
            val middles = middle.toInt()
            var next = (middle + 1).toInt()
            if (previous < 0) {
                previous = 0
            }
            if (next > index) {
                next = index
            }

            // The branches return as soon as coin is seen to lie in the band starting at previous,
            // middle or next; only when it lies wholly left or right of those does the window
            // shrink.
            if (coin == USER_DIGITAL_LEVEL[middles]) {
                /* 如果中间位置正好金币的开始位置，那么直接等级就是当前中间位置的索引位置 */

                return middle
            } else if (coin >= USER_DIGITAL_LEVEL[previous] && coin < USER_DIGITAL_LEVEL[middles]) {
                /* 金币大于等于中间位置的上一个位置的等级，并且小于当前的等级，那么当前的等级就是中间位置的上一个等级 */

                return previous.toLong()
            } else if (coin == USER_DIGITAL_LEVEL[next]) {
                /* 如果正好是下一个金币的位置，那么当前等级就是下一个等级了 */

                return next.toLong()
            } else if (coin > USER_DIGITAL_LEVEL[middles] && coin < USER_DIGITAL_LEVEL[next]) {
                // table[middle] < coin < table[next], so middle's band holds the coin.
                return middle
            } else if (coin < USER_DIGITAL_LEVEL[middles]) {
                /* 在左区间查找 */

                end = middle - 1

            } else if (coin <= USER_DIGITAL_LEVEL[middles]) {

                return middle
            } else {
                /* 在右区间查找 */
                begin = middle + 1

            }
        }
        // Reached only when the window empties: a coin below table[0] ends on 0 and a coin above
        // the last threshold ends on the last index.
        return middle
    }

    /**
     * Shared core of the wealth and star calculators. The coarse level is the index of the first
     * threshold that coin has not reached, or the table size once all are passed; extraCoin is
     * coin's offset into that band and upgradeCoin the band's width. Example with USER_LEVEL_COINS
     * and 20000: 1000, 5000 and 15000 are reached but 30000 is not, so level 3, extraCoin 20000 -
     * 15000 = 5000, upgradeCoin 30000 - 15000 = 15000.
     */
    private fun getLevelInfo(coin: Long, vipType: VipType, isStar: Boolean): LevelInfo {
        var extraCoin: Long = 0
        var upgradeCoin: Long = 1
        var level = 0
        // Taken from USER_DIGITAL_LEVEL even for star totals.
        val digitalLevel: Long = getDigitalLevel(coin)
        val levelCoins: LongArray
        // USER_LEVEL_COINS has 36 thresholds, so wealth levels run 0..36; STAR_LEVEL_BEANS has 75,
        // so star levels run 0..75, matching the clamps in the icon methods.
        levelCoins = if (isStar) {
            STAR_LEVEL_BEANS
        } else {
            USER_LEVEL_COINS
        }
        for (i in levelCoins.indices) {
            // 如果财富值 大于  当前等级的财富值
            if (coin >= levelCoins[i]) {
                // 最后一级
                if (i == levelCoins.size - 1) {
                    // Past the last threshold: level becomes the table size, upgradeCoin stays 1
                    // so the progress division never sees zero, and extraCoin is everything above
                    // the top threshold.
                    level = i + 1
                    upgradeCoin = 1
                    extraCoin = coin - levelCoins[i]
                }
            } else {
                // 当前等级为第一个未达到的等级，进度按上一级的财富值计算
                level = i
                // For i = 0 the band starts at 0, so coin 600 gives level 0, extraCoin 600 and
                // upgradeCoin 1000.
                extraCoin = coin - if (i != 0) levelCoins[i - 1] else 0L
                upgradeCoin = levelCoins[i] - if (i != 0) levelCoins[i - 1] else 0L
                break
            }
        }

        // 数字等级的当前成长值和升到下一数字等级所需的成长值，最高数字等级时均为 1
        var nextNeeds: Long = 1
        var currentNeeds: Long = 1
        // Below the top digital level the two values are coin's offset into its digital band and
        // that band's width; at the top both stay 1. Example: coin 1500 at digital level 2 gives
        // currentNeeds 500 and nextNeeds 3000 - 1000 = 2000.
        if (USER_DIGITAL_LEVEL.size - 1 > digitalLevel) {
            val index = digitalLevel.toInt()
            currentNeeds = coin - USER_DIGITAL_LEVEL[index]
            nextNeeds = USER_DIGITAL_LEVEL[1 + digitalLevel.toInt()] - USER_DIGITAL_LEVEL[index]
        }
        // Star results stop here; the argument order puts nextNeeds into digitalUpgradeNeedAllNum
        // and currentNeeds into digitalCurLevelExtraNum.
        if (isStar) {
            return LevelInfo(level.toLong(), upgradeCoin, extraCoin, digitalLevel, nextNeeds, currentNeeds)
        }
        // Chat rules for wealth results, where 0 means no minimum wait. Outcomes: non-VIP below
        // level 3 gets no voice and 2000 ms; non-VIP 3..24 keeps voice and 0 ms; SUPER_VIP,
        // COMMON_VIP or TRIAL_VIP below 25 keep voice with 10000 ms; level 25 and up keep voice
        // and 0 ms for every type.
        var minSendMessageInterval: Int = NO_LIMIT_INTERVAL
        var canSendVoiceMessage = true
        if (level < 25) {
            // Any VIP type other than these three, NONE included, takes the non-VIP path.
            if (vipType !== VipType.SUPER_VIP && vipType !== VipType.COMMON_VIP && vipType !== VipType.TRIAL_VIP) {
                // 3级以前不能发语音消息
                if (level < 3) {
                    canSendVoiceMessage = false
                    minSendMessageInterval = 2000
                }
            } else {
                minSendMessageInterval = 10000
            }
        } else if (level < 25) {
            minSendMessageInterval = 10000
            canSendVoiceMessage = false
        }
        // Private talk is true and the length passed is 200 for every wealth level.
        return UserLevelInfo(
            level.toLong(),
            upgradeCoin,
            extraCoin,
            true,
            canSendVoiceMessage,
            200,
            minSendMessageInterval,
            digitalLevel,
            nextNeeds,
            currentNeeds
        )
    }
    //--------------------------------------------------- 经验升级监听 ---------------------------------------------------
    /**
     * 检查是否升级并保存新等级的解锁礼物
     *
     * @param oldCoin 旧甘草值
     * @param newCoin 新甘草值
     * @return 新旧金币是否升级
     */
    @JvmStatic
    fun checkUserUpgrade(oldCoin: Long, newCoin: Long, listener: OnUpgradeListener? = null): Boolean {
        // Both sides are computed with VipType.NONE; only level and digitalLevel are read, so the
        // VIP type has no effect on the outcome.
        val levelInfo = getUserLevelInfo(oldCoin)
        val newLevelInfo = getUserLevelInfo(newCoin)
        val oldLevel: Long
        val newLevel: Long
        val oldDigitalLevel: Long = levelInfo.digitalLevel
        val newDigitalLevel: Long = newLevelInfo.digitalLevel
        oldLevel = levelInfo.level
        newLevel = newLevelInfo.level
        // A rise in the coarse wealth level calls saveNewUnLockGift with both totals, whatever the
        // return value below turns out to be.
        if (newLevel > oldLevel) {
            saveNewUnLockGift(oldCoin, newCoin)
        }
        // The return value and listener flag follow the digital level, not the wealth level. Every
        // threshold in USER_LEVEL_COINS also appears in USER_DIGITAL_LEVEL, so a wealth rise
        // always comes with a digital rise. Example: 900 to 1200 moves digital 1 to 2 and wealth 0
        // to 1, returning true; 1100 to 2000 stays at digital 2 and returns false. The listener
        // runs in both branches, but USER_UPGRADE is posted only on a rise.
        return if (newDigitalLevel > oldDigitalLevel) {
            listener?.onUpGrade(true, oldCoin, newCoin)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.USER_UPGRADE)
            true
        } else {
            listener?.onUpGrade(false, oldCoin, newCoin)
            false
        }
    }
    /**
     * Needs both results to carry data.finance; a null old result returns false without comparing
     * anything.
     */
    @JvmStatic
    fun checkUserUpgrade(oldResult: UserInfoResult?, newResult: UserInfoResult): Boolean =
        oldResult?.let {
            checkUserUpgrade(
                it.data.finance.coinSpendTotal,
                newResult.data.finance.coinSpendTotal
            )
        } ?: false

    /**
     * Sends the request and returns at once; the dialog, if any, appears later from the success
     * callback, so context must still lead to an activity at that time.
     */
    @JvmStatic
    fun checkSHowLevelChangeDialog(context: Context) {
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).checkShowLevelChangeDialog().setTag(TAG).enqueue(
            onSuccess = { t ->
                if (t != null) {
                    //判断当前页面是否已销毁
                    var activity = ActivityManager.scanForActivity(context)
                    // The response can arrive after the screen is gone; a destroyed activity gets
                    // no dialog, only a log line.
                    if (ActivityManager.instance().isActivityDestory(activity)) {
                        LogUtils.i(TAG, "activityDestoryed 不展示用户等级变化dialog")
                        return@enqueue
                    }
                    // The dialog is built before data is checked, but it is shown only when the
                    // response carries data.
                    val levelVipDialog = PayLevelVipDialog(context)
                    val data = t.data
                    if (data != null) {
                        levelVipDialog.bindLevelChangeInfo(data)
                        levelVipDialog.show()
                        LogUtils.i(TAG, "dialogType:" + data.diaglog + " 展示用户等级变化dialog")
                    }
                }
            },
            onFailed = { t ->
                LogUtils.i(
                    TAG,
                    t?.errorMsg ?: "获取用户等级失败"
                )
            }
        )
    }

    /**
     * 用户等级对应的等级名称，超出范围时取最高等级名称
     *
     * @return
     */
    @JvmStatic
    fun getLevelName(level: Long): String {
        // Levels from USER_LEVEL_NAME.size (37) up get the last name; level 0 maps to the first
        // entry.
        return if (USER_LEVEL_NAME.size > level) {
            USER_LEVEL_NAME[level.toInt()]
        } else {
            USER_LEVEL_NAME[USER_LEVEL_NAME.size - 1]
        }
    }

    /**
     * A user level's tag colour as colour text: one colour for every ten levels, as the level
     * spans draw them.
     */
    @JvmStatic
    fun getLevelColor(level: Long): String = when (level) {
        in 0..10 -> "#FF44A558"
        in 11..20 -> "#FF0F99BC"
        in 21..30 -> "#FF383DBC"
        in 31..40 -> "#FF7438D8"
        in 41..50 -> "#FFE17C00"
        in 51..60 -> "#FFE44F07"
        in 61..70 -> "#FFE10031"
        else -> "#FF2788FF"
    }

    /**
     * Wealth-level name for a spend total; 20000 gives level 3 and so the fourth name in
     * USER_LEVEL_NAME.
     */
    fun getLevelNameByCoin(coinSpend: Long): String {
        val info = getUserLevelInfo(coinSpend, VipType.NONE)
        return getLevelName(info.level)
    }

    /**
     * Clamps to 0..75 and returns it as decimal text, so -3 gives "0" and 90 gives "75".
     */
    fun getStarLevelName(level: Long): String = "" + Math.min(Math.max(level, 0L).toInt(), 75).toLong()

    /**
     * Raises a love group level to the top of its ten-level band and zero-pads it: 0..10 give 10,
     * 35 gives 40, 61..70 give 70 and anything above 70 gives 80; negatives count as 0. Example:
     * 35 resolves icon_love_group_level_40.
     */
    @JvmStatic
    fun getLoveGroupLevelIcons(level: Int): Int {
        var level = level
        level = Math.max(level, 0)
        level = if (level in 0..10) {
            10
        } else if (11 <= level && level < 21) {
            20
        } else if (21 <= level && level < 31) {
            30
        } else if (31 <= level && level < 41) {
            40
        } else if (41 <= level && level < 51) {
            50
        } else if (51 <= level && level < 61) {
            60
        } else if (61 <= level && level < 71) {
            70
        } else {
            80
        }
        val iLevel = String.format("%02d", level)
        val context =
            BaseApplication.getApplication().applicationContext
        val resources = context.resources
        return resources.getIdentifier(
            MOBILE_LOVE_GROUP_LEVEL_ICON_PREFIX + iLevel,
            "drawable",
            context.packageName
        )
    }

    /**
     * Reads BaseApplication.mContext, not the application context the other helpers fetch; spend
     * level 0 resolves icon_week_spend_level_0.
     */
    @JvmStatic
    fun getWeekSpendIcon(weekSpaen: Long): Int {
        val level = getWeekSpendLevel(weekSpaen)
        val context = BaseApplication.mContext
        val resources = context.resources
        return resources.getIdentifier(
            USER_WEEK_SPEND + level,
            "drawable",
            context.packageName
        )
    }
    /**
     * Widths in the .dp form of 40, 51, 62 and 73 for levels 1 to 4, each 11 more than the last;
     * levels 0 and 5 both take 84.
     */
    @JvmStatic
    fun getWeekSpendIconWidth(weekSpaen: Long): Int {
        val level = getWeekSpendLevel(weekSpaen)
        return when {
            level==1 -> {
                40.dp
            }
            level==2 -> {
                51.dp
            }
            level==3 -> {
                62.dp
            }
            level==4 -> {
                73.dp
            }
            else ->{
                84.dp
            }
        }
    }

    /**
     * Negative spend counts as 0. Bands: below 20000 is 0, 20000..49999 is 1, 50000..99999 is 2,
     * 100000..199999 is 3, 200000..499999 is 4, 500000 and up is 5; 120000 gives 3.
     */
    @JvmStatic
    fun getWeekSpendLevel(weekSpaen: Long): Int {
        val weekSpaen = Math.max(weekSpaen, 0L)
        return if (20000 <= weekSpaen && weekSpaen < 50000) {
            1
        } else if (50000 <= weekSpaen && weekSpaen < 100000) {
            2
        } else if (100000 <= weekSpaen && weekSpaen < 200000) {
            3
        } else if (200000 <= weekSpaen && weekSpaen < 500000) {
            4
        } else if (500000 <= weekSpaen) {
            5
        } else {
            0
        }
    }

    /**
     * Treats level as an index into USER_DIGITAL_LEVEL, capped at the last index, and returns the
     * wealth level reached at that digital threshold. Example: 10 reads 50000, which passes the
     * 50000 wealth threshold but not 80000, so the result is 5.
     */
    @JvmStatic
    fun getNextLevel(level: Long): Long {
        return getUserLevelInfo(USER_DIGITAL_LEVEL[Math.min(level.toInt(), USER_DIGITAL_LEVEL.size - 1)]).level
    }

    /**
     * Snaps to one of four values and reuses the love group prefix: 0..21 resolve
     * icon_love_group_level_01, 22..30 give _06, 31..35 give _31, 36 and up give _36; negatives
     * count as 0.
     */
    @JvmStatic
    fun getLoveGuardLevelIcons(level: Int): Int {
        var level = level
        level = Math.max(level, 0)
        if (level in 0..21) {
            level = 1
        } else if (22 <= level && level < 31) {
            level = 6
        } else if (31 <= level && level < 36) {
            level = 31
        } else {
            level = 36
        }
        val iLevel = String.format("%02d", level)
        val context =
            BaseApplication.getApplication().applicationContext
        val resources = context.resources
        return resources.getIdentifier(
            MOBILE_LOVE_GROUP_LEVEL_ICON_PREFIX + iLevel,
            "drawable",
            context.packageName
        )
    }

    /**
     * 1 or less picks star, 2 picks king and anything higher picks god, under the guardian tag
     * prefix.
     */
    @JvmStatic
    fun getLoveGuardLevelNumBgs(level: Int): Int {
        val iLevel: String =
            if (level <= 1) {
                "star"
            } else if (level == 2) {
                "king"
            } else {
                "god"
            }
        val context =
            BaseApplication.getApplication().applicationContext
        val resources = context.resources
        return resources.getIdentifier(
            MOBILE_GUARDIANL_ICON_PREFIX + iLevel,
            "drawable",
            context.packageName
        )
    }

    /**
     * Same three-way split as getLoveGuardLevelNumBgs but under the guardian level prefix, so the
     * two return different drawables for one level.
     */
    @JvmStatic
    fun getLoveGuardBg(level: Int): Int {
        val iLevel: String = if (level <= 1) {
            "star"
        } else if (level == 2) {
            "king"
        } else {
            "god"
        }
        val context =
            BaseApplication.getApplication().applicationContext
        val resources = context.resources
        return resources.getIdentifier(
            MOBILE_GUARDIAN_LEVEL_ICON_PREFIX + iLevel,
            "drawable",
            context.packageName
        )
    }

    /**
     * Same ten-level bands as getLoveGroupLevelIcons, 35 giving 40 and above 70 giving 80, but
     * resolves the desc drawable, such as icon_love_group_level_desc_40.
     */
    @JvmStatic
    fun getLoveGroupLevelNumBgs(level: Int): Int {
        var level = level
        level = Math.max(level, 0)
        level = if (level in 0..10) {
            10
        } else if (11 <= level && level < 21) {
            20
        } else if (21 <= level && level < 31) {
            30
        } else if (31 <= level && level < 41) {
            40
        } else if (41 <= level && level < 51) {
            50
        } else if (51 <= level && level < 61) {
            60
        } else if (61 <= level && level < 71) {
            70
        } else {
            80
        }
        val iLevel = String.format("%02d", level)
        val context =
            BaseApplication.getApplication().applicationContext
        val resources = context.resources
        return resources.getIdentifier(
            MOBILE_LOVE_GROUP_LEVEL_ICON_DESC_PREFIX + iLevel,
            "drawable",
            context.packageName
        )
    }

    /**
     * Maps a digital level to the drawable of its band, named by the band's first and last levels;
     * negatives count as 0 and 240 or more use icon_lv_240. Example: 50 lies in 45..65 and
     * resolves icon_lv_45_65.
     */
    fun getDigitalLevelIcons(level: Int, type: Int): Int {
        val level = Math.max(level, 0)
        var iLeve =
            if (level < 2) {//0----1
                "0_1"
            } else if (level < 10) {//2----9
                "2_9"
            } else if (level < 19) {
                "10_18"
            } else if (level < 30) {
                "19_29"
            } else if (level < 45) {
                "30_44"
            } else if (level < 66) {
                "45_65"
            } else if (level < 89) {
                "66_88"
            } else if (level < 110) {
                "89_109"
            } else if (level < 135) {
                "110_134"
            } else if (level < 179) {
                "135_178"
            } else if (level < 190) {
                "179_189"
            } else if (level < 200) {
                "190_199"
            } else if (level < 210) {
                "200_209"
            } else if (level < 220) {
                "210_219"
            } else if (level < 230) {
                "220_229"
            } else if (level < 240) {
                "230_239"
            } else {
                "240"
            }
        iLeve = String.format("%s", iLeve)
        val context =
            BaseApplication.getApplication().applicationContext
        val resources = context.resources
        return resources.getIdentifier(
            MOBILE_DIGITAL_LEVEL_ICON_PREFIX + iLeve,
            "drawable",
            context.packageName
        )
    }

    // -----------------------------------------------------等级相关--------------------------------------------------
    // 用户财富等级所需金币
    @JvmField
    val USER_LEVEL_COINS = longArrayOf(
        1000,
        5000,
        15000,
        30000,
        50000,
        80000,
        150000,
        300000,
        500000,
        700000,
        1000000,
        1500000,
        2000000,
        2500000,
        3500000,
        5000000,
        7000000,
        10000000,
        15000000,
        21000000,
        28000000,
        36000000,
        45000000,
        55000000,
        70000000,
        108000000,
        168000000,
        253500000,
        458000000,
        758000000,
        1158000000,
        1658000000,
        2258000000,
        2958000000,
        3758000000,
        4658000000
    )

    // 爱豆观察团等级划分 0->80级
    @JvmField
    val USER_LOVE_GROUP_LEVEL_EXP = longArrayOf(
        0,
        60,
        120,
        180,
        270,
        410,
        590,
        820,
        1100,
        1500,
        1900,
        2400,
        3000,
        3700,
        4600,
        5700,
        6900,
        8400,
        10000,
        12000,
        14500,
        17000,
        20500,
        24000,
        29000,
        34000,
        40000,
        47000,
        55000,
        64000,
        75000,
        88000,
        103000,
        120000,
        140000,
        160000,
        190000,
        220000,
        250000,
        290000,
        340000,
        390000,
        450000,
        520000,
        600000,
        700000,
        800000,
        930000,
        1070000,
        1230000,
        1400000,
        1600000,
        1900000,
        2200000,
        2500000,
        2900000,
        3300000,
        3800000,
        4400000,
        5000000,
        5500000,
        6500000,
        7500000,
        8500000,
        9500000,
        11000000,
        12500000,
        14500000,
        16500000,
        20000000,
        25500000,
        35500000,
        45500000,
        55500000,
        65500000,
        75500000,
        85500000,
        95500000,
        105500000,
        115500000
    )
    // 贵族等级
    @JvmField
    val NOBLE_LEVEL_COINS = longArrayOf(
        80000,
        400000,
        1000000,
        2300000,
        5000000,
        15000000,
        30000000
    )

    /**
     * Seven noble names; index i names noble level i+1 and lines up with NOBLE_LEVEL_COINS[i].
     */
    private val NOBLE_LEVEL_NAME = arrayOf(
        "行天御史",  // 1
        "驰天督统",  // 2
        "亢天将军",  // 3
        "凌天元帅",  // 4
        "极天王者",  // 5
        "傲天皇帝",  // 6
        "昊天圣帝" // 7
    )
    // 用户 数字等级
    @JvmField
    val USER_DIGITAL_LEVEL = longArrayOf(
        0,
        100,  //2
        1000,
        3000,
        5000,
        10000,  //6
        15000,
        20000,
        30000,
        40000,  //10
        50000,
        65000,
        80000,
        100000,  //14
        120000,
        150000,
        180000,
        220000,  //18
        260000,
        300000,
        350000,
        400000,  //22
        450000,
        500000,
        560000,
        630000,  //26
        700000,
        770000,
        840000,
        920000,  //30
        1000000,
        1100000,
        1200000,
        1300000,  //34
        1400000,
        1500000,
        1600000,
        1700000,  //38
        1800000,
        1900000,
        2000000,
        2100000,  //42
        2200000,
        2300000,
        2400000,
        2500000,  //46
        2620000,
        2740000,
        2880000,
        3020000,  //50
        3180000,
        3340000,
        3500000,
        3680000,  //54
        3860000,
        4060000,
        4275000,
        4500000,  //58
        4750000,
        5000000,
        5275000,
        5550000,  //62
        5825000,
        6100000,
        6400000,
        6700000, //66
        7000000,
        7300000,
        7650000,
        8000000, //70
        8350000,
        8750000,
        9150000,
        9550000, //74
        10000000,
        10500000,
        11000000,
        11600000, //78
        12200000,
        12800000,
        13500000,
        14200000, //82
        15000000,
        15800000,
        16600000,
        17400000, //86
        18300000,
        19200000,
        20100000,
        21000000, //90
        22000000,
        23000000,
        24000000,
        25000000, //94
        26000000,
        27000000,
        28000000,
        29000000, //98
        30000000,
        31200000,
        32400000,
        33600000, //102
        34800000,
        36000000,
        37200000,
        38400000, //106
        39600000,
        40800000,
        42200000,
        43600000, //110
        45000000,
        46400000,
        47800000,
        49200000, //114
        50600000,
        52000000,
        53500000,
        55000000,//118
        56750000,
        58500000,
        60500000,
        62750000,//122
        65000000,
        67500000,
        70000000,
        72500000,//126
        75000000,
        78000000,
        81000000,
        84000000,//130
        87500000,
        91000000,
        95000000,
        99000000,//134
        103500000,
        108000000,
        113000000,
        118000000,//138
        123500000,
        129000000,
        135000000,
        141000000,//142
        147500000,
        154000000,
        161000000,
        168000000,//146
        175500000,
        183000000,
        191000000,
        199000000,//150
        207500000,
        216000000,
        225000000,
        234500000,//154
        244000000,
        253500000,
        263500000,
        273500000,//158
        286000000,
        298500000,
        313500000,
        328500000,//162
        343500000,
        361000000,
        378500000,
        396000000,//166
        416000000,
        436000000,
        458000000,
        480000000,//170
        504000000,
        528000000,
        554000000,
        580000000,//174
        608000000,
        636000000,
        666000000,
        696000000,//178
        726000000,
        758000000,
        790000000,
        822000000,//182
        856000000,
        890000000,
        926000000,
        962000000,//186
        1000000000,
        1038000000,
        1078000000,
        1118000000,//190
        1158000000,
        1198000000,
        1238000000,
        1283000000,//194
        1328000000,
        1378000000,
        1428000000,
        1483000000,//198
        1538000000,
        1598000000,
        1658000000,
        1718000000,//202
        1778000000,
        1838000000,
        1898000000,
        1958000000,//206
        2018000000,
        2078000000,
        2138000000,
        2198000000,//210
        2258000000,
        2328000000,
        2398000000,
        2468000000,//214
        2538000000,
        2608000000,
        2678000000,
        2748000000,//218
        2818000000,
        2888000000,
        2958000000,
        3038000000,//222
        3118000000,
        3198000000,
        3278000000,
        3358000000,//226
        3438000000,
        3518000000,
        3598000000,
        3678000000,//230
        3758000000,
        3848000000,
        3938000000,
        4028000000,//234
        4118000000,
        4208000000,
        4298000000,
        4388000000,//238
        4478000000,
        4568000000,
        4658000000
    )
    /**
     * 37 names indexed by wealth level 0..36, the range getLevelInfo produces from
     * USER_LEVEL_COINS.
     */
    private val USER_LEVEL_NAME = arrayOf(
        "庶民",  // 1
        "一富",  // 2
        "二富",  // 3
        "三富",  // 4
        "四富",  // 5
        "五富",  // 6
        "六富",  // 7
        "七富",  // 8
        "八富",  // 9
        "九富",  // 10
        "十富",  // 11
        "举人",  // 12
        "贡士",  // 13
        "进士",  // 14
        "知府",  // 15
        "巡抚",  // 16
        "总督",  // 17
        "尚书",  // 18
        "太傅",  // 19
        "太师",  // 20
        "丞相",  // 21
        "藩王",  // 22
        "郡王",  // 23
        "亲王",  // 24
        "诸侯",  // 25
        "王爷",  // 26
        "皇帝",  // 27
        "大帝",  // 28
        "玉帝",  // 29
        "天尊",  // 30
        "创世之神",  // 31
        "纵横三界",  // 32
        "执掌乾坤",  // 33
        "乾坤圣王",  // 34
        "三界帝君",  // 35
        "六界神尊",  // 36
        "破碎虚空"   // 37
    )

    // 各用户等级新增的专属特权数
    private val USER_LEVEL_PRIVILEGE = intArrayOf(
        0,
        1,
        0,
        1,
        0,
        0,
        0,
        0,
        2,
        0,
        1,
        0,
        1,
        0,
        1,
        1,
        1,
        0,
        0,
        1,
        2,
        0,
        0,
        2,
        0,
        1,
        1,
        0,
        0
    )

    // 主播星秀等级fix ， 最大75等级
    val STAR_LEVEL_BEANS = longArrayOf(
        2000,
        12000,
        34000,
        70000,
        140000,
        240000,
        360000,
        500000,
        640000,
        840000,
        1100000,
        1400000,
        1800000,
        2200000,
        2800000,
        3400000,
        4000000,
        4600000,
        5400000,
        6200000,
        7200000,
        8400000,
        9600000,
        10800000,
        12000000,
        14000000,
        16000000,
        18000000,
        20000000,
        24000000,
        28000000,
        32000000,
        36000000,
        40000000,
        46000000,
        56000000,
        66000000,
        76000000,
        86000000,
        96000000,
        108000000,
        120000000,
        132000000,
        144000000,
        156000000,
        176000000,
        196000000,
        216000000,
        236000000,
        256000000,
        296000000,
        336000000,
        396000000,
        456000000,
        536000000,
        616000000,
        696000000,
        776000000,
        896000000,
        1016000000,
        1136000000,
        1336000000,
        1536000000,
        1736000000,
        1936000000,
        2136000000,
        2436000000,
        2736000000,
        3036000000,
        3336000000,
        3636000000,
        4036000000,
        4436000000,
        4836000000,
        5236000000
    )

    // 主播等级颜色
    private val LEVEL_COLOR_RECOMMEND = arrayOf(
        "#FFFF0000",
        "#FFD5720E",
        "#FFD49600",
        "#FFEAD000",
        "#FF0CD4CD",
        "#FFFF732E",
        "#FFE943FF"
    )

    /**
     * 身份约束值(按level升序)
     */
    const val MAX_MESSAGE_LENGTH_NEW_PLAYER = 10 //新手期最大聊天长度
    /**
     * Length limits by level band and VIP state, listed in ascending level order as the note above
     * says.
     */
    const val MAX_MESSAGE_LENGTH_COMMON = 50
    const val MAX_MESSAGE_LENGTH_COMMON_1_9 = 30 //1~9级最大聊天长度
    const val MAX_MESSAGE_LENGTH_COMMON_10_12 = 50
    const val MAX_MESSAGE_LENGTH_COMMON_13_23 = 80
    const val MAX_MESSAGE_LENGTH_COMMON_24 = 100
    const val MAX_MESSAGE_LENGTH_COMMON_25_ABOVE = 200
    const val MAX_MESSAGE_LENGTH_VIP = 100
    const val MAX_MESSAGE_LENGTH_UPPER_LEVEL = 200 //中豪之上
    /**
     * Intervals are milliseconds, as the 10s note beside 10000 shows; getLevelInfo itself uses
     * only NO_LIMIT_INTERVAL and literal values.
     */
    const val MIN_SEND_MESSAGE_INTERVAL_NEW_PLAYER = 10000 //新手期发送间隔 10s
    const val MIN_SEND_MESSAGE_INTERVAL_NEW_PLAYER_1 = 8000 //新手期1级发送间隔 8s
    const val MIN_SEND_MESSAGE_INTERVAL_NEW_PLAYER_2_10 = 5000 //新手期2~10级发送间隔 5s
    const val MIN_SEND_MESSAGE_INTERVAL_COMMON = 5000
    const val MIN_SEND_MESSAGE_INTERVAL_VIP = 2000
    const val MIN_SEND_MESSAGE_INTERVAL_NEW_PLAYER_11_16 = 3000
    const val MIN_SEND_MESSAGE_INTERVAL_UPPER_LEVEL = 2000 //中豪之上
    const val MIN_SEND_MESSAGE_INTERVAL_UPPER_LEVEL_17_ABOVE = 2000

    //userinfo称号下级提醒等级
    const val SHOW_MIN_LEVEL_ICON = 4

    //进贵族聊天室 最小昵称等级
    const val ENTER_ROOM_NICK_MIN_LEVEL = 16

    //可以送gif最小等级
    const val GIF_MIN_WEALTH_LEVEL = 20

    //贵族隐身等级
    const val SHIELD_PRIVATE_MIN_LEVEL = 20

    const val WEALTH_RANK_USER_LEVEL_TEN = 8
    const val WEALTH_RANK_SUPER_USER_LEVEL = 30 //大富豪以上小时榜和通天塔不上榜

    /**
     * Zero interval, meaning no minimum wait between messages; every wealth result starts from it
     * in getLevelInfo.
     */
    private const val NO_LIMIT_INTERVAL = 0

    // 不能说话的禁言房间最小等级
    const val SHUTUP_ROOM_MIN_LEVEL = 24

    /**
     * @param exp 当前经验值
     * @return 爱豆观察团等级
     */
    fun getLovelGroupLevel(exp: Long): Int {
        // At or beyond the last threshold the level is the table size, 80.
        if (exp >= USER_LOVE_GROUP_LEVEL_EXP[USER_LOVE_GROUP_LEVEL_EXP.size - 1]) {
            return USER_LOVE_GROUP_LEVEL_EXP.size
        }
        // Otherwise the level is the index of the first threshold at or above exp, so meeting a
        // threshold exactly does not pass it: 60 gives 1, 61 gives 2, 100 gives 2. The 0 entry
        // matches only exp 0 or below, which is reported as level 1.
        for (i in USER_LOVE_GROUP_LEVEL_EXP.indices) {
            if (USER_LOVE_GROUP_LEVEL_EXP[i] >= exp) {
                return if (USER_LOVE_GROUP_LEVEL_EXP[i] != 0L) i else 1
            }
        }
        return USER_LOVE_GROUP_LEVEL_EXP.size
    }

    // 用户等级
    class UserLevelInfo : LevelInfo {
        /**
         * Chat permissions for a wealth level; they are set only in the constructors and read
         * through the getters below.
         */
        private var isCanPrivateTalk = false
        private var isCanSendVoiceMessage = false
        private var maxMessageLength = 0
        private var minSendMessageInterval = 0

        /**
         * 数字等级
         * @param level
         */
        constructor(
            level: Long, upgradeNeedAllNum: Long,
            curLevelExtraNum: Long, digitalLevel: Long,
            digitalUpgradeNeedAllNum: Long, digitalCurLevelExtraNum: Long
        ) : super(
            level, upgradeNeedAllNum, curLevelExtraNum, digitalLevel,
            digitalUpgradeNeedAllNum, digitalCurLevelExtraNum
        ) {
            // This constructor leaves private talk and voice false and uses 10 as the length limit
            // and 10000 ms as the interval.
            maxMessageLength = 10 // 默认最大发言长度
            minSendMessageInterval = 10 * 1000 // 默认十秒才能连续发言
        }

        /**
         * Constructor used by getLevelInfo; it stores the flags and interval passed and sets the
         * length limit to 200.
         */
        constructor(
            level: Long, upgradeNeedAllNum: Long,
            curLevelExtraNum: Long, canPrivateTalk: Boolean, canSendVoiceMessage: Boolean,
            maxMessageLength: Int, minSendMessageInterval: Int, digitalLevel: Long,
            digitalUpgradeNeedAllNum: Long, digitalCurLevelExtraNum: Long
        ) : super(
            level, upgradeNeedAllNum, curLevelExtraNum, digitalLevel,
            digitalUpgradeNeedAllNum, digitalCurLevelExtraNum
        ) {
            isCanPrivateTalk = canPrivateTalk
            isCanSendVoiceMessage = canSendVoiceMessage
            this.maxMessageLength = 200
            this.minSendMessageInterval = minSendMessageInterval
        }

        /**
         * Same lookup as getLevelName: levels beyond the table share the last name.
         */
        val levelName: String
            get() = if (USER_LEVEL_NAME.size > level) {
                USER_LEVEL_NAME[level.toInt()]
            } else USER_LEVEL_NAME[USER_LEVEL_NAME.size - 1]

        /**
         * Running total of USER_LEVEL_PRIVILEGE from index 0 through level, the privileges gained
         * so far. Example: level 3 sums 0 + 1 + 0 + 1 = 2; level 26 and up sums the whole table,
         * 16.
         */
        val privilegeCount: Int
            get() {
                var count = 0
                for (i in USER_LEVEL_PRIVILEGE.indices) {
                    if (i < USER_LEVEL_PRIVILEGE.size && i <= level) {
                        count += USER_LEVEL_PRIVILEGE[i]
                    }
                }
                return count
            }

        /**
         * Coins still missing to the next wealth level: band width minus progress. Example: 20000
         * spent gives 15000 - 5000 = 10000, the gap to 30000.
         */
        val remainCoinForNextRank: Long
            get() = upgradeNeedAllNum - curLevelExtraNum

        fun isCanPrivateTalk(): Boolean {
            return isCanPrivateTalk
        }

        fun isCanSendVoiceMessage(): Boolean {
            return isCanSendVoiceMessage
        }

        fun getMaxMessageLength(): Int {
            return maxMessageLength
        }

        fun getMinSendMessageInterval(): Int {
            return minSendMessageInterval
        }
    }

    /**
     * 底层拿到的本次成长值 ，也就是当前值和开始值的便宜差
     */
    open class LevelInfo(
        var level: Long, var upgradeNeedAllNum: Long,
        var curLevelExtraNum: Long, digitalLevel: Long,
        digitalUpgradeNeedAllNum: Long, digitalCurLevelExtraNum: Long
    ) {
        /**
         * Set once in init from the constructor arguments; later writes to level,
         * upgradeNeedAllNum or curLevelExtraNum do not update it.
         */
        var curLevelProgress = 0f
            protected set
        /**
         * Digital band width and offset as computed in getLevelInfo, both 1 at the top digital
         * level.
         */
        var digitalUpgradeNeedAllNum = digitalUpgradeNeedAllNum
            protected set
        var digitalCurLevelExtraNum = digitalCurLevelExtraNum
            protected set
        var digitalLevel = digitalLevel
            protected set

        /**
         * Guards against a zero width; getLevelInfo's widths are at least 1, since thresholds
         * ascend and the top case uses 1, but direct callers may pass 0.
         */
        init {
            curLevelProgress =
                if (upgradeNeedAllNum == 0L) 0f else (curLevelExtraNum.toDouble() / upgradeNeedAllNum).toFloat()
        }

        /**
         * True at or above the last index of USER_DIGITAL_LEVEL, the value getDigitalLevel returns
         * for any coin from the top threshold up.
         */
        fun isDigitalLevelMax(): Boolean {
            return digitalLevel >= USER_DIGITAL_LEVEL.size - 1
        }
    }

    /**
     * fun interface, so Kotlin callers can pass a lambda; checkUserUpgrade calls it once per check
     * with whether the digital level rose.
     */
    fun interface OnUpgradeListener  {

        /**
         * @param isLevelUp 是否升级
         * @param oldCoin   旧经验  (成长值)
         * @param newCoin   新经验  (成长值)
         */
        fun onUpGrade(isLevelUp: Boolean, oldCoin: Long, newCoin: Long)
    }

    /**
     * Result of getNobleLevel; nextLevel -1 marks the top level, and money holds the current
     * level's threshold, not the amount passed in.
     */
    class NobleLevelInfo {
        var level = 0
        var money: Long = 0
        var nextLevel = 0
        var nextMoney: Long = 0
        var levelName = ""
        var nextLevelName = ""
    }

    /**
     * With level <= 0 the level comes from money: below 80000 returns null, otherwise it is the
     * highest threshold money has reached. With level > 0 money is ignored and level must be 1..7.
     * Example: 500000 passes 80000 and 400000 but not 1000000, giving level 2 with next level 3 at
     * 1000000.
     */
    @JvmStatic
    fun getNobleLevel(money: Long, level: Int): NobleLevelInfo? {
        var level1 = NOBLE_LEVEL_COINS.size - 1
        if (level <= 0) {
            if (money < NOBLE_LEVEL_COINS[0]) {
                return null
            }
            // Above the top threshold the result is level 7 with no next level; money equal to the
            // top threshold takes the loop below, where no break leaves level1 at the last index
            // and yields the same level 7.
            if (money > NOBLE_LEVEL_COINS[NOBLE_LEVEL_COINS.size - 1]) {
                val noblelevelInfo = NobleLevelInfo()
                noblelevelInfo.level = NOBLE_LEVEL_COINS.size
                noblelevelInfo.nextLevel = -1
                noblelevelInfo.levelName = NOBLE_LEVEL_NAME[NOBLE_LEVEL_COINS.size - 1]
                noblelevelInfo.money = NOBLE_LEVEL_COINS[NOBLE_LEVEL_COINS.size - 1]
                return noblelevelInfo
            }
            for (i in NOBLE_LEVEL_COINS.indices) {
                if (money < NOBLE_LEVEL_COINS[i]) {
                    level1 = i - 1
                    break
                }
            }
        } else {
            level1 = level - 1
        }
        val noblelevelInfo = NobleLevelInfo()
        noblelevelInfo.level = level1 + 1
        noblelevelInfo.levelName = NOBLE_LEVEL_NAME[level1]
        noblelevelInfo.money = NOBLE_LEVEL_COINS[level1]
        // nextLevelName and nextMoney index with level itself, which is already the next level's
        // position because names and thresholds are zero-based.
        if (noblelevelInfo.level >= NOBLE_LEVEL_NAME.size) {
            noblelevelInfo.nextLevel = -1 //表示最高等级
        } else {
            noblelevelInfo.nextLevel = noblelevelInfo.level + 1
            noblelevelInfo.nextLevelName = NOBLE_LEVEL_NAME[noblelevelInfo.level]
            noblelevelInfo.nextMoney = NOBLE_LEVEL_COINS[noblelevelInfo.level]
        }
        return noblelevelInfo
    }

    /**
     * Clamps to 1..7 before indexing, so 0 gives the first name and 9 the last.
     */
    @JvmStatic
    fun getNobleName(level: Int): String {
        var level = level
        if (level < 1) {
            level = 1
        } else if (level > NOBLE_LEVEL_NAME.size) {
            level = NOBLE_LEVEL_NAME.size
        }
        return NOBLE_LEVEL_NAME[level - 1]
    }

    /**
     * Levels 1 to 4 each have a background; any other value, 0 included, falls back to
     * icon_guild_bg_9.
     */
    fun getGuildLevelIcons(level: Int): Int {
        return when (level) {
            1 -> R.drawable.icon_guild_bg_1
            2 -> R.drawable.icon_guild_bg_2
            3 -> R.drawable.icon_guild_bg_3
            4 -> R.drawable.icon_guild_bg_4
            else -> R.drawable.icon_guild_bg_9
        }
    }

    /**
     * Titles for levels 1 to 4 carry a leading separator dot; other levels give empty text.
     */
    fun getGuildLevelName(level: Int): String {
        return when (level) {
            1 -> "·军团长"
            2 -> "·副团长"
            3 -> "·管理"
            4 -> "·精英"
            else -> ""
        }
    }
}
