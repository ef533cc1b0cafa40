/*
 * Shows the user's level progress in the gift panel. On attach it hides itself unless a user is
 * logged in and cached; otherwise it draws the current progress and the level icons from the coins
 * spent. bindLevelInfo draws the same and adds a secondary progress that previews the level after
 * sending a gift a given number of times.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.modules.live.LiveModule
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.live.LevelSpanUtils

class RoomGiftExpProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        RelativeLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.room_gift_exp_view, this, true)


    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!UserUtils.isAlreadyLogin || UserCache.userInfo == null) {
            this.visibility = View.GONE
            return
        }
        this.visibility = View.VISIBLE
        initData()
    }

    private fun setUserLevelInfo(userInfo: UserInfo): LevelUtils.UserLevelInfo {
        val userLevelInfo = LevelUtils.getUserLevelInfo(userInfo.finance?.coinSpendTotal
                ?: 0)
        // Primary progress is max × coins into this level / coins the level needs, so with max
        // 100, 300 of 1000 coins gives 30.
        val progressVal = ((findViewById<ProgressBar>(R.id.progressBar).max * userLevelInfo.digitalCurLevelExtraNum).toFloat() / userLevelInfo.digitalUpgradeNeedAllNum).toInt()
        findViewById<ProgressBar>(R.id.progressBar).progress = progressVal

        var level = userLevelInfo.digitalLevel.toInt()
        var imageRes = userLevelInfo.level.toInt()
        val tvCurLevel = findViewById<TextView>(R.id.tvCurrentLevel)
        LevelSpanUtils.setUserLevelIcon(context, tvCurLevel, imageRes, level)

        // Below the last level, the next icon shows one level up; at the last level it repeats the
        // current one.
        if (userLevelInfo.level < LevelUtils.USER_LEVEL_COINS.size) {
            val tvNextLevel = findViewById<TextView>(R.id.tvNextLevel)
            imageRes = (userLevelInfo.level.toInt() + 1)
            level = (userLevelInfo.digitalLevel.toInt() + 1)
            LevelSpanUtils.setUserLevelIcon(context, tvNextLevel, imageRes, level)
        } else {
            val tvNextLevel = findViewById<TextView>(R.id.tvNextLevel)
            imageRes = userLevelInfo.level.toInt()
            level = userLevelInfo.digitalLevel.toInt()
            LevelSpanUtils.setUserLevelIcon(context, tvNextLevel, imageRes, level)
        }

        return userLevelInfo

    }

    private fun initData() {
        if (UserUtils.isAlreadyLogin && UserCache.userInfo != null) {
            val userInfo = UserCache.userInfo!!
            setUserLevelInfo(userInfo)
        }
    }

    fun bindLevelInfo(gift: GiftListResult.Gift?, count: Long) {
        if (!UserUtils.isAlreadyLogin) {
            return
        }
        // Without a cached user nothing is drawn.
        val userInfo = UserCache.userInfo ?: return
        val userLevelInfo = setUserLevelInfo(userInfo)
        // No gift clears the preview.
        if (gift == null) {
            findViewById<ProgressBar>(R.id.progressBar).secondaryProgress = 0
            return
        }
        // A free gift adds count itself rather than count × price. A paid gift priced 10 and sent
        // 5 times adds 50, so 300 + 50 of 1000 coins with max 100 gives a secondary progress of
        // 35.
        val consumeCoins = if (!LiveModule.isFreeGift(gift.getId())) count * gift.getCoinPrice() else count
        val progressVal = ((findViewById<ProgressBar>(R.id.progressBar).getMax() * (userLevelInfo.digitalCurLevelExtraNum + consumeCoins)).toFloat() / userLevelInfo.digitalUpgradeNeedAllNum).toInt()
        findViewById<ProgressBar>(R.id.progressBar).secondaryProgress = progressVal

        return
    }
}
