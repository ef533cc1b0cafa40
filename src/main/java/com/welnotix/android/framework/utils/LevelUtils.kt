/*
 * Turns coin totals into level data for several ranking schemes and maps levels to drawable
 * resource ids. buildLevelInfo is the core. It finds a fine-grained "digital" level in
 * levelThresholds with findLevelIndex. It then scans userUpgradeCoins or starUpgradeCoins for a
 * coarse level and the progress within it. It returns a LevelInfo, or a UserLevelInfo that also
 * carries chat limits, which the public getters wrap. checkUpgrade compares the results for two
 * totals to detect a level rise, and the icon helpers clamp a level before building a resource
 * name looked up at runtime.
 */
package com.welnotix.android.framework.utils

import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.framework.R
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import kotlin.math.max
import kotlin.math.min

/**
 * Holds only immutable tables and stateless functions, so every call depends only on its arguments
 * and the application context.
 */
object LevelUtils {
    /**
     * Ascending coin boundaries for the coarse user level: the level is the index of the first
     * boundary above the coin total. The 36 entries give levels 0 to 36, one for each of the 37
     * wealthLevelNames. Each boundary also appears in levelThresholds. Values exceed Int range,
     * hence the LongArray.
     */
    @JvmField
    val userUpgradeCoins: LongArray = longArrayOf(
        1000, 5000, 15000, 30000, 50000, 80000, 150000, 300000, 500000, 700000,
        1000000, 1500000, 2000000, 2500000, 3500000, 5000000, 7000000, 10000000,
        15000000, 21000000, 28000000, 36000000, 45000000, 55000000, 70000000,
        108000000, 168000000, 253500000, 458000000, 758000000, 1158000000,
        1658000000, 2258000000, 2958000000, 3758000000, 4658000000
    )

    /**
     * Minimum coin totals for noble ranks 1 to 7, in the same order as nobleTitles, so index i is
     * rank i + 1.
     */
    @JvmField
    val nobleLevelThresholds: LongArray = longArrayOf(
        80000, 400000, 1000000, 2300000, 5000000, 15000000, 30000000
    )

    private val nobleTitles = arrayOf(
        "行天御史", "驰天督统", "亢天将军", "凌天元帅", "极天王者",
        "傲天皇帝", "昊天圣帝"
    )

    /**
     * Fine-grained boundaries, searched by findLevelIndex. The first entry is 0, so any
     * non-negative total maps to an index. The array must stay strictly ascending for the binary
     * search to work.
     */
    @JvmField
    val levelThresholds: LongArray = longArrayOf(
        0, 100, 1000, 3000, 5000, 10000, 15000, 20000, 30000, 40000,
        50000, 65000, 80000, 100000, 120000, 150000, 180000, 220000, 260000, 300000,
        350000, 400000, 450000, 500000, 560000, 630000, 700000, 770000, 840000, 920000,
        1000000, 1100000, 1200000, 1300000, 1400000, 1500000, 1600000, 1700000, 1800000, 1900000,
        2000000, 2100000, 2200000, 2300000, 2400000, 2500000, 2620000, 2740000, 2880000, 3020000,
        3180000, 3340000, 3500000, 3680000, 3860000, 4060000, 4275000, 4500000, 4750000, 5000000,
        5275000, 5550000, 5825000, 6100000, 6400000, 6700000, 7000000, 7300000, 7650000, 8000000,
        8350000, 8750000, 9150000, 9550000, 10000000, 10500000, 11000000, 11600000, 12200000, 12800000,
        13500000, 14200000, 15000000, 15800000, 16600000, 17400000, 18300000, 19200000, 20100000, 21000000,
        22000000, 23000000, 24000000, 25000000, 26000000, 27000000, 28000000, 29000000, 30000000, 31200000,
        32400000, 33600000, 34800000, 36000000, 37200000, 38400000, 39600000, 40800000, 42200000, 43600000,
        45000000, 46400000, 47800000, 49200000, 50600000, 52000000, 53500000, 55000000, 56750000, 58500000,
        60500000, 62750000, 65000000, 67500000, 70000000, 72500000, 75000000, 78000000, 81000000, 84000000,
        87500000, 91000000, 95000000, 99000000, 103500000, 108000000, 113000000, 118000000, 123500000, 129000000,
        135000000, 141000000, 147500000, 154000000, 161000000, 168000000, 175500000, 183000000, 191000000, 199000000,
        207500000, 216000000, 225000000, 234500000, 244000000, 253500000, 263500000, 273500000, 286000000, 298500000,
        313500000, 328500000, 343500000, 361000000, 378500000, 396000000, 416000000, 436000000, 458000000, 480000000,
        504000000, 528000000, 554000000, 580000000, 608000000, 636000000, 666000000, 696000000, 726000000, 758000000,
        790000000, 822000000, 856000000, 890000000, 926000000, 962000000, 1000000000, 1038000000, 1078000000, 1118000000,
        1158000000, 1198000000, 1238000000, 1283000000, 1328000000, 1378000000, 1428000000, 1483000000, 1538000000, 1598000000,
        1658000000, 1718000000, 1778000000, 1838000000, 1898000000, 1958000000, 2018000000, 2078000000, 2138000000, 2198000000,
        2258000000, 2328000000, 2398000000, 2468000000, 2538000000, 2608000000, 2678000000, 2748000000, 2818000000, 2888000000,
        2958000000, 3038000000, 3118000000, 3198000000, 3278000000, 3358000000, 3438000000, 3518000000, 3598000000, 3678000000,
        3758000000, 3848000000, 3938000000, 4028000000, 4118000000, 4208000000, 4298000000, 4388000000, 4478000000, 4568000000,
        4658000000
    )

