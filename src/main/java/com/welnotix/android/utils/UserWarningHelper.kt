/*
 * Checks account freeze state and the streaming star's credit limits through the cryoliteV1
 * service, and shows blocking alert dialogs built on UiAlertDialog when the server reports a
 * restriction. A freeze dialog publishes ISSUE_SHOW_FREEZE_DLG as true when shown and false once
 * its confirm button runs, logs the user out, and may return them to MainActivity and
 * AppLoginActivity. The credit check either runs the caller's success callback or shows a hint
 * dialog in its place. Both dialog paths can append an end-time line below the message, and their
 * buttons lead to web pages through openH5.
 */
package com.welnotix.android.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.data.FreezeStatusData
import com.welnotix.android.cloudapi.data.StarCreditScoreData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.baseUi.UiAlertDialog

/**
 * Stateless singleton. The dialogs it builds from a network callback are attached to
 * ActivityManager.mCurrentActivity, so that activity must be non-null when the response arrives.
 */
object UserWarningHelper {
    /**
     * 冻结
     */
    @JvmStatic
    fun checkWarningInfo() {

        if (UserUtils.hasAccessToken()) {
            RetrofitManager.cryoliteV1Service().freezeStatus().enqueue({
                // A null response or null data ends the check silently.
                it?.data ?: return@enqueue

                // A true status ends the check with no dialog, so only a false status reaches the
                // freeze dialog.
                if (it.data.status) return@enqueue

                showWaringDialog(it.data)
            }, {
                // A failed request tells nothing of the account's state, so no freeze dialog is
                // shown and the user is not logged out.
            })
        }
    }

    private fun showWaringDialog(data: FreezeStatusData) {
        // Tells observers a freeze dialog is up. The confirm button sends false again, and it
        // stays true if the dialog is closed through the appeal button.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_FREEZE_DLG, true)
        UiAlertDialog(ActivityManager.mCurrentActivity!!)
            .setDialogCancelable(false)
            .setTitleText("您的账号被限制登录")
            .setMessage(data.desc ?: "经检测，您涉嫌违法违规。限制登录期间，无法登录么么直播")
            .setPositiveButtonText("我要申诉") { dialog: DialogInterface?, which: Int ->
                val currentActivity = ActivityManager.instance().currentActivity
                // True only on an entry or third-party login screen for a non-visitor user. For
                // example, a class name ending in EntryLoginActivity with isVisitorLogin false
                // gives true, and the same screen for a visitor gives false.
                val isFromLogin =
                    (currentActivity?.javaClass?.name ?: "").let {
                        it.contains("EntryLoginActivity") || it.contains(
                            "ThridLoginActivity"
                        )
                    } && !(UserUtils.isVisitorLogin)
                openH5(
                    PropertiesUtils.getH5_2339().freezeComplaint,
                    true,
                    isFromLogin
                )
                // Auto-dismiss is turned off for this dialog, so each button has to dismiss it
                // itself.
                dialog?.dismiss()
            }
            .setAutoDissmiss(false)
            .setNegativeButtonText("确定") { dialog: DialogInterface?, which: Int ->
                val currentActivity = ActivityManager.instance().currentActivity

                val activityName = currentActivity?.javaClass?.name ?: ""
                // Any class name containing MainActivity gets a request to switch to tab 0 before
                // logout.
                if (activityName.contains("MainActivity")) {
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB, 0)
                }

                // Because && binds tighter than ||, this holds when the current screen is not a
                // login screen, or when it is one and the user is a visitor. A non-visitor already
                // on a login screen is left where they are.
                if ((!activityName.contains("EntryLoginActivity") && !activityName.contains("ThridLoginActivity")) ||
                    (activityName.contains("EntryLoginActivity") || activityName.contains("ThridLoginActivity")) && UserUtils.isVisitorLogin
                ) {
                    ARouter.getInstance().build("/meme/MainActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .withBoolean("delayInit", false)
                        .navigation()
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB, 0)
                }

                // The session is cleared without navigation, because the code above and below
                // chooses where the user goes.
                UserUtils.logoutWithoutjump()
                dialog?.dismiss()
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_SHOW_FREEZE_DLG, false)
                // Uses the same test as the navigation above to decide whether the login screen is
                // opened on top.
                if ((!activityName.contains("EntryLoginActivity") && !activityName.contains("ThridLoginActivity")) ||
                    (activityName.contains("EntryLoginActivity") || activityName.contains("ThridLoginActivity")) && UserUtils.isVisitorLogin) {
                    try {
                        // The login activity is looked up by name at runtime, and a missing class
                        // is only printed.
                        val c =
                            Class.forName("com.welnotix.android.activity.AppLoginActivity")
                        val intent =
                            Intent(BaseApplication.mContext,c )
                        // NEW_TASK is required because the activity is started from the
                        // application context rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        BaseApplication.mContext.startActivity(intent)
                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }.addTextItem(data.unfreezeTime)
            .show()
    }

