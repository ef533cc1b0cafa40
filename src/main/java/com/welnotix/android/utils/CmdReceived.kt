/*
 * Handles command messages that arrive over the IM channel and dispatches each one by its name to
 * a diagnostic action. The actions upload engine or app log files, report request counts, query or
 * clean hot patches, and read or replace the stored beauty parameters. Most actions reply to the
 * sender through ImHelper.sendCmdMessage, using the message's senderUserId as the target. Log
 * uploads run on Manager's executor, and the patch query answers later through a status callback.
 * Any throwable raised while handling a command is caught, and its stack trace is sent back to the
 * sender as text.
 */
package com.welnotix.android.utils

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.UserEditResult
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.support.im.CmdMsgData
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.OnImReceiveMessageListener
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl
import com.welnotix.android.utils.okhttp.utils.NetWorkUtils
import com.welnotix.android.framework.utils.okhttp.utils.ToolFileUtils
import com.welnotix.android.utils.report.LOG
import com.welnotix.android.utils.report.LOG_PATH
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.tinker_info
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.getCmdBH
import com.welnotix.android.sdk.lib.util.getCmdCleanPatch
import com.welnotix.android.sdk.lib.util.getCmdGetAlgorithm
import com.welnotix.android.sdk.lib.util.getCmdSetAlgorithm
import com.welnotix.android.sdk.lib.util.getCmdStartLog
import com.welnotix.android.sdk.lib.util.getCmdUploadBC
import com.welnotix.android.sdk.lib.util.getMsgTypeAlgorithm
import com.welnotix.android.sdk.lib.util.getMsgTypeBH
import com.welnotix.android.sdk.lib.util.getMsgTypeSetAlgorithm
import com.welnotix.android.sdk.lib.util.getMsgTypeText
import com.welnotix.android.sdk.lib.util.getTINKER_LOG_SHENQI
import com.welnotix.android.sdk.lib.util.getTINKER_LOG_UP_SHENQI
import com.welnotix.android.sdk.lib.util.getZEGO_LOG_DATE
import com.welnotix.android.sdk.lib.util.getZEGO_LOG_SHENQI
import com.sensetime.data.BeautyBaseData
import com.sensetime.utils.cache.BeautyDataHelper
import com.taobao.sophix.SophixManager
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoLogInfoCallback
import io.rong.imlib.model.Message
import io.rong.message.CommandMessage
import java.io.File
import java.lang.reflect.Type
import java.net.URL
import org.json.JSONObject
import tinker.welnotix.android.util.MemeSopHixHelper

class CmdReceived : OnImReceiveMessageListener {
    /**
     * Log tag used by uploadZegoLog.
     */
    val TAG = CmdReceived::class.java.simpleName