    /**
     * Indexed by the coarse user level from userUpgradeCoins; getLevelName returns the last entry
     * for levels past the end.
     */
    private val wealthLevelNames = arrayOf(
        "庶民", "一富", "二富", "三富", "四富",
        "五富", "六富", "七富", "八富", "九富", "十富",
        "举人", "贡士", "进士", "知府", "巡抚", "总督",
        "尚书", "太傅", "太师", "丞相",
        "藩王", "郡王", "亲王", "诸侯", "王爷", "皇帝",
        "大帝", "玉帝", "天尊", "创世之神", "纵横三界",
        "执掌乾坤", "乾坤圣王", "三界帝君", "六界神尊",
        "破碎虚空"
    )

    /**
     * Coarse star-level boundaries, read the same way as userUpgradeCoins. The 65 entries give
     * levels 0 to 65, the range that getStarLevelIcon and getLevelText clamp to.
     */
    private val starUpgradeCoins: LongArray = longArrayOf(
        2000, 12000, 34000, 70000, 140000, 240000, 360000, 500000, 640000, 840000,
        1100000, 1400000, 1800000, 2200000, 2800000, 3400000, 4000000, 4600000, 5400000,
        6200000, 7200000, 8400000, 9600000, 10800000, 12000000, 14000000,
        16000000, 18000000, 20000000, 24000000, 28000000, 32000000, 36000000,
        40000000, 46000000, 56000000, 66000000, 76000000, 86000000, 96000000,
        108000000, 120000000, 132000000, 144000000, 156000000, 176000000, 196000000,
        216000000, 236000000, 256000000, 296000000, 336000000, 396000000, 456000000,
        536000000, 616000000, 696000000, 776000000, 896000000, 1016000000, 1136000000,
        1336000000, 1536000000, 1736000000, 1936000000
    )

    interface OnUpgradeListener {
        // Called once per checkUpgrade call, whether or not the level rose; upgraded says which.
        fun onUpgrade(upgraded: Boolean, oldCoins: Long, newCoins: Long)
    }