    /**
     * 开播预警
     */
    @JvmStatic
    fun showWaringDialog(
        context: Context,
        day: Int,
        listener: DialogInterface.OnClickListener
    ) {
        // The day count is placed into the message. Cancel has no handler, and only the start-now
        // button calls listener.
        val dialog = UiAlertDialog(context)

        // findViewById runs on the value returned by the builder chain, and it left-aligns the
        // message text view.
        dialog.setTitleText("开播提示")

            .setMessage("您已停播 ${day} 天，并在此前申请解约，若恢复开播需重新满足停播天数要求后方可在此申请解约！")
            .setPositiveButtonText("取消")
            .setNegativeButtonText("立即开播", listener)
            .findViewById<TextView>(R.id.tvMessage)
            .gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        dialog.show()
    }

    /**
     * Appends a centred 12sp grey line below the dialog content that reads the label plus the
     * formatted end time, for example the default freeze label followed by the timestamp in
     * year-to-second form. It returns the same dialog so calls can keep chaining.
     */
    private fun UiAlertDialog.addTextItem(timeOfBan: Long, string: String = "封禁"): UiAlertDialog {

        val parentView: LinearLayout = getContentLay()

        val params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

        params.topMargin =
            12.dp


        val newTextView = TextView(parentView.context)
        newTextView.gravity = Gravity.CENTER
        newTextView.text =
            "${string}结束时间至：${TimeUtils.millisToTime(timeOfBan, TimeUtils.DateFormat.YYYYMMDDHHMMSS)}"
        newTextView.textSize = 12f
        newTextView.setTextColor("#999999".parseColor())
        parentView.addView(newTextView, params)
        return this
    }

    /**
     * Opens BannerActivity with the action bar hidden, and a null url becomes an empty string. The
     * isFreeze and fromLogin keys are added only when true, so a false value leaves the key out of
     * the bundle.
     */
    fun openH5(url: String?, isFreeze: Boolean = false, fromLogin: Boolean = false) {
        Bundle().apply {
            putBoolean("show_action_bar", false)
            putString("click_url", url ?: "")
            if (isFreeze) {
                putBoolean("isFreeze", true)
            }
            if (fromLogin) {
                putBoolean("fromLogin", true)
            }
        }.let {
            ARouter.getInstance().build("/meme/BannerActivity")
                .with(it)
                .navigation()
        }
    }

    /**
     * Gates a star action on the credit response. Null data and a failed request both call
     * success. A score of 0 or less, a live limit, or a join-line limit while isJoin is true shows
     * the hint dialog, and success is not called. For example, score 50 with only joinLineLimit
     * set and isJoin false calls success.
     */
    @JvmStatic
    fun checkStarWaring(
        success: () -> Unit, isJoin: Boolean = false
    ) {
        RetrofitManager.cryoliteV1Service().starCreditScore().enqueue({

            val data = it?.data
            if (data == null) {
                success()
                return@enqueue
            }
            if (data.creditScore <= 0 || data.liveLimit || (data.joinLineLimit && isJoin)) {
                showHintDialog(data, isJoin)
                return@enqueue
            } else {
                success()
            }

        }, {
            success()
        })
    }

    /**
     * 限制开播/连麦提示：isJoin 为 true 且限制连麦时展示连麦限制，否则展示开播限制
     */
    private fun showHintDialog(data: StarCreditScoreData, isJoin: Boolean) {
        // Priority goes exam for limit type 2, then appeal when any limit logs exist, then raise
        // credit. The url chosen in the click handler follows the same order, so the label and the
        // page opened match.
        val btnTxt =
            if (data.liveLimitType == 2) "去考试"
            else if (data.liveLimitLogs.let { !it.isNullOrEmpty() }) "我要申诉" else "提升信用分"
        val dialog = UiAlertDialog(ActivityManager.mCurrentActivity!!).setTitleText(
            if (data.joinLineLimit && isJoin)
                data.joinLineLimitTitle else data.liveLimitTitle
        )
            .setMessage(
                if (data.joinLineLimit && isJoin)
                    data.joinLineLimitDesc else data.liveLimitDesc
            )
            .setPositiveButtonText(
                btnTxt
            ) { dialog: DialogInterface, _: Int ->
                var url = PropertiesUtils.getH5_2339().starUpdateCreditScore
                if (data.liveLimitType == 2) {
                    url = PropertiesUtils.getH5_2339().starExam
                } else if (data.liveLimitLogs.let { !it.isNullOrEmpty() }) {
                    url = PropertiesUtils.getH5_2339().starCreditRecord
                }

                openH5(url)
            }
            .setNegativeButtonText("确定")

        val contentLay = dialog.getContentLay()


        //liveLimitLogs
        if ((data.liveLimitLogs.let { !it.isNullOrEmpty() })) {
            // Each log entry goes on its own line, with a trailing newline after the last one.
            val builder = StringBuilder()
            data.liveLimitLogs.forEach { builder.append(it).append("\n") }

            val newTextView = TextView(dialog.context)
            newTextView.text = builder
            newTextView.textSize = 12f
            newTextView.gravity = Gravity.CENTER
            newTextView.setTextColor("#3D3D3D".parseColor())

            val params =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            params.topMargin = 12.dp
            contentLay.addView(newTextView, params)
            // The unban end time is added only in this branch, so it appears only when limit logs
            // exist.
            dialog.addTextItem(data.unbanTimestamp, "禁播")

        }
        dialog.show()


    }
}
