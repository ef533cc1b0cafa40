/*
 * Handles incoming RongCloud CommandMessage instructions as remote diagnostics. Depending on the
 * command name it uploads Zego, Agora or dated local logs, reports online status, starts a Sophix
 * patch query or clears patches. Each action reports progress to the sender through
 * ImHelper.sendCmdMessage with CMD_STATUS_REPLY, so the sender's user id is passed to every
 * helper. File uploads copy the log to a "memeup" path on the Manager executor, upload it with
 * FileUpLoader, report the returned path and delete the copy. checkFlintConfigUpLoadLog runs the
 * same log actions and stores the last command key in Preferences, so it skips a key it has
 * already seen.
 */
package com.welnotix.rongcloud.utils

import android.util.Log
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.OnImReceiveMessageListener
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.CMD_AGORA_UPLOAD
import com.welnotix.android.sdk.lib.util.CMD_GET_BEAUTY
import com.welnotix.android.sdk.lib.util.CMD_LOCAL
import com.welnotix.android.sdk.lib.util.CMD_ONLINE
import com.welnotix.android.sdk.lib.util.CMD_ONLINE_CHECK
import com.welnotix.android.sdk.lib.util.CMD_PUSH_BEAUTY
import com.welnotix.android.sdk.lib.util.CMD_STATUS_REPLY
import com.welnotix.android.sdk.lib.util.CMD_TINKER_CLEAR
import com.welnotix.android.sdk.lib.util.CMD_TRY_LOAD_TINKER
import com.welnotix.android.sdk.lib.util.CMD_UPLOAD
import com.welnotix.android.sdk.lib.util.CMD_ZOGO
import com.welnotix.android.sdk.lib.util.CMD_ZOGO_FIND
import com.welnotix.android.sdk.lib.util.CMD_ZOGO_UPLOAD
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.framework.support.im.CmdMsgData
import com.welnotix.android.utils.FileUpLoader
import com.welnotix.android.utils.PreferenceUtil
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.config.StorgePathHolder
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl
import com.welnotix.android.utils.okhttp.utils.NetWorkUtils
import com.welnotix.android.framework.utils.okhttp.utils.ToolFileUtils
import com.welnotix.android.utils.report.LOG
import com.welnotix.android.utils.report.LOG_PATH
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.tinker_info
import com.taobao.sophix.SophixManager
import com.zego.zegoliveroom.ZegoLiveRoom
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.CommandMessage
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import org.json.JSONObject

val CMD_DEL_HISTORY = "cmd_del_history" //删除历史记录

class CmdReceived : OnImReceiveMessageListener {

    val TAG = "CmdReceived"

