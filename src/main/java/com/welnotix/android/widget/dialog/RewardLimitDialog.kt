/*
 * Shows one of several reward-limit prompts, chosen by an integer dialogType that sets the title,
 * body, button texts, button actions and header image. After construction the caller must call
 * setDialogInfo, which stores the type and the resendGift callback and then runs setType and
 * setHeadPic. Before that call, only the checkbox has a listener. On the continue-style types, the
 * confirm button passes RewardManager.checkRewardLimit's result to resendGift, clears
 * RewardManager's showing flag and persists the checkbox through Preferences.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RewardManager
import com.welnotix.android.activity.youngthMode.YoungthModeGuideActivity
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.KefuUtil

class RewardLimitDialog(context: Context) : BaseDialog(context, R.layout.reward_limit_dialog) {
    var dialogType = 0
    /**
     * Receives the value from RewardManager.checkRewardLimit when the user continues. It does
     * nothing unless setDialogInfo supplies a callback.
     */
    var resendGift: (showScene: Int) -> Unit = { _ -> }
    /**
     * This flag belongs to the instance: on type 35004 the first contact tap requests permissions,
     * and later taps on the same instance open the support page.
     */
    private var isFirstStartHelp = true

    init {
        initView()
    }

    private fun initView() {
        // The check image works as a checkbox through its selected state, which the continue
        // handlers read when they save.
        findViewById<ImageView>(R.id.imCheck).setOnClickListener {
            it.isSelected = !it.isSelected
        }
    }

    private fun saveCheckValue(isChecked: Boolean) {
        // Only 35001 and 35003 persist anything, each under its own key. The value is today's date
        // from TimeUtils when checked and an empty string otherwise; any other dialogType writes
        // nothing.
        val value= if (isChecked) TimeUtils.getToday() else ""
        when(dialogType){
            35001->{
                Preferences.edit().putString("REWARD_LIMIT_ONCE", value).commit()
            }
            35003->{
                Preferences.edit().putString("REWARD_LIMIT_DAILY",value).commit()
            }
        }
    }

    private fun setHeadPic() {
        val imHead=findViewById<ImageView>(R.id.imHead)
        val layoutParams = imHead.layoutParams
        // Type 35000 gets a 140dp header with its own drawable and the spce view shown. Every
        // other type gets 132dp with spce hidden.
        if (dialogType == 35000) {
            layoutParams.height = DisplayUtils.dp2px(140)
            findViewById<ImageView>(R.id.spce).visibility = View.VISIBLE
            imHead.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_reward_title_18))
        } else {
            layoutParams.height = DisplayUtils.dp2px(132)
            findViewById<ImageView>(R.id.spce).visibility = View.GONE
            imHead.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_reward_limit))
        }
        // Assigning the params back makes the view request a new layout, so the height change
        // takes effect.
        imHead.layoutParams = layoutParams

    }

    private fun setType() {
        val tvCancel = findViewById<TextView>(R.id.tvCancel)
        val tvContinue = findViewById<TextView>(R.id.tvContinue)
        // This is the default cancel action. Type 35000 replaces this listener below, and 35002
        // hides the button.
        tvCancel.setOnClickListener {
            dismiss()
        }
        when (dialogType) {
            35000 -> {//18岁
                findViewById<TextView>(R.id.limitTitle).text = "直播打赏适龄提醒"
                findViewById<TextView>(R.id.limitContext).text = context.getString(R.string.reward_limit_18)
                tvCancel.text = "未满18周岁"
                tvContinue.text = "我已成年"
                // Here cancel opens YoungthModeGuideActivity from the current activity and does
                // not dismiss. With no current activity, the tap does nothing.
                tvCancel.setOnClickListener {
                    YoungthModeGuideActivity.startMe(ActivityManager.instance().currentActivity ?: return@setOnClickListener)
                }
                tvContinue.setOnClickListener {
                    // Calls checkRewardLimit without an argument, then stores the user id under
                    // REWARD_LIMIT_CHILD. The saveCheckValue call writes nothing for this type.
                    resendGift.invoke(RewardManager.checkRewardLimit())
                    Preferences.edit().putString("REWARD_LIMIT_CHILD", UserUtils.userId.toString()).commit()
                    saveCheckValue(findViewById<ImageView>(R.id.imCheck).isSelected)
                    RewardManager.setRewardShowing(false)
                    dismiss()
                }
                tvCancel.visibility = View.VISIBLE
                tvContinue.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layShownNext).visibility = View.GONE

            }
            35001 -> {//单次打赏
                findViewById<TextView>(R.id.limitTitle).text = "单次打赏限额提醒"
                findViewById<TextView>(R.id.limitContext).text = context.getString(R.string.reward_limit_once_toast)
                tvCancel.text = "取消"
                tvContinue.text = "继续打赏"
                tvCancel.visibility = View.VISIBLE
                tvContinue.visibility = View.VISIBLE
                tvContinue.setOnClickListener {
                    // Passes this type to checkRewardLimit and hands the result to the caller
                    // before saving the checkbox and closing.
                    resendGift.invoke(RewardManager.checkRewardLimit(35001))
                    saveCheckValue(findViewById<ImageView>(R.id.imCheck).isSelected)
                    RewardManager.setRewardShowing(false)
                    dismiss()
                }
                // The checkbox row is shown only for 35001 and 35003, the same types that
                // saveCheckValue persists.
                findViewById<LinearLayout>(R.id.layShownNext).visibility = View.VISIBLE

            }
            35002 -> {//单次打赏失败
                findViewById<TextView>(R.id.limitTitle).text = "单次打赏限额提醒"
                findViewById<TextView>(R.id.limitContext).text = context.getString(R.string.reward_limit_once)
                // This type has only a confirm button: tvCancel keeps its earlier text and is
                // hidden.
                tvContinue.text = "确定"
                tvCancel.visibility = View.GONE
                tvContinue.visibility = View.VISIBLE
                tvContinue.setOnClickListener {
                    dismiss()
                }
                findViewById<LinearLayout>(R.id.layShownNext).visibility = View.GONE

            }
            35003 -> {//单日打赏限制预警
                findViewById<TextView>(R.id.limitTitle).text = "今日累计打赏限额提醒"
                findViewById<TextView>(R.id.limitContext).text = context.getString(R.string.reward_limit_day_toast)
                tvCancel.text = "取消"
                tvContinue.text = "继续打赏"
                tvCancel.visibility = View.VISIBLE
                tvContinue.visibility = View.VISIBLE
                tvContinue.setOnClickListener {
                    // Same flow as 35001, except that 35003 is passed to checkRewardLimit and
                    // saving uses REWARD_LIMIT_DAILY.
                    resendGift.invoke(RewardManager.checkRewardLimit(35003))
                    saveCheckValue(findViewById<ImageView>(R.id.imCheck).isSelected)
                    RewardManager.setRewardShowing(false)
                    dismiss()
                }
                findViewById<LinearLayout>(R.id.layShownNext).visibility = View.VISIBLE
            }
            35004 -> {//单日打赏失败
                findViewById<TextView>(R.id.limitTitle).text = "今日累计打赏限额提醒"
                findViewById<TextView>(R.id.limitContext).text = context.getString(R.string.reward_limit_day)
                tvCancel.text = "取消"
                tvContinue.text = "联系客服"
                tvCancel.visibility = View.VISIBLE
                tvContinue.visibility = View.VISIBLE
                tvContinue.setOnClickListener {
                    // Logged-out users get a toast. In every case the dialog dismisses after the
                    // tap.
                    if (UserUtils.isAlreadyLogin) {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b028")
                        if (isFirstStartHelp) {
                            isFirstStartHelp = false
                            // The first tap only requests write permissions. The support page
                            // opens on a later tap of this same instance, which must be shown
                            // again because every tap dismisses it.
                            PermissionUtils.requestMorePermissions(context, PermissionUtils.WRITE_PERMISSIONS, 5)
                        } else {
                            KefuUtil.enterKefuPage(context, KeyConfig.XIAONENG_GROUP_ID_MAIN)
                        }
                    } else {
                        PromptUtils.showToast("请先登录...")
                    }
                    dismiss()
                }
                findViewById<LinearLayout>(R.id.layShownNext).visibility = View.GONE
            }
        }
    }

    /**
     * Call this before showing the dialog. The handlers read resendGift when clicked, so a later
     * call replaces the callback too. Calling it again reapplies texts, visibility, listeners and
     * header for the new type. A type outside 35000 to 35004 resets only the cancel listener and
     * the header, which becomes the 132dp variant.
     */
    fun setDialogInfo(mdialogType: Int, resendGiftWithoutLimit: (showScene: Int) -> Unit) {
        this.dialogType = mdialogType
        this.resendGift = resendGiftWithoutLimit
        setType()
        setHeadPic()
    }

}