    /**
     * Null content and non-command content are ignored. The method returns false in every case,
     * including after a command has been handled, and the left, hasPackage and offline arguments
     * play no part.
     */
    override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
        message.content?.let {
            if (it !is CommandMessage) {
                return false
            }
            try {
                // A command name that matches no branch falls through without any reply.
                when (it.name) {
                    getCmdStartLog() -> {
                        // If the parse gives null, the command does nothing. Otherwise the log
                        // field picks which upload path runs, and an unknown log value is silently
                        // ignored.
                        JSONUtils.fromJsonString(it.data, CmdMsgData::class.java)?.run {
                            when (log) {
                                getZEGO_LOG_SHENQI() -> {
                                    message.senderUserId.let { it1 ->
                                        uploadZegoLog(it1)
                                    }
                                }

                                // Lists the matching log files to the sender but does not upload
                                // them, because isUpload keeps its default of false.
                                getTINKER_LOG_SHENQI() -> {
                                    message.senderUserId.let { it1 ->
                                        findAndUploadLogs(it1)
                                    }
                                }


                                // Same scan as the branch above, but passes isUpload = true so
                                // that each matching file is also uploaded.
                                getTINKER_LOG_UP_SHENQI() -> {
                                    message.senderUserId.let { it1 ->
                                        findAndUploadLogs(it1, true)
                                    }
                                }

                                // The acknowledgement and the by-date upload happen only when the
                                // payload carries a date. A null date produces no reply.
                                getZEGO_LOG_DATE() -> {
                                    date?.let { it1 ->
                                        ImHelper.sendCmdMessage(
                                            message.senderUserId,
                                            getMsgTypeText(),
                                            "查找到" + it1 + " 日志，开始上传..."
                                        )
                                        sendLogByDate(it1, message.senderUserId)
                                    }
                                }
                            }
                        }
                    }
                    getCmdBH() -> {
                        // Starts from the reporter's preset properties and then overwrites the
                        // event with the current sizes of the network feed map and the action map.
                        // The reply carries the toString form of the whole EventParam.
                        val eventParam = EventParam()
                        MemeReporter.instance.addPresetProperties(eventParam)
                        eventParam.event = (
                            "tinkerId :8900 网络请求数量: " +
                                    IDataPoolHandleImpl.networkFeedMap.size + "  Action: " +
                                    IDataPoolHandleImpl.mActionMap.size
                        )
                        ImHelper.sendCmdMessage(message.senderUserId, getMsgTypeBH(), eventParam.toString())
                    }
                    getCmdUploadBC() -> {
                        // The data must be a JSON object, and the url value must form a valid URL.
                        // Either failure throws and is reported by the catch block below.
                        val jb = JSONObject(it.data)
                        val url = URL(jb.optString("url"))
                        // Turns on log reporting and ties it to this sender before the patch query
                        // starts.
                        LogUtils.setReportEnabled(true)
                        LogUtils.setReportUserId(message.senderUserId)
                        ImHelper.sendCmdMessage(
                            message.senderUserId,
                            getMsgTypeText(),
                            "收到补丁链接 $url  开始查询...."
                        )
                        // The status stub is set after the query and replaces any earlier one.
                        // Because the closure captures this message, replies go to the sender of
                        // the most recent command. The url is used only in the reply text and is
                        // not passed to the query. Status codes other than the four listed produce
                        // no reply.
                        SophixManager.getInstance().queryAndLoadNewPatch()
                        // 9: patch downloaded, 1: patch loaded, 10 / 8: download failed
                        SophixManager.getInstance().setPatchLoadStatusStub { mode, code, info, handlePatchVersion ->
                            if (code == 9) {
                                // Records the successful download in the patch report before
                                // telling the sender.
                                MemeReporter.instance.tinekrReport(tinker_info, "补丁下载成功")
                                ImHelper.sendCmdMessage(
                                    message.senderUserId,
                                    getMsgTypeText(),
                                    "下载完成，开始加载补丁..."
                                )
                            } else if (code == 1) {
                                ImHelper.sendCmdMessage(
                                    message.senderUserId, getMsgTypeText(),
                                    "加载补丁成功..."
                                )
                            } else if (code == 10 ||
                                code == 8
                            ) {
                                ImHelper.sendCmdMessage(
                                    message.senderUserId,
                                    getMsgTypeText(),
                                    "下载补丁失败 ..."
                                )
                            }
                        }
                    }
                    getCmdCleanPatch() -> {
                        // The clean step is followed by a report entry and a reply. The reply
                        // notes that the change takes effect only after a restart.
                        MemeSopHixHelper.cleanPatch()
                        MemeReporter.instance.tinekrReport(tinker_info, "补丁清除成功")
                        ImHelper.sendCmdMessage(
                            message.senderUserId,
                            getMsgTypeText(),
                            "清除补丁完成，重启后生效...."
                        )
                    }
                    getCmdGetAlgorithm() -> {
                        // Replies with the current beauty data serialized as JSON.
                        ImHelper.sendCmdMessage(
                            message.senderUserId,
                            getMsgTypeAlgorithm(),
                            JSONUtils.toJsonString(BeautyDataHelper.getBeautyBaseData())
                        )
                    }
                    getCmdSetAlgorithm() -> {
                        // The TypeToken keeps the generic list type at runtime, so the JSON array
                        // is parsed into BeautyBaseData elements instead of raw maps.
                        val type: Type =
                            object : TypeToken<List<BeautyBaseData?>?>() {}.type
                        val beautyDataList: List<BeautyBaseData> =
                            JSONUtils.fromJsonByType(it.data, type)
                        // Stores the list under a fixed key, then raises ISSUE_REFRESHING_BEAUTY
                        // so that registered observers can reload it. Only after that is the
                        // sender told the values were accepted.
                        BeautyDataHelper.setBasicBeautyParameters("beauty_basic_parameter", beautyDataList)
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_REFRESHING_BEAUTY)
                        ImHelper.sendCmdMessage(
                            message.senderUserId,
                            getMsgTypeSetAlgorithm(),
                            "用户已经接受参数并存储，如在当前开播页面会直接生效"
                        )
                    }
                }
            } catch (e: Throwable) {
                // Catches everything, including JSON and URL parse errors and failures inside the
                // patch branch. The error is printed, and the full stack trace is sent to the
                // sender.
                e.printStackTrace()
                ImHelper.sendCmdMessage(
                    message.senderUserId,
                    getMsgTypeText(),
                    "处理指令发生异常 " + Log.getStackTraceString(e)
                )
            }
        }
        return false
    }

    /**
     * Wraps the text in an EventParam tagged with LOG and LOG_PATH and hands it to
     * MemeReporter.logInfo. It is used to record the address of an uploaded file.
     */
    private fun reportLog(log: String) {
        val eventParam = EventParam()
        eventParam.event = LOG
        eventParam.event_type = LOG_PATH
        eventParam.content = log
        MemeReporter.instance.logInfo(eventParam)
    }


    /**
     * 上传日志文件到七牛
     */
    private fun uploadLogFile(path: String, id: String) {
        // Announces the upload, then moves the copy-and-upload work onto Manager's executor. This
        // keeps the file and network I/O off the thread that delivered the command.
        ImHelper.sendCmdMessage(
            id, getMsgTypeText(), "zego日志" + path + " 开始上传...."
        )
        Manager.getInstance().execute {
            uploadLogFileTask(
                path,
                id
            )
        }
    }

    private fun uploadLogFileTask(path: String, id: String) {
        // The copy path replaces every zegoavlog in the full path with memeup. For example,
        // /x/zegoavlog1.txt is copied to /x/memeup1.txt, and that copy is what gets uploaded.
        val newPath = path.replace("zegoavlog", "memeup")
        ToolFileUtils.copyFile(File(path), File(newPath))
        HttpRequest.uploadFile(
            APIConfig.getApiHost() + "/qiniu/upload_pic?access_token=" + UserUtils.accessToken + "&type=13",
            newPath
        )?.run {
            try {
                // A parse failure or missing response data goes to the catch block, which tells
                // the sender the transfer failed. The copy is deleted only after a successful
                // reply.
                var userEdit =
                    JSONUtils.fromJsonString(StringUtils.asString(getContent()), UserEditResult::class.java)
                var data = userEdit.getmData().pic_url
                reportLog("zego地址= $data")
                ImHelper.sendCmdMessage(
                    id,
                    getMsgTypeText(), "zego日志$path 上传路径： $data"
                )
                File(newPath).delete()
            } catch (e: Exception) {
                e.printStackTrace()
                ImHelper.sendCmdMessage(
                    id,
                    getMsgTypeText(), "zego日志" + path + " 发生异常 传输失败...."
                )
            }
        }
    }

    /**
     * 查找日志文件
     */
    fun findAndUploadLogs(id: String, isUpload: Boolean = false) {
        // The acknowledgement is sent before the scan, so the sender gets it even when no file
        // matches or no context is available.
        ImHelper.sendCmdMessage(
            id,
            getMsgTypeText(),
            PreferenceUtil.getInstance().userID + "收到查询zego指令，请稍后..."
        )
        BaseApplication.mContext?.run {
            // Only the top level of the app's external files directory is scanned. If that
            // directory or its listing is null, nothing further happens.
            getExternalFilesDir(null)?.listFiles()?.let {
                for (file in it) {
                    // Each file whose name contains zegoavlog is reported with its size, whether
                    // or not an upload follows.
                    if (file.name.contains("zegoavlog")) {
                        ImHelper.sendCmdMessage(
                            id,
                            getMsgTypeText(),
                            "查找到" + file.name.toString() + " 大小：" + NetWorkUtils.getPrintSizeForSpannable(file.length())
                        )
                        if (isUpload) {
                            // Each match queues its own upload task on Manager.
                            uploadLogFile(file.absolutePath, id)
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据日志时间发送
     */
    fun sendLogByDate(date: String, id: String) {
        // Sends no reply of its own. The caller in onReceived sends the acknowledgement before
        // calling this.
        LogUtils.uploadLogByDate(date, id)
    }


    fun uploadZegoLog(id: String) {
        // Registers a callback before starting the upload, so the result can be sent to the
        // sender. If getZegoLiveRoom returns null, no callback is set, but the upload and the
        // acknowledgement still happen.
        ZegoApiManager.getInstance().getZegoLiveRoom()?.setZegoLogInfoCallback(object : IZegoLogInfoCallback {
            override fun onLogUploadResult(resultCode: Int) {
                LogUtils.i(TAG, "收到上传结果 code = $resultCode")
                ImHelper.sendCmdMessage(
                    id,
                    getMsgTypeText(),
                    "日志上传成功... code: $resultCode"
                )
                // The callback clears itself after the first result, so a later upload does not
                // reply to this sender.
                ZegoApiManager.getInstance().getZegoLiveRoom()?.setZegoLogInfoCallback(null)
            }

            // Overwrite warnings are ignored.
            override fun onLogWillOverwrite() {

            }
        })
        ZegoLiveRoom.uploadLog()
        LogUtils.i(TAG, "开始上传log")
        ImHelper.sendCmdMessage(
            id,
            getMsgTypeText(),
            PreferenceUtil.getInstance().userID + "收到查询zego指令，请稍后..."
        )
    }
}
