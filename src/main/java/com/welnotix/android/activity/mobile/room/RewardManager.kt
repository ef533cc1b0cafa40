/*
 * Decides reward limits and shows a limit dialog for a fixed set of gift IDs, as a process-wide
 * singleton. checkRewardLimit compares stored Preferences values with today's date and the current
 * user ID and returns a code. showRewardLimitDialog replaces any open dialog, sets rewardShowing,
 * and a Handler clears that flag after 3000 ms.
 */
package com.welnotix.android.activity.mobile.room

import android.os.Handler
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.widget.dialog.RewardLimitDialog

/**
 * 奖励限制相关管理
 */
object RewardManager {
    /**
     * Tracks a 3000 ms window after a show, not the dialog's actual dismissal.
     */
    private var rewardShowing = false
    /**
     * Handler() without arguments binds to the looper of the thread that first initializes this
     * object.
     */
    private val handler = Handler()

    private var currentDialog: RewardLimitDialog? = null
    /**
     * 检查奖励限制
     *
     * @return 返回检查结果
     */
    fun checkRewardLimit(giftId: Int = -1): Int {
        // Each limit counts as active only when its stored value equals today's date, or for the
        // child flag, the current user ID.
        val onceRewardLimited = Preferences.getString("REWARD_LIMIT_ONCE", "") == TimeUtils.getToday()
        val dailyRewardLimited = Preferences.getString("REWARD_LIMIT_DAILY", "") == TimeUtils.getToday()
        val childRewardLimited = Preferences.getString("REWARD_LIMIT_CHILD", "") == UserUtils.userId.toString()
        // This check runs before the others, so a user who has not sent a gift and has no child
        // limit gets 4 whatever the gift ID.
        if (!UserUtils.getUserInfo()!!.data.gethaveSendGift() && !childRewardLimited) {
            return 4
        }
        var check = 0
        when {
            // Both limits off maps 35001 to 2, 35003 to 1 and others to 3; both on gives 0;
            // once-only gives 0 for 35003 and otherwise 2; daily-only gives 0 for 35001 and
            // otherwise 1.
            onceRewardLimited == dailyRewardLimited -> if (!onceRewardLimited) {
                check = when (giftId) {
                    35001 -> 2
                    35003 -> 1
                    else -> 3
                }
            }
            onceRewardLimited -> check = if (giftId == 35003) 0 else 2
            else -> check = if (giftId == 35001) 0 else 1
        }
        return check
    }

    /**
     * 检测奖励限制弹框是否正在显示
     */
    fun isRewardShowing(): Boolean {
        return rewardShowing
    }

    fun setRewardShowing(rewardShowing: Boolean) {
        this.rewardShowing = rewardShowing
    }

    /**
     * 显示奖励限制 Dialog
     */
    fun showRewardLimitDialog(giftId: Int, resendGiftWithoutLimit: (Int) -> Unit) {
        // Gift IDs outside the reward set show nothing.
        if (!isRewardGift(giftId)) {
            return
        }

        val currentActivity = ActivityManager.getInstance().currentActivity
        if (currentActivity != null) {
            // Only one limit dialog stays open, because any previous one is dismissed first.
            currentDialog?.dismiss()

            currentDialog = RewardLimitDialog(currentActivity)
            currentDialog?.setDialogInfo(giftId, resendGiftWithoutLimit)
            currentDialog?.show()

            rewardShowing = true
            // Clearing pending callbacks makes repeated shows restart the 3000 ms window instead
            // of ending it early.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ setRewardShowing(false) }, 3000)
        }
    }

    /**
     * 是否为奖励限制相关的 ID
     */
    private fun isRewardGift(giftId: Int): Boolean {
        return when (giftId) {
            35000,
            35001,
            35002,
            35003,
            35004 -> true
            else -> false
        }
    }

    /**
     * 是否不是奖励限制相关的 ID
     */
    fun isNotRewardGift(giftId: Int): Boolean {
        // Returns the exact negation of isRewardGift over the same five IDs, for callers outside
        // this object.
        return when (giftId) {
            35000,
            35001,
            35002,
            35003,
            35004 -> false
            else -> true
        }
    }
}
