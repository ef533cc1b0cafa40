/*
 * Decides whether a gift-send limit code gets a dialog, and shows at most one RewardLimitDialog at
 * a time on the current activity. Each shown dialog opens a three-second window in which
 * isInRewardLimit reports true. checkSendRoleType should run before getLimitFlag and
 * showLimitDialog. It stores the recipient role in currentSendUserRole, which both the per-role
 * preference keys and the dialog's roleType read. getLimitFlag turns today's stored once/daily
 * markers, a per-user marker and an age-check channel list into a flag from 0 to 4 for the caller.
 */
package com.welnotix.android.widget.gift

import android.app.Activity
import android.os.Handler

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.StageStar
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache

/**
 * 打赏限制弹框管理类
 */
object RewardManager {
    /**
     * All seven codes below are accepted by shouldShowLimitDialog and rejected by
     * needShowFailedToast, so the two methods stay exact opposites over this set.
     */
    const val LIMIT_ONCE_TOAST = 35001
    const val LIMIT_DAY_TOAST = 35003
    const val LIMIT_ONCE = 35002
    const val LIMIT_DAY = 35004
    const val LIMIT_ONCE_AFTER_REWARD = 35005
    const val LIMIT_DAY_AFTER_REWARD = 35006
    const val TYPE_TEEN_LIMIT = 35000
    /** 普通用户  */
    const val ROLE_USER = 0

    /** 主播身份  */
    const val ROLE_STAR = 1
    /**
     * The no-argument Handler binds to the looper of the thread that first touches this object;
     * its only job is to clear rewardLimit after the delay posted by showLimitDialog.
     */
    var handler = Handler()
    var dialog: RewardLimitDialog? = null
    var rewardLimit = false
    /**
     * Role of the recipients last checked by checkSendRoleType; it stays ROLE_STAR until that
     * runs, and its value is appended to the preference keys read in getLimitFlag.
     */
    var currentSendUserRole = ROLE_STAR

    fun showLimitDialog(dialogType: Int, resendGiftWithoutLimit: (Int) -> Unit) {
        if (!shouldShowLimitDialog(dialogType)) {
            return
        }
        val activity: Activity?  = ActivityManager.instance().currentActivity
        if (activity == null) {
            return
        }
        // Dismisses the previous dialog so a new limit code replaces it instead of stacking a
        // second dialog.
        if (dialog != null) {
            dialog!!.dismiss()
        }
        dialog = RewardLimitDialog(activity)
        dialog!!.setDialogInfo(dialogType, resendGiftWithoutLimit)
        dialog!!.roleType = currentSendUserRole
        dialog!!.show()
        rewardLimit = true
        // Clearing pending callbacks restarts the window: with two limits 2 s apart, rewardLimit
        // stays true until 3 s after the second, not the first.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(Runnable { rewardLimit = false }, 3000)
    }

    fun isInRewardLimit(): Boolean {
        return rewardLimit
    }

    /**
     * Returns ROLE_STAR if any recipient counts as a star, else ROLE_USER. In a normal room that
     * recipient is the user whose id equals the room id. Elsewhere, two or more recipients always
     * count as star, and a single recipient counts only if their id matches one in the multi-room
     * star list. An empty list yields ROLE_USER.
     */
    fun checkSendRoleType(userList: List<GiftUserInterface>): Int {
        var giftTarget = ROLE_USER
        if (LiveCommonData.isNormalRoom()) {
            for (giftUser in userList) {
                if (giftUser.getGiftUserId() == LiveCommonData.getRoomId()) {
                    giftTarget = ROLE_STAR
                }
            }
        } else {
            if (userList.size > 1) {
                giftTarget = ROLE_STAR//送了多人
            } else if (userList.size == 1) {
                val target = userList[0]
                val bean: List<StageStar?>? = LiveCommonData.getMultiRoomStars()
                if (bean != null) {
                    for (item in bean) {
                        // The star's id is compared with the gift user id turned into a string.
                        if (item!!.id == target.getGiftUserId().toString()) {
                            giftTarget = ROLE_STAR
                        }
                    }
                }
            }
        }
        currentSendUserRole = giftTarget
        return giftTarget
    }