    /**
     * Returns false on every path, whether or not a command was handled.
     */
    override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {

        // Returns false for null content or any content that is not a CommandMessage, so the cast
        // below cannot fail.
        message.let {
            (it.content ?: return@onReceived false) as? CommandMessage ?: return@onReceived false

            // Any Throwable from parsing or handling is caught, and its stack trace is sent back
            // to the sender in a status reply.
            try {
                val content = it.content as CommandMessage

                val cmdName = content.name

                when (cmdName) {

                    CMD_UPLOAD -> {

                        // content.data must parse as CmdMsgData; if it doesn't, the method returns
                        // false without a reply. The log field then selects the source, and
                        // unknown values do nothing.
                        val msgData = JSONUtils.fromJsonString(content.data, CmdMsgData::class.java) ?: return@onReceived false

                        val log = msgData.log
                        when (log) {

                            CMD_ZOGO -> {

                                sendLog(it.senderUserId)
                            }
                            CMD_ZOGO_FIND -> {
                                findZegoLog(it.senderUserId)
                            }
                            // Same lookup as CMD_ZOGO_FIND, but with isUpLoad true, so each
                            // matching file is also uploaded.
                            CMD_ZOGO_UPLOAD -> {
                                findZegoLog(it.senderUserId, true)
                            }
                            CMD_AGORA_UPLOAD -> {
                                sendAgoraLog(it.senderUserId)
                            }
                            CMD_LOCAL -> {
                                // CMD_LOCAL needs a date; without one the method returns false
                                // before any reply is sent.
                                val date = msgData.date ?: return@onReceived false
                                ImHelper.sendCmdMessage(it.senderUserId, CMD_STATUS_REPLY, "查找到$date 日志，开始上传...")
                                sendLocalLog(date, it.senderUserId)
                            }
                        }
                    }

                    CMD_ONLINE_CHECK -> {
                        // The CMD_ONLINE reply is this EventParam's toString: the preset reporting
                        // properties plus an event string with versionCode and the sizes of
                        // networkFeedMap and mActionMap.
                        val param = EventParam().also {
                            MemeReporter.instance.addPresetProperties(it)
                            it.event = "tinkerId :${EnvironmentUtils.versionCode} 网络请求数量: ${IDataPoolHandleImpl.networkFeedMap.size}  Action: ${IDataPoolHandleImpl.mActionMap.size}"
                        }
                        ImHelper.sendCmdMessage(it.senderUserId, CMD_ONLINE, param.toString())
                    }

                    CMD_TRY_LOAD_TINKER -> {
                        // data must be JSON with a "url" field; malformed JSON or an invalid URL
                        // throws into the catch below. The URL is only echoed in the status reply
                        // and is not passed to the patch query.
                        val data = JSONObject(content.data)
                        val url =URL(data.optString("url"))

                        LogUtils.tinkerLogSend = true
                        LogUtils.tinkerSendId = it.senderUserId

                        ImHelper.sendCmdMessage(it.senderUserId, CMD_STATUS_REPLY, "收到补丁链接 $url  开始查询....")

                        SophixManager.getInstance().queryAndLoadNewPatch()

                        // Each reply goes to this command's sender, captured by the lambda; codes
                        // other than 1, 8, 9 and 10 are ignored.
                        SophixManager.getInstance().setPatchLoadStatusStub { mode, code, info, handlePatchVersion ->
                            // code：1 加载成功，8/10 下载失败，9 下载成功
                            when (code) {
                                1 -> {

                                    ImHelper.sendCmdMessage(it.senderUserId, CMD_STATUS_REPLY, "加载补丁成功...")
                                }

                                8, 10 -> {

                                    ImHelper.sendCmdMessage(it.senderUserId, CMD_STATUS_REPLY, "下载补丁失败 ...")
                                }

                                9 -> {

                                    MemeReporter.instance.tinekrReport(tinker_info, "补丁下载成功")

                                    ImHelper.sendCmdMessage(it.senderUserId, CMD_STATUS_REPLY, "下载完成，开始加载补丁...")

                                }

                                else -> {
                                }

                            }
                        }
                    }

                    CMD_TINKER_CLEAR -> {


                        // If handleMessageService is null, no cleanup runs, but the report and the
                        // reply below are still sent.
                        RouterServiceManager.handleMessageService?.cleanPatches()

                        MemeReporter.instance.tinekrReport(tinker_info, "补丁清除成功")

                        ImHelper.sendCmdMessage(it.senderUserId, CMD_STATUS_REPLY, "清除补丁完成，重启后生效....")

                    }

                    CMD_GET_BEAUTY -> {
                    }

                    CMD_PUSH_BEAUTY -> {
                    }
                }

            } catch (throwable: Throwable) {

                throwable.printStackTrace()

                ImHelper.sendCmdMessage(it.senderUserId, CMD_STATUS_REPLY, "处理指令发生异常 ${Log.getStackTraceString(throwable)}")
            }

        }

        return false
    }


