/*
 * Shows a centered dialog that removes a selected user from the live room for a chosen number of
 * minutes. Two option rows drive a pair of non-clickable check boxes through checkKickMinutes, and
 * the boxes' check listeners write minutes. The positive button posts to_id, room_id and minutes
 * to the kickout endpoint and hands the reply to KickCallback, which shows a toast and then
 * forwards the result to the caller's requestCallBack. When the dialog is shown, the user's pay
 * level is fetched to show or hide a tip. When it is dismissed, requests tagged with TAG are
 * unregistered.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.PayLevelType
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import okhttp3.RequestBody

/**
 * 踢人
 */
@NBSInstrumented
class KickDialog(context: Context?, var selectedUserId: Long, var nickName: String, var isStarRoom: Boolean) :
        BaseDialog(context, R.layout.kick_out_room, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {

    /**
     * Read only when a kick response arrives, so it may be set any time before then; while it is
     * null the result is only toasted.
     */
    var requestCallBack: RequestCallback<BaseResult>? = null
    val TAG: String = "KickDialog"
    /**
     * Starts at 5 and changes only through the check box listeners, so confirming without touching
     * either row sends 5.
     */
    var minutes = 5
    /**
     * Filled in init with the 5-minute box first, then the 10-minute box; checkKickMinutes walks
     * it to keep exactly one box checked.
     */
    var checkBoxList: MutableList<CheckBox> = ArrayList()

    fun setOnRequestCallBack(callback: RequestCallback<BaseResult>): KickDialog {
        this.requestCallBack = callback
        return this
    }

    init {
        checkBoxList.add(findViewById<View>(R.id.check5min) as CheckBox)
        checkBoxList.add(findViewById<View>(R.id.check10min) as CheckBox)

        // The check boxes themselves are made non-clickable below, so tapping these rows is the
        // only way to change the selection.
        findViewById<View>(R.id.llCheck5min).setOnClickListener {
            val checkBox = findViewById<View>(R.id.check5min) as CheckBox
            checkKickMinutes(checkBox)
        }
        findViewById<View>(R.id.llCheck10min).setOnClickListener {
            val checkBox = findViewById<View>(R.id.check10min) as CheckBox
            checkKickMinutes(checkBox)
        }

        (findViewById<View>(R.id.check5min) as CheckBox).isClickable = false
        (findViewById<View>(R.id.check10min) as CheckBox).isClickable = false

        (findViewById<View>(R.id.check5min) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Only a check writes minutes, not an uncheck, so unchecking the other box inside
                // checkKickMinutes leaves this value alone.
                minutes = 5
            }
        }

        (findViewById<View>(R.id.check10min) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                minutes = 10
            }
        }

        findViewById<View>(R.id.tvNegativeBut).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tvPositiveBut).setOnClickListener {
            // The current minutes value is captured into KickCallback here, so the toast names the
            // same duration that was sent.
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V2(), ApiV2Service::class.java)
                    .kickout(getJson(minutes), UserUtils.accessToken).enqueue(KickCallback(minutes))
            // The dialog is dismissed straight after enqueueing, so KickCallback handles the reply
            // after the dialog is gone; this call is not given setTag(TAG).
            dismiss()
        }
        setOnShowListener { requestUserInfo() }
        setOnDismissListener { RetrofitManager.unregister(TAG) }
    }

    fun requestUserInfo() {
        // Tagged with TAG so that the dismiss listener can unregister it.
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
                .zoneUserInfo(selectedUserId).setTag(TAG).enqueue({ dataResult: ZoneUserInfoResult? ->
            val payLevel = dataResult?.data?.payLevel?.level ?: 0
            // A missing result, data or pay level counts as 0, which hides the tip; any level at
            // or above LEVEL_7.level shows it.
            if (payLevel >= PayLevelType.LEVEL_7.level) {
                (findViewById<View>(R.id.tvTip) as TextView).setVisible()
            } else {
                (findViewById<View>(R.id.tvTip) as TextView).setGone()
            }
        })
    }

    fun checkKickMinutes(view: View) {
        for (cb in checkBoxList) {
            // Compares by reference: the tapped box becomes checked and every other box in the
            // list is unchecked, and each change fires that box's listener.
            cb.isChecked = cb == view
        }
    }

    /**
     * room_id is read from LiveCommonData at send time rather than kept by the dialog.
     */
    private fun getJson(minutes: Int): RequestBody {
        return PostJsonHelper().
                put("to_id", selectedUserId).put("room_id", LiveCommonData.getRoomId()).put("minutes", minutes).create()
    }

    private inner class KickCallback constructor(private val mMinute: Int) : RequestCallback<BaseResult> {
        override fun onRequestSuccess(dataResult: BaseResult) {
            // With an empty nickname this returns before the toast, after telling the caller of the
            // success.
            if (TextUtils.isEmpty(nickName)) {
                requestCallBack?.onRequestSuccess(dataResult)
                return
            }
            // This dialog only ever passes 5 or 10; for example 10 picks kick_ten_minutes, and any
            // value other than 0, 5, 10 and 60 falls to the twelve-hours string.
            val str: String = when (mMinute) {
                0 -> context.getString(R.string.kick)
                5 -> context.getString(R.string.kick_five_minutes)
                10 -> context.getString(R.string.kick_ten_minutes)
                60 -> context.getString(R.string.kick_a_hour)
                else -> context.getString(R.string.kick_twelve_hours)
            }
            PromptUtils.showToast("$nickName 已被$str")
            // The toast is shown before the caller is notified.
            requestCallBack?.onRequestSuccess(dataResult)
        }

        override fun onRequestFailure(dataResult: BaseResult?) {
            // Falls back to the fixed message when the result or its errorMsg is null, then still
            // forwards the possibly null result.
            PromptUtils.showToast(dataResult?.errorMsg ?: "操作失败，请稍后重试~")
            requestCallBack?.onRequestFailure(dataResult)
        }
    }
}
