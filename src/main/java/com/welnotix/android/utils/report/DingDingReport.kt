/*
 * Posts log text to a webhook whose URL is read from FlintCache, and uses a remote per-user config
 * to decide whether to upload this device's logs. checkFlintLogReport reads the memeUploadLog
 * config and reports it together with the current call stack. For a listed user, it either uploads
 * logs for the configured date or, if that date was already uploaded, calls logReport to post a
 * reminder. DevicesCache.uploadLogTime keeps the last uploaded date, so later checks do not repeat
 * the same upload.
 */
package com.welnotix.android.utils.report

import android.text.SpannableStringBuilder
import android.util.Log
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.log
import com.welnotix.android.utils.retrofit.PostJsonHelper
import java.io.IOException
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * 飞书上报工具
 */
object DingDingReport {
    val TAG = "DingDingReport"

    @JvmStatic
    fun logReport(content: String, sendId: String) {
        // The stored value is used directly as the request URL. When it is blank, the method only
        // logs a message and sends nothing.
        val memeFeishuToken = FlintCache.get("memeFeishuToken", "")
        if (memeFeishuToken.isNullOrBlank()) {
            LogUtils.i(TAG, "memeFeishuToken 未配置，请flint添加配置")
            return
        }

        val json = JSONObject()
        json.put(
            "text",
            "应用：么么 Android \n" +
                    "发起者：$sendId \n" +
                    "提供者：${UserUtils.userId} \n" +
                    "提供者昵称：${UserCache.userInfo?.nickName} \n" +
                    "日志：$content \n" +
                    "<at user_id=\"all\">所有人</at>"
        )
        val postJsonHelper = PostJsonHelper()
        postJsonHelper.put("msg_type", "text")
        postJsonHelper.put("content", json)

        val request = Request.Builder()
            .url(memeFeishuToken)
            .addHeader("Content-Type", "application/json;charset=UTF-8")
            .post(postJsonHelper.create())
            .build()

        // The call is enqueued asynchronously, so logReport returns before the post completes. The
        // response is closed, and only success or failure is logged.
        HttpRequest.getHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.i(TAG, "memeFeishuToken 请求失败")
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
                LogUtils.i(TAG, "memeFeishuToken 请求成功")
            }
        })
    }

    @JvmStatic
    fun checkFlintLogReport() {
        //检测flint是否配置uploadLog日志上传
        val uploadLog = FlintCache.get("memeUploadLog", "")
        if (uploadLog.isNullOrBlank()) return

        val ssb = SpannableStringBuilder()
        ssb.append("uploadLog:$uploadLog").append("\n")
            .append("路径：${Log.getStackTraceString(Exception())}")
        MemeReporter.instance.reportEvent(
            LOG,
            LOG_TRACE,
            ssb.toString()
        )

        val userId = UserUtils.userId.toString()
        // A user id of "0" never proceeds. contains is only a text pre-check: id 12 also matches a
        // config that holds 123, so the has check below makes the real decision and clears the
        // stored date when the key is absent.
        if (userId != "0" && uploadLog.contains(userId)) {
            try {
                val config = JSONObject(uploadLog)
                if (!config.has(userId)) {
                    DevicesCache.uploadLogTime = ""
                    return
                }
                val uploadLogTime = config.optString(userId)
                if (DevicesCache.uploadLogTime == uploadLogTime) {
                    logReport("当前用户日志已上传,请及时清除flint配置", "flint配置")
                } else {
                    LogUtils.uploadLogByDate(uploadLogTime, "Flint配置，获取后及时清理id")
                    DevicesCache.uploadLogTime = uploadLogTime
                }
            } catch (e: Exception) {
                e.log()
            }
        } else {
            DevicesCache.uploadLogTime = ""
        }
    }
}