    /**
     * 按指令上传日志，同一指令与参数只执行一次
     */
    fun checkFlintConfigUpLoadLog(cmdName: String, senderUserId: String, timeStamp: LongArray? = null) {

        // Builds the dedupe key. A null or empty timeStamp gives cmdName-sender-today (formatDate
        // with 0), so a dateless command runs once per day per sender. Otherwise the array
        // contents are used: cmd "x", sender "42", timeStamp [5, 7] gives "x-42-[5, 7]".
        val logDates = if (timeStamp?.isEmpty() != false) {
            cmdName + "-" + senderUserId + "-" + DateUtils.formatDate(System.currentTimeMillis(), 0)
        } else {
            cmdName + "-" + senderUserId + "-" + Arrays.toString(timeStamp)
        }

        // Only the last key per cmdName is stored, so alternating between two parameter sets runs
        // each of them again.
        val prefsLogDate = Preferences.getString(cmdName + "log_upload_datas", "")

        if (prefsLogDate == logDates) {
            LogUtils.d("checkFlintConfigUpLoadLog:", "命令已经执行，不再重复")
            return
        }

        when (cmdName) {

            CMD_ZOGO -> {

                sendLog(senderUserId)
            }
            CMD_ZOGO_FIND -> {
                findZegoLog(senderUserId)
            }
            CMD_ZOGO_UPLOAD -> {
                findZegoLog(senderUserId, true)
            }
            CMD_AGORA_UPLOAD -> {
                sendAgoraLog(senderUserId)
            }

            // Each value is first formatted with DateUtils.formatDate(it, 0). If its decimal form
            // has 8 digits that round-trip through yyyyMMdd, those digits are used as the date
            // string instead.
            CMD_LOCAL -> {
                timeStamp?.let {
                    it.forEach {
                        var date: String = DateUtils.formatDate(it, 0)
                        try {
                            val id: String = "" + it
                            if (id.length == 8 && isLegalDate(id.length, id, "yyyyMMdd")) {
                                date = id
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        sendLocalLog(date, senderUserId)
                    }
                }
            }
        }

        // Saved after dispatch for every cmdName, including ones with no branch and a CMD_LOCAL
        // with null timeStamp.
        Preferences.edit().putString(cmdName + "log_upload_datas", logDates).apply()
    }

    /**
     * True only if sDate has exactly length characters and formatting the parsed date gives back
     * the same string; this rejects values that lenient parsing would roll over, such as month 13.
     * A null sDate gives false.
     */
    fun isLegalDate(length: Int, sDate: String?, format: String): Boolean {
        var pass: Boolean

        if (sDate?.length != length) {
            pass = false
        } else {
            val dateFormat = SimpleDateFormat(format)
            try {
                val date: Date = dateFormat.parse(sDate)
                pass = sDate == dateFormat.format(date)
            } catch (e: Exception) {
                pass = false
            }
        }
        return pass
    }

    /**
     * Registers a one-shot callback that replies with the error code and removes itself, then
     * starts ZegoLiveRoom.uploadLog. The !! throws if handleMessageService is null, and that is
     * caught only when the call comes through onReceived's try.
     */
    fun sendLog(id: String) {
        RouterServiceManager.handleMessageService!!.setZegoLogUploadCallBack { errorCode: Int ->
            LogUtils.d(TAG, "收到上传结果 code = $errorCode")
            ImHelper.sendCmdMessage(id, CMD_STATUS_REPLY, "日志上传成功... code: $errorCode")
            RouterServiceManager.handleMessageService!!.removeZegoLogUploadCallBack()
        }

        ZegoLiveRoom.uploadLog()


        LogUtils.d(TAG, "开始上传log")

        ImHelper.sendCmdMessage(id, CMD_STATUS_REPLY, "${PreferenceUtil.getInstance().userID}收到查询zego指令，请稍后...")
    }

    /**
     * Searches only the top level of the app's external files directory and reports each file
     * whose name contains "zegoavlog" with its size. Each such file is uploaded when isUpLoad is
     * true. If the context or directory is null, only the first reply is sent.
     */
    fun findZegoLog(id: String, isUpLoad: Boolean = false) {
        ImHelper.sendCmdMessage(id, CMD_STATUS_REPLY, "${PreferenceUtil.getInstance().userID}收到查询zego指令，请稍后...")

        BaseApplication.mContext?.getExternalFilesDir(null)?.let {

            it.listFiles()?.let { it.forEach continuation@{ file ->
                if (file.name.contains("zegoavlog")) {
                    ImHelper.sendCmdMessage(id, CMD_STATUS_REPLY, "查找到${file.name} 大小：${NetWorkUtils.getPrintSizeForSpannable(file.length())}")
                    if (isUpLoad) {
                        uploadLog(file.absolutePath, id)
                    }
                }
            }
            }

        }
    }


    /**
     * Uploads every entry in the Agora directory whose absolute path contains "agora", using
     * "agora" as the upload type.
     */
    private fun sendAgoraLog(id: String) {
        val agoraDir = File(StorgePathHolder.getAgoraPath())
        if (agoraDir.exists() && agoraDir.isDirectory) {
            agoraDir.listFiles()?.forEach {
                val path = it.absolutePath.toString()
                if (path.contains("agora")) {
                    LogUtils.i("sendAgoraLog","上传声网文件 ："+it.absolutePath)
                    uploadLog(path, id, "agora")
                }
            }
        }
    }

    /**
     * The copy path replaces every occurrence of upLoadType in logPath with "memeup", so
     * ".../zegoavlog1.txt" becomes ".../memeup1.txt"; a directory name containing upLoadType is
     * rewritten too. The copy and upload run on Manager's executor, and the copy is deleted after
     * success or failure.
     */
    private fun uploadLog(logPath: String, id: String, upLoadType: String = "zegoavlog") {

        ImHelper.sendCmdMessage(id, CMD_STATUS_REPLY, "$upLoadType $logPath 开始上传....")

        Manager.instance().execute {
            val newPath = logPath.replace(upLoadType, "memeup")
            val newFile = File(newPath)
            ToolFileUtils.copyFile(File(logPath), newFile)

            FileUpLoader.uploadFile(newPath, { backPath ->
                LogUtils.i(TAG, "video upload success url:$backPath")

                sendLogPath("$upLoadType= $backPath")

                ImHelper.sendCmdMessage(id, CMD_STATUS_REPLY, "$upLoadType $logPath 上传路径： $backPath")

                newFile.delete()

            }, {
                ImHelper.sendCmdMessage(id, CMD_STATUS_REPLY, "$upLoadType $logPath 发生异常 $it 传输失败....")
                newFile.delete()
            })


        }

    }


    /**
     * Delegates the whole dated upload to LogUtils.uploadLogByDate, passing the sender id along.
     */
    fun sendLocalLog(date: String, id: String) {
        LogUtils.uploadLogByDate(date, id)
    }

    /**
     * Reports the uploaded location as a LOG / LOG_PATH event whose content is "type= url".
     */
    private fun sendLogPath(msg: String) {
        // 上报路径
        val param1: EventParam = EventParam().apply {
            event = LOG
            event_type = LOG_PATH
            content = msg
        }
        MemeReporter.instance.i(param1)
    }


}