    /**
     * Both totals go through the user table. When the coarse level rises, unlock gifts for the
     * crossed range are cached first. When the digital level rises, the listener hears true and
     * USER_UPGRADE is posted. Otherwise the listener hears false and nothing is posted.
     */
    @JvmStatic
    fun checkUpgrade(oldCoins: Long, newCoins: Long, listener: OnUpgradeListener? = null): Boolean {
        val oldInfo = getUserLevelInfo(oldCoins)
        val newInfo = getUserLevelInfo(newCoins)
        var isUpgraded = false

        // Coarse boundaries are also digital boundaries, so a coarse rise between non-negative
        // totals also counts as a digital rise below.
        if (newInfo.getLevel() > oldInfo.getLevel()) {
            cacheUnlockGiftsInLevelRange(oldCoins, newCoins)
        }
        if (newInfo.getDigitalLevel() > oldInfo.getDigitalLevel()) {
            isUpgraded = true
            listener?.onUpgrade(isUpgraded, oldCoins, newCoins)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.USER_UPGRADE)
        } else {
            listener?.onUpgrade(isUpgraded, oldCoins, newCoins)
        }
        return isUpgraded
    }

    /**
     * A null previous result returns false without comparing anything. The comparison uses each
     * result's coin spend total and passes no listener.
     */
    @JvmStatic
    fun checkUpgradeByResult(result: UserInfoResult?, newResult: UserInfoResult): Boolean {
        return result?.let {
            checkUpgrade(it.data.finance.getCoinSpendTotal(), newResult.data.finance.getCoinSpendTotal())
        } ?: false
    }

    /**
     * Binary search that returns the index of the largest threshold not above coins. It checks
     * mid's neighbours to return early. Example: coins 2500 reaches mid 3 (3000), whose neighbour
     * before is 1000, so it returns 2. Totals above the last threshold end the loop with mid at
     * the last index. Negative totals end with mid 0, so both cases are clamped to the table's
     * ends.
     */
    @JvmStatic
    fun findLevelIndex(coins: Long): Long {
        val lastIndex = levelThresholds.size - 1
        var low = 0
        var high = lastIndex
        var mid = 0

        while (low <= high) {
            mid = low + (high - low) / 2
            // Clamp the neighbour indices so that checks at either end of the array stay in
            // bounds.
            val before = if (mid - 1 < 0) 0 else mid - 1
            val after = if (mid + 1 > lastIndex) lastIndex else mid + 1

            if (coins == levelThresholds[mid]) {
                return mid.toLong()
            } else if (coins >= levelThresholds[before] && coins < levelThresholds[mid]) {
                return before.toLong()
            } else if (coins == levelThresholds[after]) {
                return after.toLong()
            } else if (coins > levelThresholds[mid] && coins < levelThresholds[after]) {
                return mid.toLong()
            } else if (coins < levelThresholds[mid]) {
                high = mid - 1
            } else if (coins > levelThresholds[mid]) {
                low = mid + 1
            } else {
                return mid.toLong()
            }
        }
        return mid.toLong()
    }

    /**
     * Works out two progress pairs for the same total. One is the coarse level with its
     * coins-into-level and coins-per-level. The other is the digital level with the same pair.
     * Example with the user table and 2500 coins: coarse level 1, with 1500 of 4000 and progress
     * 0.375; digital level 2, with 1500 of 2000.
     */
    private fun buildLevelInfo(coins: Long, userVip: VipType, isStarLevel: Boolean): LevelInfo {
        val digitalLevel = findLevelIndex(coins)
        var curLevelExtraNum = 1L
        var upgradeNeedAllNum = 1L

        val levels = if (isStarLevel) starUpgradeCoins else userUpgradeCoins
        var levelIndex = 0

        // The loop runs one step past the table so that totals at or above the last boundary end
        // on levelIndex == levels.size, the top level.
        while (levelIndex <= levels.size) {
            if (levelIndex == levels.size) {
                val prev = if (levelIndex != 0) levels[levelIndex - 1] else 0L
                // At the top level there is no next boundary. The need is set to 1, so the
                // progress divisor is nonzero and progress equals the coins past the last
                // boundary.
                upgradeNeedAllNum = 1L
                curLevelExtraNum = coins - prev
                break
            }

            // The first boundary above coins ends the scan. The previous boundary, or 0 for level
            // 0, is where the current level starts.
            if (levelIndex < levels.size && coins < levels[levelIndex]) {
                val prev = if (levelIndex != 0) levels[levelIndex - 1] else 0L
                curLevelExtraNum = coins - prev
                upgradeNeedAllNum = levels[levelIndex] - prev
                break
            }
            levelIndex++
        }

        // Progress within the digital level table
        var digitalUpgradeNeedAllNum = 1L
        var digitalCurLevelExtraNum = 1L

        // At the last digital index both digital values keep their default of 1.
        if (digitalLevel < levelThresholds.size - 1) {
            val currentThreshold = levelThresholds[digitalLevel.toInt()]
            val nextThreshold = levelThresholds[digitalLevel.toInt() + 1]

            digitalCurLevelExtraNum = coins - currentThreshold
            digitalUpgradeNeedAllNum = nextThreshold - currentThreshold
        }

        // The star path returns a plain LevelInfo. Callers that cast to UserLevelInfo must use
        // isStarLevel false.
        if (isStarLevel) {
            return LevelInfo(
                levelIndex.toLong(), upgradeNeedAllNum, curLevelExtraNum,
                digitalLevel, digitalUpgradeNeedAllNum, digitalCurLevelExtraNum
            )
        } else {
            val isCanSendVoiceMessage: Boolean
            val maxMessageLength: Int
            val minSendMessageInterval: Int

            when {
                // Below coarse level 25, super, common and trial VIPs may send voice with a 10000
                // interval. Everyone else gets a 2000 interval and no voice below level 3, and no
                // interval with voice from level 3 up.
                levelIndex < 25 -> {
                    when (userVip) {
                        VipType.SUPER_VIP, VipType.COMMON_VIP, VipType.TRIAL_VIP -> {
                            isCanSendVoiceMessage = true
                            minSendMessageInterval = 10_000
                        }
                        else -> {
                            minSendMessageInterval = if (levelIndex < 3) 2_000 else 0
                            isCanSendVoiceMessage = levelIndex >= 3
                        }
                    }
                    maxMessageLength = 200
                }
                // From level 25 up, every user gets voice with no interval.
                levelIndex >= 25 -> {
                    maxMessageLength = 200
                    isCanSendVoiceMessage = true
                    minSendMessageInterval = 0
                }
                else -> {
                    maxMessageLength = 200
                    isCanSendVoiceMessage = false
                    minSendMessageInterval = 10_000
                }
            }

            // Private talk is always passed as true.
            return UserLevelInfo(
                levelIndex.toLong(), upgradeNeedAllNum, curLevelExtraNum, true,
                isCanSendVoiceMessage, maxMessageLength, minSendMessageInterval,
                digitalLevel, digitalUpgradeNeedAllNum, digitalCurLevelExtraNum
            )
        }
    }

    /**
     * Levels at or past the table size get the last name.
     */
    @JvmStatic
    fun getLevelName(level: Long): String {
        return if (wealthLevelNames.size > level) {
            wealthLevelNames[level.toInt()]
        } else {
            wealthLevelNames[wealthLevelNames.size - 1]
        }
    }

    /**
     * Negative levels count as 0, and each band of ten rounds up to its top. Example: 15 becomes
     * 20, giving "icon_love_group_level_20"; anything above 50 uses 60. getIdentifier returns 0
     * when no drawable has that name.
     */
    @JvmStatic
    fun getLoveGroupLevelIcon(level: Int): Int {
        val maxLevel = max(level, 0)
        val resourceNum = when (maxLevel) {
            in 0..10 -> 10
            in 11..20 -> 20
            in 21..30 -> 30
            in 31..40 -> 40
            in 41..50 -> 50
            else -> 60
        }
        val iconResName = "icon_love_group_level_${String.format("%02d", resourceNum)}"
        return BaseApplication.getApplication().getApplicationContext().resources.getIdentifier(
            iconResName, "drawable",
            BaseApplication.getApplication().getApplicationContext().packageName
        )
    }

    /**
     * Uses the same banding as getLoveGroupLevelIcon, with the description icon prefix.
     */
    @JvmStatic
    fun getLoveGroupLevelDescIcon(level: Int): Int {
        val maxLevel = max(level, 0)
        val resourceNum = when (maxLevel) {
            in 0..10 -> 10
            in 11..20 -> 20
            in 21..30 -> 30
            in 31..40 -> 40
            in 41..50 -> 50
            else -> 60
        }
        val iconResName = "icon_love_group_level_desc_${String.format("%02d", resourceNum)}"
        return BaseApplication.getApplication().getApplicationContext().resources.getIdentifier(
            iconResName, "drawable",
            BaseApplication.getApplication().getApplicationContext().packageName
        )
    }

    /**
     * Level 1 or below uses "star", 2 uses "king", and 3 or above uses "god".
     */
    @JvmStatic
    fun getGuardianLevelIcon(level: Int): Int {
        val levelSuffix = if (level <= 1) {
            "star"
        } else {
            if (level == 2) {
                "king"
            } else {
                "god"
            }
        }
        val iconResName = "icon_guardian_level_$levelSuffix"
        return BaseApplication.getApplication().getApplicationContext().resources.getIdentifier(
            iconResName, "drawable",
            BaseApplication.getApplication().getApplicationContext().packageName
        )
    }

    /**
     * Same three-way split as getGuardianLevelIcon, with the tag icon prefix.
     */
    @JvmStatic
    fun getGuardianTagIcon(level: Int): Int {
        val levelSuffix = if (level <= 1) {
            "star"
        } else {
            if (level == 2) {
                "king"
            } else {
                "god"
            }
        }
        val iconResName = "icon_tag_guardian_$levelSuffix"
        return BaseApplication.getApplication().getApplicationContext().resources.getIdentifier(
            iconResName, "drawable",
            BaseApplication.getApplication().getApplicationContext().packageName
        )
    }

    /**
     * Levels 0 and below return 0, meaning no icon. Levels 1 to 3 get their own icon, for example
     * "icon_mobile_m2_40", and 4 or above share "msuper_40".
     */
    @JvmStatic
    fun getMobileLevelIcon(level: Int): Int {
        if (level <= 0) return 0
        val levelSuffix = if (level < 4) {
            "m${level}_40"
        } else {
            "msuper_40"
        }
        val iconResName = "icon_mobile_$levelSuffix"
        return BaseApplication.getApplication().getApplicationContext().resources.getIdentifier(
            iconResName, "drawable",
            BaseApplication.getApplication().getApplicationContext().packageName
        )
    }

    /**
     * Levels are clamped to 1..7, the noble rank range.
     */
    @JvmStatic
    fun getNobleLevelIcon(level: Int): Int {
        val normalizedLevel = minOf(maxOf(level, 1), 7)
        val iconResName = "icon_noble_lv_$normalizedLevel"
        return BaseApplication.getApplication().getApplicationContext().resources.getIdentifier(
            iconResName, "drawable",
            BaseApplication.getApplication().getApplicationContext().packageName
        )
    }

    /**
     * Clamps the level to 0..65 and maps it to the lower bound of its band. The name is
     * zero-padded to the two digits of 65. Example: 7 falls in 6..10, giving "icon_star_level_06".
     */
    @JvmStatic
    fun getStarLevelIcon(level: Int, isChat: Boolean): Int {
        val levelGroup = minOf(maxOf(level, 0), 65)
        val baseLevel = when (levelGroup) {
            in 0..5 -> 0
            in 6..10 -> 6
            in 11..15 -> 11
            in 16..25 -> 16
            in 26..35 -> 26
            in 36..45 -> 36
            in 46..55 -> 46
            in 56..65 -> 56
            else -> 0
        }
        val iconResName = "icon_star_level_${String.format("%0${65.toString().length}d", baseLevel)}"
        return BaseApplication.getApplication().getApplicationContext().resources.getIdentifier(
            iconResName, "drawable",
            BaseApplication.getApplication().getApplicationContext().packageName
        )
    }

    /**
     * -1 gives the new-user drawable directly. Other levels clamp to 0..36 and pad to two digits,
     * for example 5 gives "icon_user_level_05"; -2 and below become 00.
     */
    @JvmStatic
    fun getUserLevelIcon(level: Int): Int {
        if (level == -1) {
            return R.drawable.icon_new_user
        }
        val normalizedLevel = minOf(maxOf(level, 0), 36)
        val iconResName = "icon_user_level_${String.format("%0${37.toString().length}d", normalizedLevel)}"
        return BaseApplication.getApplication().getApplicationContext().resources.getIdentifier(
            iconResName, "drawable",
            BaseApplication.getApplication().getApplicationContext().packageName
        )
    }

    /**
     * Turns a digital level into a coarse user level by feeding that threshold's coins back
     * through the user table. Indices past the end use the last threshold. Example: 2 reads 1000
     * coins, which is coarse level 1.
     */
    @JvmStatic
    fun getLevelNumber(level: Long): Long {
        val thresholdIndex = minOf(level.toInt(), levelThresholds.size - 1)
        return getUserLevelInfo(levelThresholds[thresholdIndex]).getLevel()
    }

    /**
     * With level 0 or below, the rank comes from coins: under the first threshold gives null.
     * Otherwise level is taken as a 1-based rank and coins are ignored.
     */
    @JvmStatic
    fun getNobleLevelInfo(coins: Long, level: Int): NobleLevelInfo? {
        var index: Int
        if (level <= 0) {
            index = 0
            if (coins < nobleLevelThresholds[0]) {
                return null
            }
            // Coins at or above the top threshold give the top title with no next level
            // (nextLevel -1).
            if (coins >= nobleLevelThresholds[nobleLevelThresholds.size - 1]) {
                return NobleLevelInfo().apply {
                    this.level = nobleLevelThresholds.size
                    nextLevel = -1
                    name = nobleTitles[nobleLevelThresholds.size - 1]
                    this.coins = nobleLevelThresholds[nobleLevelThresholds.size - 1]
                }
            }
            // Stops at the first threshold above coins and steps back one, leaving the highest
            // threshold reached. The top-threshold case above means a break always happens.
            // Example: 500000 stops at index 2 (1000000), so index 1 and rank 2.
            while (index < nobleLevelThresholds.size) {
                if (coins < nobleLevelThresholds[index]) {
                    index--
                    break
                }
                index++
            }
        } else {
            index = level - 1
        }

        val currentLevel = index + 1
        return NobleLevelInfo().apply {
            this.level = currentLevel
            name = nobleTitles[index]
            this.coins = nobleLevelThresholds[index]
            // Below the top rank the next rank's title and threshold are filled in. At the top
            // only nextLevel -1 is set.
            if (currentLevel < nobleTitles.size) {
                nextLevel = currentLevel + 1
                nextName = nobleTitles[currentLevel]
                nextCoins = nobleLevelThresholds[currentLevel]
            } else {
                nextLevel = -1
            }
        }
    }

    /**
     * Out-of-range levels are clamped to the first or last title instead of failing.
     */
    @JvmStatic
    fun getNobleLevelName(level: Int): String {
        var effectiveLevel = level
        if (effectiveLevel < 1) {
            effectiveLevel = 1
        } else if (effectiveLevel > nobleTitles.size) {
            effectiveLevel = nobleTitles.size
        }
        return nobleTitles[effectiveLevel - 1]
    }

    /**
     * Reads the star table, with no VIP rules.
     */
    @JvmStatic
    fun getLevelInfo(coins: Long): LevelInfo {
        return buildLevelInfo(coins, VipType.NONE, true)
    }

    /**
     * Uses the finance benefit total, not the coin spend total, on the star table. A null finance
     * counts as 0 coins.
     */
    @JvmStatic
    fun getLevelInfoByFinance(finance: Finance?): LevelInfo {
        val spend = finance?.getBenefitTotal() ?: 0L
        return buildLevelInfo(spend, VipType.NONE, true)
    }

    /**
     * A null finance gives 0.
     */
    @JvmStatic
    fun getCoinSpendTotal2(userInfo: UserInfo): Long {
        return if (userInfo.getFinance() != null) userInfo.getFinance().getCoinSpendTotal() else 0L
    }

    /**
     * The cast holds because buildLevelInfo with isStarLevel false always returns UserLevelInfo.
     */
    @JvmStatic
    fun getUserLevelInfo(coins: Long): UserLevelInfo {
        return buildLevelInfo(coins, VipType.NONE, false) as UserLevelInfo
    }

    @JvmStatic
    fun getUserLevelInfoByVip(coins: Long, vip: VipType): UserLevelInfo {
        return buildLevelInfo(coins, vip, false) as UserLevelInfo
    }

    @JvmStatic
    fun getUserLevelInfoByFinance(finance: Finance?): UserLevelInfo {
        val spend = finance?.getCoinSpendTotal() ?: 0L
        return buildLevelInfo(spend, VipType.NONE, false) as UserLevelInfo
    }

    /**
     * Unlike the other user getters, applies the user's own VIP type to the chat-limit rules.
     */
    @JvmStatic
    fun getUserLevelInfoByUser(userInfo: UserInfo): UserLevelInfo {
        val spend = userInfo.getFinance()?.getCoinSpendTotal() ?: 0L
        return buildLevelInfo(spend, userInfo.getVipType(), false) as UserLevelInfo
    }

    /**
     * Gives the wealth name for the coarse user level of the given total.
     */
    fun getLevelNameOf(coins: Long): String {
        val info = buildLevelInfo(coins, VipType.NONE, false)
        return getLevelName(info.getLevel())
    }

    /**
     * Clamps to 0..65, the star level range, before formatting.
     */
    fun getLevelText(level: Long): String {
        return min(max(level, 0L).toInt(), 65).toString()
    }

    /**
     * All values are fixed at construction. progress is curLevelExtraNum divided by
     * upgradeNeedAllNum, and is 0 when the need is 0.
     */
    open class LevelInfo(
        private var level: Long,
        private var upgradeNeedAllNum: Long,
        curLevelExtraNum: Long,
        private var digitalLevel: Long,
        private var digitalUpgradeNeedAllNum: Long,
        private var digitalCurLevelExtraNum: Long
    ) {
        var curLevelExtraNum: Long = 0
            private set
        var progress: Float = 0f
            private set

        init {
            this.curLevelExtraNum = curLevelExtraNum
            this.progress = if (upgradeNeedAllNum == 0L) 0f else (curLevelExtraNum.toDouble() / upgradeNeedAllNum.toDouble()).toFloat()
        }

        fun getDigitalCurLevelExtraNum(): Long = digitalCurLevelExtraNum
        fun getDigitalLevel(): Long = digitalLevel
        fun getDigitalUpgradeNeedAllNum(): Long = digitalUpgradeNeedAllNum
        fun getLevel(): Long = level
        fun getUpgradeNeedAllNum(): Long = upgradeNeedAllNum
    }

    /**
     * Adds the private-talk flag and a message length limit to LevelInfo. The voice and interval
     * arguments are only accepted by the constructor.
     */
    class UserLevelInfo(
        level: Long,
        upgradeNeedAllNum: Long,
        curLevelExtraNum: Long,
        private var canPrivateTalk: Boolean,
        isCanSendVoiceMessage: Boolean,
        maxMessageLength: Int,
        minSendMessageInterval: Int,
        digitalLevel: Long,
        digitalUpgradeNeedAllNum: Long,
        digitalCurLevelExtraNum: Long
    ) : LevelInfo(
        level,
        upgradeNeedAllNum,
        curLevelExtraNum,
        digitalLevel,
        digitalUpgradeNeedAllNum,
        digitalCurLevelExtraNum
    ) {
        private var maxMessageLength: Int = 10

        init {
            this.maxMessageLength = maxMessageLength
            this.maxMessageLength = 200  // 统一设置为200
        }

        fun getMaxMessageLength(): Int = maxMessageLength
        fun isCanPrivateTalk(): Boolean = canPrivateTalk
    }

    /**
     * Plain mutable holder filled by getNobleLevelInfo. nextLevel -1 marks the top rank, and in
     * that case nextName and nextCoins keep their defaults.
     */
    class NobleLevelInfo {
        var level: Int = 0
        var name: String = ""
        var coins: Long = 0
        var nextLevel: Int = 0
        var nextName: String = ""
        var nextCoins: Long = 0
    }
}
