/*
 * Lets the user mute a selected user in the current room for one of four durations. An unmute
 * option appears only in star rooms. A duration tap posts a JSON body with the target id, room id
 * and minutes to the v2 API, then dismisses the dialog. The unmute tap instead calls a separate
 * recover endpoint with the access token. Both paths report to ShutUpCallback, which builds the
 * result text from the minute count it was given (0 means unmute). It shows that text in a prompt
 * on the current activity, or shows a toast on failure.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.UserManageAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import okhttp3.RequestBody

/**
 * 禁言对话框
 */
@NBSInstrumented
class ShutUpDialog(context: Context, private val mSelectedUserId: Long, private val mNickName: String, private val mIsStarRoom: Boolean) : BaseDialog(context, R.layout.shutup), View.OnClickListener {
    /**
     * These views are looked up in property initialisers, which run before init. The non-null
     * casts throw if any of these ids is missing from R.layout.shutup.
     */
    private val mShutUpFive: TextView = findViewById(R.id.shut_up_five) as TextView
    private val mShutUpTen: TextView = findViewById(R.id.shut_up_ten) as TextView
    private val mShutUpAHour: TextView = findViewById(R.id.shut_up_a_hour) as TextView
    private val mShutUpTwelveHours: TextView = findViewById(R.id.shut_up_twelve_hours) as TextView
    private val mShutUpTenDivider: View? = findViewById(R.id.shut_up_ten_divider)
    private val mShutUpAHourDivider: View? = findViewById(R.id.shut_up_a_hour_divider)
    private val mShutUpTwelveHourDivider: View? = findViewById(R.id.shut_up_twelve_hour_divider)

    init {
        mShutUpFive.setOnClickListener(this)
        mShutUpTen.setOnClickListener(this)
        mShutUpAHour.setOnClickListener(this)
        mShutUpTwelveHours.setOnClickListener(this)


        (findViewById(R.id.recover) as TextView).let {
            // The unmute entry is shown only when mIsStarRoom is true; otherwise it is GONE and
            // takes no space.
            it.visibility = if (mIsStarRoom) View.VISIBLE else View.GONE
            it.setOnClickListener(this)
        }
        // Reports the screen view once, when the dialog is constructed.
        SensorsUtils.instance.reportAppViewScreen("Atc072")
    }

    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        // Starts at 5, so any id not matched below keeps a 5-minute mute.
        var minutes = 5
        when (v.id) {
            R.id.shut_up_five -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc072b001")
                minutes = 5
            }
            R.id.shut_up_ten -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc072b002")
                minutes = 10
            }
            R.id.shut_up_a_hour -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc072b003")
                minutes = 60
            }
            R.id.shut_up_twelve_hours -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc072b004")
                // 12 * 60 = 720 minutes. The callback shows the twelve-hour text for this value.
                minutes = 12 * 60
            }
            R.id.recover -> {
                // Unmute uses its own API and passes 0 to the callback, which selects the recover
                // text. The early return skips the mute request below and leaves the dialog open.
                UserManageAPI.recover(UserUtils.accessToken, LiveCommonData.getRoomId(), mSelectedUserId).executeWithToken(UserUtils.accessToken, ShutUpCallback(0))
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc072b005")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            else -> {
            }
        }
        // The mute request is enqueued and the dialog is dismissed at once. The callback therefore
        // shows its result on the current activity, not in this dialog.
        val host = APIConfig.getAPIHost_Cryolite_V2()
        RetrofitManager.getApiService(host, ApiV2Service::class.java)
                .shutup(getJson(minutes))
                .setClass(BaseResult::class.java)
                .enqueue(ShutUpCallback(minutes))
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun getJson(minutes: Int): RequestBody {
        // For example, muting user 9 in room 100 for 10 minutes sends to_id 9, room_id 100 and
        // minutes 10.
        return PostJsonHelper().put("to_id", mSelectedUserId)
                .put("room_id", LiveCommonData.getRoomId())
                .put("minutes", minutes)
                .create()
    }

    /**
     * An inner class, so it can read mNickName and the dialog's context after the dialog is
     * dismissed. mMinute is the duration that was sent, or 0 for unmute.
     */
    private inner class ShutUpCallback internal constructor(private val mMinute: Int) : RequestCallback<BaseResult> {
        override fun onRequestSuccess(dataResult: BaseResult?) {
            val firstSection = context.getString(R.string.shut_up_info)
            val secodeSection = " $mNickName "
            val thirdSection: String
            // Zero or below means unmute. Any positive value other than 5, 10 or 60 falls through
            // to the twelve-hour text.
            if (mMinute > 0) {
                if (mMinute == 5) {
                    thirdSection = context.getString(R.string.shut_up_five_minutes)
                } else if (mMinute == 10) {
                    thirdSection = context.getString(R.string.shut_up_ten_minutes)
                } else if (mMinute == 60) {
                    thirdSection = context.getString(R.string.shut_up_a_hour)
                } else {
                    thirdSection = context.getString(R.string.shut_up_twelve_hours)
                }
            } else {
                thirdSection = context.getString(R.string.recover)
            }

            val str = SpannableString("$firstSection$secodeSection$thirdSection")
            // Colors only the nickname part, including its surrounding spaces. The span starts at
            // the end of firstSection and ends at the end of secodeSection. For example, a
            // 4-character first section and the nickname Ann cover indices 4 to 9.
            str.setSpan(ForegroundColorSpan(-0xff6634), firstSection.length, "$firstSection$secodeSection".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // If no activity is current, the success prompt is skipped without notice.
            val currentActivity = ActivityManager.instance().currentActivity
            if (currentActivity != null) {
                val dialog = StandardPromptDialog(currentActivity, null)
                dialog.setPromptText(str)
                dialog.setConfirmButtonText(currentActivity.getString(R.string.just_know_about_text))
                dialog.show()
            }
        }

        override fun onRequestFailure(dataResult: BaseResult?) {
            // Falls back to a fixed message when the result or its error text is null.
            var msg = dataResult?.getErrorMsg()
            if (msg == null) {
                msg = "操作失败，请稍后重试~"
            }
            PromptUtils.showToast(msg)
        }
    }
}
