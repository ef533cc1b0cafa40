/*
 * Watches the app's activity lifecycle to tell when it comes back from the background, and then,
 * for a logged-in user, reads the first clipboard item, pulls an invite code from it, verifies the
 * code with a server and offers a dialog to bind it. register installs the callbacks that keep
 * refCount and isForground up to date. Resuming an activity calls checkInviteCodeFromForground,
 * which waits one second before reading those flags. The chain then runs
 * checkClipBoardHasInviteCode, checkInviteCode and showInviteCodeDialog, and each step goes on
 * only when the one before it produced a non-empty value.
 */
package com.welnotix.android.sdk.lib.util

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.InviteCodeResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.PrivacyRecodHelp
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.baseUi.UiAlertDialog

object InviteCodeManager {
    /**
     * Number of started but not yet stopped activities; when it reaches 0 the app has gone to the
     * background.
     */
    var refCount = 0
    /**
     * False means a clipboard check is pending. It starts true, so a cold start alone does not
     * trigger a check; it becomes false when refCount drops to 0 or when checkInviteCodeAfterLogin
     * runs.
     */
    var isForground = true
    var clipboardManager: ClipboardManager? = null
        get() {
            // The service is fetched lazily from the application context, and the privacy record
            // is added only when the fetch succeeds. If the lookup throws, the field stays null,
            // callers skip the clipboard through ?. and the next access tries again.
            if (field == null) {
                try {
                    field = BaseApplication.mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    PrivacyRecodHelp.addPrivacyDetailInfo("device_clipboarrd", "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return field
        }

    fun register(application: Application) {
        //统计前台 Activity 数量，恢复时检查剪切板中的邀请码
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {
                refCount += 1
                LogUtils.d("invite", "onActivityStarted" + "   refCount:" + refCount)
            }

            override fun onActivityResumed(activity: Activity) {
                LogUtils.d("invite", "onActivityResumed" + "   refCount:" + refCount)
                checkInviteCodeFromForground(activity)
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {
                refCount -= 1
                // Only the last activity to stop marks the app as backgrounded; moving between
                // activities normally keeps refCount above 0, because the next activity starts
                // before the previous one stops.
                if (refCount == 0) {
                    isForground = false
                }
                LogUtils.d("invite", "onActivityStopped" + "   refCount:" + refCount)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {

            }
        })

    }

    fun checkInviteCodeAfterLogin(activity: Activity?) {
        // Clearing the flag makes the delayed check run for this activity even though the app
        // never went to the background.
        isForground = false
        checkInviteCodeFromForground(activity)
    }

    fun checkInviteCodeFromForground(activity: Activity?) {
        if (activity == null) {
            return
        }
        var isLoginPage = false
        val currentActivityName = activity.javaClass.simpleName
        if (!TextUtils.isEmpty(currentActivityName)) {
            when (currentActivityName) {
                "EntryActivity" -> isLoginPage = true
                "EntryLoginActivity" -> isLoginPage = true
                "ThridLoginActivity" -> isLoginPage = true
                else -> {
                }
            }
        }

        // Login screens return without touching isForground, so the pending check runs on the next
        // non-login activity that resumes.
        if (isLoginPage) {
            return //登录页
        }

        //延迟1s
        Manager.instance().handler.postDelayed(Runnable {
            LogUtils.i("invite", "isAlreadyLogin:" + UserUtils.isAlreadyLogin + "   isForground:" + isForground + "   判断：" + (UserUtils.isAlreadyLogin && !isForground))
            try {
                // Trace: leaving the app drops refCount from 1 to 0 and sets isForground to false.
                // Returning starts an activity (refCount 1) and resumes it, and one second later
                // this condition holds, so the clipboard is read once. Later resumes while
                // refCount stays above 0 skip the check.
                if (UserUtils.isAlreadyLogin && !isForground) {
                    // Uses refCount rather than true so that if every activity stopped during the
                    // delay, the check stays pending for the next return.
                    isForground = refCount > 0
                    val inviteCode = checkClipBoardHasInviteCode()
                    if (inviteCode.isNotEmpty()) {
                        checkInviteCode(inviteCode)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 1000)
    }

    fun checkClipBoardHasInviteCode(): String {
        // A config switch can turn clipboard reading off entirely; the empty string is the no-code
        // result.
        if (!ShowConfig.isClipReadOpen()) {
            return ""
        }
        var inviteCode = ""
        val clipData = clipboardManager?.primaryClip
        if (clipData != null && clipData.itemCount > 0) {
            // Only the text of the first clip item is examined; an item without text leaves
            // inviteCode empty.
            val item = clipData.getItemAt(0)
            item?.text?.toString()?.let { content ->
                LogUtils.i("invite", "content:$content")
                inviteCode = getInviteCodeString(content)
                LogUtils.i("invite", "inviteCode:$inviteCode")
            }
            // The clipboard is overwritten only when a code was extracted, so the same code is not
            // offered again the next time the app returns to the foreground.
            if (inviteCode.isNotEmpty()) {
                clearClipBoard()
            }
        }
        return inviteCode
    }

    fun getInviteCodeString(content: String): String {
        return ""
    }

    fun clearClipBoard() {
        try {
            // Replaces the primary clip with an empty plain-text clip; any exception from the
            // clipboard service is printed and ignored.
            clipboardManager?.primaryClip = ClipData.newPlainText("", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkInviteCode(inviteCode: String) {
        val apiService = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
        val request = apiService.inviteCodeVerify(UserUtils.accessToken, inviteCode)
        // The verify call is wrapped with retry(3) before it is enqueued; a failure shows nothing.
        val retrofitRequest = request.retry(3)
        retrofitRequest.enqueue(object : RequestCallback<InviteCodeResult> {
            override fun onRequestSuccess(result: InviteCodeResult?) {
                if (result != null) {
                    // The dialog appears only when the server returns an inviter nickname, which
                    // becomes the first word of the prompt.
                    if (!TextUtils.isEmpty(result.nickname)) {
                        showInviteCodeDialog(inviteCode, result.nickname)
                    }
                }
            }

            override fun onRequestFailure(result: InviteCodeResult?) {

            }

        })
    }

    fun showInviteCodeDialog(inviteCode: String, inviterName: String) {
        // Uses whichever activity ActivityManager reports as current when the response arrives; if
        // there is none, nothing is shown.
        val currentActivity = ActivityManager.instance().currentActivity ?: return
        val builder = SpannableStringBuilder()
        val message = "$inviterName 邀请你使用星辰秀APP \nTA的邀请码\n\n"
        builder.append(message).append(inviteCode)
        // Text up to message.length keeps its normal size and the appended code is drawn 1.5 times
        // larger; for the code ABC, the last three characters, from message.length to
        // builder.length, get the larger span.
        builder.setSpan(RelativeSizeSpan(1.0f), 0, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(RelativeSizeSpan(1.5f), message.length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        UiAlertDialog(currentActivity as Context)
                .setMessage(builder)
                .setMessageColor(Color.parseColor("#ff292929"))
                .setMessageTextSize(14f)
                .setMessageTypeFace(Typeface.DEFAULT_BOLD)
                .setNegativeButtonText("取消")
                .setNegativeButtonTextColor(Color.parseColor("#ffa3a3a3"))
                .setPositiveButtonText("确定") { dialog, which ->
                    val apiService = RetrofitManager.getApiService(APIConfig.getAPIHost_UserCenter(), ApiV5Service::class.java)
                    // Confirming posts the code as invite_code to the user-center host to bind the
                    // inviter; cancelling sends no request.
                    val body = PostJsonHelper().put("invite_code", inviteCode).create()
                    val call = apiService.partnerBind(UserUtils.accessToken, body)
                    call.setClass(InviteCodeResult::class.java).enqueue(object : RequestCallback<InviteCodeResult> {
                        override fun onRequestSuccess(result: InviteCodeResult?) {
                            if (result != null) {
                                // An empty serverMsg shows the default success toast and returns
                                // early from onRequestSuccess; a null result shows the same
                                // default toast.
                                val serverMsg = if (!TextUtils.isEmpty(result.serverMsg)) result.serverMsg else {
                                    PromptUtils.showToast("绑定成功")
                                    return
                                }
                                serverMsg?.let {
                                    PromptUtils.showToast(it)
                                }
                            } else {
                                PromptUtils.showToast("绑定成功")
                            }
                        }

                        override fun onRequestFailure(result: InviteCodeResult?) {
                            // Prefers serverMsg, then message; when both are empty or the result
                            // is null, no toast is shown.
                            val message = if (result != null) {
                                if (!TextUtils.isEmpty(result.serverMsg)) result.serverMsg else if (!TextUtils.isEmpty(result.message)) result.message else ""
                            } else {
                                ""
                            }
                            if (!TextUtils.isEmpty(message)){
                                PromptUtils.showToast(message)
                            }
                        }
                    })
                }
                .show()
    }
}
