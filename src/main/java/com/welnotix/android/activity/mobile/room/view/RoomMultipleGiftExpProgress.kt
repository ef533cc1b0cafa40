/*
 * Shows the logged-in user's level, an experience progress bar and a status text, and hides the
 * whole view when it is attached with no login or cached user. setUserLevelInfo works out level
 * data from the user's total coin spend, then fills the primary progress, the level label and the
 * status text. bindLevelInfo calls it first and then overlays a secondary progress that previews
 * the experience a chosen gift would add. In that case it rewrites the text with the gain or the
 * predicted level. Login state and the user are read from UserUtils and UserCache on every call,
 * not kept in fields.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.getGradientSpan
import com.welnotix.android.utils.getTextColorSpan
import com.welnotix.android.widget.common.span.LinearGradientFontSpan

/**
 * 连送礼物exp进度
 */
class RoomMultipleGiftExpProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.room_multiple_gift_exp_progress, this, true)
    }

    /**
     * Visibility is decided again on every attach, so a login state change shows up the next time
     * the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (UserUtils.isAlreadyLogin && UserCache.userInfo != null) {
            visibility = View.VISIBLE
            initData()
        } else {
            visibility = View.GONE
        }

    }

    /**
     * A null finance counts as zero spend, which yields the level-zero data.
     */
    private fun setUserLevelInfo(mUserInfo: UserInfo): LevelUtils.UserLevelInfo {
        val userLevelInfo = LevelUtils.getUserLevelInfo(
            if (mUserInfo.finance == null) {
                0
            } else (mUserInfo.finance.coinSpendTotal)
        )
        // The current extra experience is scaled to the bar's max. For example, max 100, extra 30
        // and needAll 120 give 3000 / 120 = 25.
        var progress: Int =
            ((findViewById<ProgressBar>(R.id.progressBar).getMax() * userLevelInfo.digitalCurLevelExtraNum).toFloat() / userLevelInfo.digitalUpgradeNeedAllNum).toInt()
        findViewById<ProgressBar>(R.id.progressBar).progress = progress
        var nextProgress: Int = userLevelInfo.digitalLevel.toInt()

        // 如果0级进度0 显示开启等级之旅
        if (nextProgress == 0 && progress == 0) {
            // There are three texts. Level 0 with zero progress gets a starter prompt. A level
            // below the last index of USER_DIGITAL_LEVEL shows the remaining experience, needAll −
            // extra (e.g. 120 − 30 = 90). The top level gets a fixed text in a different colour.
            findViewById<TextView>(R.id.tvExpNum).setText(getTextColorSpan("\u9001\u793c\u5f00\u542f\u7b49\u7ea7\u4e4b\u65c5~", "#80ffffff"))
        } else if (userLevelInfo.digitalLevel < LevelUtils.USER_DIGITAL_LEVEL.size - 1) {
            //没有满级
            // 升级所需经验  -  当前经验
            findViewById<TextView>(R.id.tvExpNum).setText(
                getTextColorSpan(
                    "\u8ddd\u79bb\u5347\u7ea7\u5dee " + (userLevelInfo.digitalUpgradeNeedAllNum - userLevelInfo.digitalCurLevelExtraNum) + "\u7ecf\u9a8c\u503c",
                    "#80ffffff"
                )
            );
        } else {
            //满级了
            findViewById<TextView>(R.id.tvExpNum).setText(getTextColorSpan("\u6700\u9ad8\u7b49\u7ea7\u65e0\u4e0a\u8363\u8000\uff5e", "#80ff133f"))
        }

        // The level label is written on every path, after the status text.
        findViewById<TextView>(R.id.tvCurrentLevel).setText(getTextColorSpan("LV." + userLevelInfo.digitalLevel, "#80ffffff"))
        // The result is returned so bindLevelInfo can reuse the same level data.
        return userLevelInfo
    }

    private fun initData() {
        if (UserUtils.isAlreadyLogin && UserCache.userInfo != null) {
            setUserLevelInfo(UserCache.userInfo!!)
        }
    }

    //展示送出礼物后的经验进度
    fun bindLevelInfo(gift: GiftListResult.Gift?, giftCount: Long, realUserCount: Int) {
        // The base progress and text are restored and the secondary progress is cleared before any
        // preview. A null gift leaves the secondary at 0. A realUserCount of 0 or less keeps the
        // text from setUserLevelInfo.
        if (UserUtils.isAlreadyLogin && UserCache.userInfo != null) {
            val userLevelInfo: LevelUtils.UserLevelInfo = setUserLevelInfo(UserCache.userInfo!!)
            findViewById<ProgressBar>(R.id.progressBar).secondaryProgress = 0
            if (gift != null) {

                if (realUserCount > 0) {
                    // Priced gifts (coinPrice > 0) give only exp. Free gifts add newer_added_exp
                    // when the user counts as new within 24 hours.
                    val giftExp: Long =
                        (if (gift.coinPrice > 0L) gift.exp
                        else gift.exp + if (UserUtils.is24HNewUser()) gift.newer_added_exp else 0).toLong()
                    // Total gain is per-gift exp × count × users. For example, 10 × 5 × 2 = 100.
                    val giftExpNum: Long = giftExp * giftCount * realUserCount

                    //礼物exp + 原先exp / 下个级别需要exp
                    val progress: Int =
                        ((findViewById<ProgressBar>(R.id.progressBar).getMax() * (userLevelInfo.digitalCurLevelExtraNum + giftExpNum)).toFloat() / userLevelInfo.digitalUpgradeNeedAllNum).toInt()
                    // Current extra plus the gain is scaled to the bar. For example, max 100,
                    // extra 30, gain 100 and needAll 120 give 13000 / 120 = 108.
                    findViewById<ProgressBar>(R.id.progressBar).secondaryProgress = progress
                    // Reaching or passing max means the gain would cross into the next level. The
                    // 108 above takes this branch.
                    if (progress >= findViewById<ProgressBar>(R.id.progressBar).getMax()) {
                        //满足一级
                        //判断现在暂时等级还是最大等级
                        if (userLevelInfo.digitalLevel < LevelUtils.USER_DIGITAL_LEVEL.size - 1) {


                            //更新等级
                            //把礼物exp加上去算等级
                            var level =
                                LevelUtils.getDigitalLevel((UserCache.userInfo!!.finance?.coinSpendTotal ?: 0) + giftExpNum)
                            // The predicted level comes from adding the gain straight to the coin
                            // spend total, the same input setUserLevelInfo gives LevelUtils.
                            findViewById<TextView>(R.id.tvExpNum).setText(
                                getGradientSpan(
                                    "+" + StringUtils.formatNumber(
                                        giftExpNum
                                    ) + "\u5347\u81f3  LV." + level,
                                    "#80ff133f",
                                    "#80ff133f",
                                    LinearGradientFontSpan.TOP_TO_BOTTOM

                                )
                            )
                        } else {
                            //等级升无可升
                            findViewById<TextView>(R.id.tvExpNum).setText(getTextColorSpan("\u6700\u9ad8\u7b49\u7ea7\u65e0\u4e0a\u8363\u8000\uff5e", "#80ff133f"))
                        }

                    } else {
                        // Below the threshold, only the formatted gain is shown.
                        findViewById<TextView>(R.id.tvExpNum).setText(
                            getTextColorSpan(
                                "+" + StringUtils.formatNumber(giftExpNum),
                                "#80ff133f"
                            )
                        )
                    }

                }
            } else {
                //清空礼物进度条
                findViewById<ProgressBar>(R.id.progressBar).secondaryProgress = 0
            }
        }
    }

}