    /**
     * The age-check branch is tried first and returns 4. It applies when the user has not sent a
     * gift, the stored child marker differs from the current user id, and the business channel is
     * in the configured list. Otherwise the flag comes from whether the once and daily markers for
     * the current role equal today. Example: only the daily marker is today and currentLimit is
     * LIMIT_ONCE_TOAST, so the result is 0. With neither marker today and the default
     * currentLimit, the result is 3.
     */
    fun getLimitFlag(currentLimit: Int = -1): Int {
        val onList = Preferences.getString("REWARD_LIMIT_ONCE" + currentSendUserRole, "") == TimeUtils.getToday()
        val dayList = Preferences.getString("REWARD_LIMIT_DAILY" + currentSendUserRole, "") == TimeUtils.getToday()
        val childList = Preferences.getString("REWARD_LIMIT_CHILD", "") == UserUtils.userId.toString()
        var result = 0

        // 未送过礼物的用户，在配置渠道内需要先做年龄验证
        if (UserCache.userInfo?.gethaveSendGift() != true && !childList) {
            val channelStr = PropertiesUtils.getSendGiftAgeCheckChannel()
            val channel = EnvironmentUtils.getBusinessChannel()
            channelStr?.let {
                for (str in it) {
                    LogUtils.i(PropertiesUtils.TAG, "channel string:$str ")
                }
            }
            LogUtils.i(PropertiesUtils.TAG, "channel:$channel ")
            // A null configuration skips the age check and falls through to the marker logic.
            if (channelStr != null && channelStr.contains(channel)) {
                return 4
            }
            LogUtils.i(PropertiesUtils.TAG, "getLimitFlag 不在配置渠道内，不验证年龄 ")
        }

        // 根据每次、每天限制的状态决定弹框标记
        if (onList == dayList) {
            // Both markers being today leaves result at 0. If neither is, a once-toast code gives
            // 2, a day-toast code gives 1 and anything else gives 3.
            if(!onList) {
                if(currentLimit == LIMIT_ONCE_TOAST) {
                    result = 2
                } else if (currentLimit == LIMIT_DAY_TOAST) {
                    result = 1
                } else {
                    result = 3
                }
            }
        } else {
            // Exactly one marker is today. If currentLimit is the toast code of the other limit
            // kind, the result is 0; otherwise it is 2 for the once marker or 1 for the daily
            // marker.
            if (onList) {
                if(currentLimit == LIMIT_DAY_TOAST) {
                    result = 0
                } else {
                    result = 2
                }
            } else {
                if(currentLimit == LIMIT_ONCE_TOAST) {
                    result = 0
                } else {
                    result = 1
                }
            }
        }
        return result
    }


    private fun shouldShowLimitDialog(type: Int): Boolean {
        when (type) {
            LIMIT_ONCE, LIMIT_DAY, LIMIT_ONCE_AFTER_REWARD, LIMIT_DAY_AFTER_REWARD, TYPE_TEEN_LIMIT, LIMIT_ONCE_TOAST, LIMIT_DAY_TOAST -> return true
        }
        return false
    }

    /**
     * Codes that get the limit dialog suppress the generic failure toast; every other code returns
     * true.
     */
    fun needShowFailedToast(code: Int): Boolean {
        when (code) {
            LIMIT_ONCE, LIMIT_DAY, LIMIT_ONCE_AFTER_REWARD, LIMIT_DAY_AFTER_REWARD, TYPE_TEEN_LIMIT, LIMIT_ONCE_TOAST, LIMIT_DAY_TOAST -> return false
        }
        return true
    }
}
