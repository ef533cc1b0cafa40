/*
 * Builds a modal dialog that blocks or confirms a gift send, choosing its title, body text,
 * buttons and header image from the numeric dialogType. A caller sets roleType and, for types
 * 35005 and 35006, content, then calls one of the setDialogInfo overloads, which runs setType and
 * then setHeadPic. On the resumable types, the continue button passes a flag from RewardManager to
 * resendGift, clears RewardManager.rewardLimit and hands the checkbox state to saveCheckValue.
 * saveCheckValue writes a per-roleType preference and, for 35001 and 35003, also sends a request
 * through RetrofitManager. Every button path ends in dismiss except the cancel button of type
 * 35000.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.KefuUtil
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.dialog.BaseDialog

class RewardLimitDialog(context: Context) : BaseDialog(context, R.layout.reward_limit_dialog) {
    /**
     * Appended to each preference key in saveCheckValue and sent with the close requests, so set
     * it before any button is tapped; with the default 0 the key ends in "0".
     */
    var roleType: Int = 0
    var dialogType: Int = 0
    /**
     * Read only by types 35005 and 35006 while setType runs; an empty value falls back to a
     * built-in message, so assign it before setDialogInfo.
     */
    var content: String = ""
    /**
     * Defaults to a no-op, so the single-argument setDialogInfo leaves continue buttons resending
     * nothing unless a callback was set earlier.
     */
    var resendGift: (Int) -> Unit = {}
    private var isFirstStartHelp = true

    init {
        initView()
    }

    private fun initView() {
        // The box starts checked, so tapping continue without touching it saves today's date for
        // the types saveCheckValue handles.
        findViewById<ImageView>(R.id.imCheck).isSelected = true
        findViewById<ImageView>(R.id.imCheck).setOnClickListener {
            it.isSelected = !it.isSelected
        }
    }

    /** 勾选时记录当天日期，按弹窗类型保存"不再提示"状态 */
    private fun saveCheckValue(isSelect: Boolean) {
        // Checked stores today's date, unchecked stores an empty string over any earlier date; for
        // example roleType 3 with type 35003 checked writes today's date under
        // REWARD_LIMIT_DAILY3, unchecked writes "" there.
        val value = if (isSelect) {
            TimeUtils.getToday()
        } else ""
        // Only 35001, 35003, 35005 and 35006 persist anything; other types, including 35000 whose
        // continue button also calls this, pass through with no effect.
        when (this.dialogType) {
            35001 -> {
                // enqueue(null) sends the request with no callback, so its response or failure is
                // ignored and the preference below is written regardless.
                RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                    .closeConsumeSingle(roleType)
                    .enqueue(null)
                Preferences.edit().putString("REWARD_LIMIT_ONCE" + roleType, value).commit()
            }
            35003 -> {
                RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                    .closeConsumeDay(roleType)
                    .enqueue(null)
                Preferences.edit().putString("REWARD_LIMIT_DAILY" + roleType, value).commit()
            }
            35005 -> {
                Preferences.edit().putString("REWARD_AFTER_LIMIT_ONCE" + roleType, value).commit()
            }
            35006 -> {
                Preferences.edit().putString("REWARD_AFTER_LIMIT_DAILY" + roleType, value).commit()
            }
        }
    }

    /**
     * Stores the type and callback, then builds text and buttons before the header image; calling
     * it again rewires every listener for the new type.
     */
    fun setDialogInfo(mdialogType: Int, resendGiftWithoutLimit: (Int)->Unit) {
        this.dialogType = mdialogType
        this.resendGift = resendGiftWithoutLimit
        setType()
        setHeadPic()
    }

    /**
     * Keeps whatever resendGift was set before, which suits types whose buttons never call it
     * (35002, 35004, 35005, 35006).
     */
    fun setDialogInfo(mDialogType: Int) {
        this.dialogType = mDialogType
        setType()
        setHeadPic()
    }

    /**
     * The dismissing cancel listener set first serves 35001, 35003 and 35004, which show tvCancel
     * without their own handler; 35000 replaces it. An unknown type changes nothing else.
     */
    private fun setType() {

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }


        when (this.dialogType) {
            35000 ->  {//适龄提醒
                findViewById<TextView>(R.id.limitTitle).text = "直播打赏适龄提醒"
                findViewById<TextView>(R.id.limitContext).text = context.getString(R.string.reward_limit_18)
                findViewById<TextView>(R.id.tvCancel).text = "未满18周岁"
                findViewById<TextView>(R.id.tvContinue).text = "我已成年"
                // Opens the guide route without dismissing, so the dialog stays open behind the
                // new screen.
                findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                    ARouter.getInstance().build("/meme/YoungthModeGuideActivity").navigation()
                }
                findViewById<TextView>(R.id.tvContinue).setOnClickListener {
                    // getLimitFlag is called with no argument here and with the type code in 35001
                    // and 35003; its result goes straight to resendGift, before anything is saved.
                    resendGift(RewardManager.getLimitFlag())
                    // Records the current user id after the callback runs, so an exception thrown
                    // by resendGift skips this, the flag reset and dismiss.
                    Preferences.edit().putString("REWARD_LIMIT_CHILD", UserUtils.userId.toString()).commit()
                    saveCheckValue(findViewById<ImageView>(R.id.imCheck).isSelected)
                    RewardManager.rewardLimit = false
                    dismiss()
                }
                findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContinue).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layShownNext).visibility = View.GONE

            }
            35001 -> {//单次打赏提醒，可继续
                findViewById<TextView>(R.id.limitTitle).text = "温馨提示"
                findViewById<TextView>(R.id.limitContext).text = context.getString(R.string.reward_limit_once_toast)
                findViewById<TextView>(R.id.tvCancel).text = "取消"
                findViewById<TextView>(R.id.tvContinue).text = "继续打赏"
                findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContinue).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContinue).setOnClickListener {
                    resendGift(RewardManager.getLimitFlag(35001))
                    saveCheckValue(findViewById<ImageView>(R.id.imCheck).isSelected)
                    RewardManager.rewardLimit = false
                    dismiss()
                }
                // layShownNext holds the checkbox row; it is shown only for the types whose choice
                // saveCheckValue persists.
                findViewById<LinearLayout>(R.id.layShownNext).visibility = View.VISIBLE

            }
            35002 -> {//单次打赏已达上限
                findViewById<TextView>(R.id.limitTitle).text = "温馨提示"
                findViewById<TextView>(R.id.limitContext).text = context.getString(R.string.reward_limit_once)
                findViewById<TextView>(R.id.tvContinue).text = "确认"
                // The blocking types hide cancel and offer a single button that only closes the
                // dialog.
                findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                findViewById<TextView>(R.id.tvContinue).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContinue).setOnClickListener {
                    dismiss()
                }
                findViewById<LinearLayout>(R.id.layShownNext).visibility = View.GONE

            }
            35003 -> {//当日打赏提醒，可继续
                findViewById<TextView>(R.id.limitTitle).text = "温馨提示"
                findViewById<TextView>(R.id.limitContext).text = context.getString(R.string.reward_limit_day_toast)
                findViewById<TextView>(R.id.tvCancel).text = "取消"
                findViewById<TextView>(R.id.tvContinue).text = "继续打赏"
                findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContinue).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContinue).setOnClickListener {
                    resendGift(RewardManager.getLimitFlag(35003))
                    saveCheckValue(findViewById<ImageView>(R.id.imCheck).isSelected)
                    RewardManager.rewardLimit = false
                    dismiss()
                }

                findViewById<LinearLayout>(R.id.layShownNext).visibility = View.VISIBLE

            }
            35004 -> {//当日打赏已达上限
                findViewById<TextView>(R.id.limitTitle).text = "温馨提示"
                findViewById<TextView>(R.id.limitContext).text = context.getString(R.string.reward_limit_day)
                findViewById<TextView>(R.id.tvCancel).text = "取消"
                findViewById<TextView>(R.id.tvContinue).text = "联系客服"
                findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContinue).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContinue).setOnClickListener {
                    // Logged-in users get a tracking event and the customer-service page, others a
                    // toast; both paths then dismiss.
                    if (UserUtils.isAlreadyLogin) {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b028")
                        KefuUtil.enterKefuPage(context, KeyConfig.XIAONENG_GROUP_ID_MAIN)
                    } else {
                        PromptUtils.showToast("请先登录...")
                    }
                    dismiss()
                }
                findViewById<LinearLayout>(R.id.layShownNext).visibility = View.GONE

            }
            35005 -> {//单次打赏金额较高确认
                findViewById<TextView>(R.id.limitTitle).text = "温馨提示"
                // content replaces the default body only when non-empty, and is read when
                // setDialogInfo runs, not when the dialog is shown.
                if (content.isNotEmpty()) {
                    findViewById<TextView>(R.id.limitContext).text =
                        content
                } else {
                    findViewById<TextView>(R.id.limitContext).text =
                        "看直播享娱乐，建议理性消费，单次打赏金额已较高，请确认为本人消费"
                }

                findViewById<TextView>(R.id.tvContinue).text = "确认"
                findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                findViewById<TextView>(R.id.tvContinue).visibility = View.VISIBLE
                // Confirm here saves the checkbox choice but calls neither resendGift nor
                // RewardManager, unlike 35001 and 35003.
                findViewById<TextView>(R.id.tvContinue).setOnClickListener {
                    saveCheckValue(findViewById<ImageView>(R.id.imCheck).isSelected)
                    dismiss()
                }
                findViewById<LinearLayout>(R.id.layShownNext).visibility = View.VISIBLE

            }
            35006 -> {//当日累计打赏金额较高确认
                findViewById<TextView>(R.id.limitTitle).text = "温馨提示"

                if (content.isNotEmpty()) {
                    findViewById<TextView>(R.id.limitContext).text =
                        content
                } else {
                    findViewById<TextView>(R.id.limitContext).text =
                        "看直播享娱乐，建议理性消费，今日累计打赏金额已较高，请确认为本人消费"
                }

                findViewById<TextView>(R.id.tvContinue).text = "确认"
                findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                findViewById<TextView>(R.id.tvContinue).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContinue).setOnClickListener {
                    saveCheckValue(findViewById<ImageView>(R.id.imCheck).isSelected)
                    dismiss()
                }
                findViewById<LinearLayout>(R.id.layShownNext).visibility = View.VISIBLE
            }
            else -> {
            }
        }

    }

    /**
     * Both branches set the same 96dp height; type 35000 differs only by showing spce and using
     * its own header drawable.
     */
    private fun setHeadPic() {
        val params = findViewById<ImageView>(R.id.imHead).layoutParams
        if (this.dialogType == 35000) {
            params.height = DisplayUtils.dp2px(96)
            findViewById<ImageView>(R.id.spce).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imHead).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_reward_title_18))
        } else {
            params.height = DisplayUtils.dp2px(96)
            findViewById<ImageView>(R.id.spce).visibility = View.GONE
            findViewById<ImageView>(R.id.imHead).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_reward_limit))
        }

        // Reassigning layoutParams makes the view request a new layout so the height takes effect.
        findViewById<ImageView>(R.id.imHead).layoutParams = params

    }

}
