/*
 * Fetches the Flint log-upload configuration as raw text, parses it into LogUploadConfig entries
 * and starts an upload check through CmdReceived for each entry that belongs to the logged-in
 * user. Parsing needs FlintUploadConfigListType to carry the generic list type.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.result.LogUploadConfig
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.rongcloud.utils.CmdReceived

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Flint 日志上传配置接口的回调。
 *
 * 成功时解析返回的 JSON，对其中 id 等于当前登录用户的配置调用
 * [CmdReceived.checkFlintConfigUpLoadLog] 执行后续上传动作。
 */
internal class FlintUploadLogCallback : Callback<String> {
    override fun onResponse(call: Call<String>, response: Response<String>) {
        // The template turns a null body into the four-character text "null", which is not empty
        // and goes on to parsing.
        val jsonString = "${response.body()}"
        if (jsonString.isEmpty()) {
            return
        }
        LogUtils.i(ImHelper.TAG, "jsonString:$jsonString")
        // FlintUploadConfigListType supplies the full List<LogUploadConfig> type, which a plain
        // class literal cannot express.
        val logUploadConfigList = JSONUtils.fromJsonString<List<LogUploadConfig>>(
            jsonString,
            FlintUploadConfigListType().type,
        )
        if (!logUploadConfigList.isNullOrEmpty()) {
            logUploadConfigList.forEach { logUploadConfig ->
                if (logUploadConfig.id == UserUtils.userId) {
                    // Each matching entry gets its own CmdReceived instance; entries for other
                    // users are ignored.
                    val cmdReceived = CmdReceived()
                    cmdReceived.checkFlintConfigUpLoadLog(
                        logUploadConfig.cmdName,
                        logUploadConfig.senderUserId,
                        logUploadConfig.timeStamp,
                    )
                }
            }
        }
    }

    /**
     * Network failures are dropped without logging.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {}
}
