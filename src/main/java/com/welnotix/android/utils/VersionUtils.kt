/*
 * Asks the update API whether a newer app build exists and hands the answer to checkApkExists. For
 * a closeable update, checkApkExists first downloads the APK into the upload folder in the
 * background, then shows or queues a MemeUpdateDialog. The shared isDownLoad flag keeps a second
 * check from starting another download while one runs. The error callback clears the flag only for
 * this APK's failures. Other helpers build version labels for display, test a cached upgrade
 * config against the channel and the installed version code, and send version_update events
 * through MemeReporter.
 */
package com.welnotix.android.utils

import android.content.Context
import android.os.Build
import com.google.gson.reflect.TypeToken
import com.ishumei.smantifraud.SmAntiFraud
import com.welnotix.android.R
import com.welnotix.android.activity.settings.AboutActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.VersionContenInfo
import com.welnotix.android.cloudapi.data.VersionInfoModel
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.cloudapi.result.UpdateAppResult
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.framework.utils.okhttp.utils.ToolFileUtils
import com.welnotix.android.utils.report.version_down_error
import com.welnotix.android.utils.report.version_down_success
import com.welnotix.android.utils.report.version_install_success
import com.welnotix.android.utils.report.version_update
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.dialog.MemeUpdateDialog
import org.json.JSONObject
import tinker.welnotix.android.BuildInfo
import java.io.File
import com.welnotix.android.framework.utils.DownloadManager

object VersionUtils {

    /**
     * Shows a progress dialog only for manual checks; success and failure both dismiss it.
     * showDialog becomes checkApkExists's isMandatoryDisplay and isManually becomes
     * isClickManually. callBack gets onCheckDone(true) only when checkApkExists returns true, and
     * it is never called with false or on a failed request.
     */
    fun checkUpdate(
        context: Context,
        isManually: Boolean,
        showDialog: Boolean,
        callBack: AboutActivity.Callback?
    ) {
        if (isManually) {
            PromptUtils.showProgressDialog(context, context.resources.getText(R.string.wait) as String)
        }
        val service = RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        )
        val token = UserUtils.accessToken
        // The let block yields the request built by updateApp, so setClass and enqueue are chained
        // onto that request.
        service.let {
            it.updateApp(
                token,
                MemeReporter.instance.getAppVersionCode(context),
                EnvironmentUtils.getBusinessChannel(),
                Build.VERSION.RELEASE,
                Build.BRAND,
                SmAntiFraud.getDeviceId()
            ).retry(3)
        }.setClass(UpdateAppResult::class.java)
            .enqueue(object : RequestCallback<UpdateAppResult> {
                override fun onRequestSuccess(result: UpdateAppResult?) {
                    PromptUtils.dismissProgressDialog()
                    // A null result ends the check here without calling callBack.
                    result?.let {
                        if (checkApkExists(context, result, showDialog, isManually)) {
                            callBack?.onCheckDone(true)
                        }
                    }
                }

                override fun onRequestFailure(result: UpdateAppResult?) {
                    PromptUtils.dismissProgressDialog()
                }
            })

    }

    /**
     * Private shortcut that checks in mandatory-display mode with no callback.
     */
    private fun checkUpdate(context: Context, isManually: Boolean) {
        checkUpdate(context, isManually, true, null)
    }


    /**
     * The server label is appended only in test mode. Connection types 0 to 3 each pick a label,
     * and any other type leaves mode empty, so the plain process version is returned.
     */
    fun getVersionName(context: Context): String {
        val versionName = EnvironmentUtils.Config.getProcessAppVersion()
        var mode = ""
        if (EnvironmentUtils.Config.isTestMode()) {
            when (ShowConfig.getConnectToServerType()) {
                0 -> {
                    mode = context.resources.getString(R.string.develop_server_ws)
                }

                1 -> {
                    mode = context.resources.getString(R.string.test_server_ws)
                }

                2 -> {
                    mode = context.resources.getString(R.string.grey_server_ws)
                }

                3 -> {
                    mode = context.resources.getString(R.string.formal_server_ws)
                }
            }
        }
        return "$versionName$mode"
    }

    /**
     * Returns a string, not a number. For connection type 3 it cuts the last 11 characters off the
     * app version, so a 15-character version keeps its first 4. The version must be at least 11
     * characters long. Every other type returns the test-server label, whatever the version.
     */
    fun getVersionCode(context: Context): String {
        val versionName = EnvironmentUtils.Config.getAppVersion()
        val mode = when (ShowConfig.getConnectToServerType()) {
            3 -> {
                versionName.substring(0, versionName.length - 11)
            }
            else -> {
                context.getString(R.string.test_server_ws)
            }
        }
        return mode
    }

    /**
     * 校验升级更新的触发方式是否为true
     */
    private fun checkUpgradeTrigger(upgradeTrigger: String): Boolean {
        // Only the exact lowercase "true" passes; "TRUE" or " true" return false.
        if (!StringUtils.isEmpty(upgradeTrigger) && "true" == upgradeTrigger) {
            return true
        }
        return false
    }

    /**
     * 校验升级更新的渠道是否符合
     */
    private fun checkUpgradeChannel(upgradeChannel: String): Boolean {
        // Splits on commas without trimming, so "a,b" matches channel "b" but "a, b" does not. An
        // empty list never matches.
        if (!StringUtils.isEmpty(upgradeChannel)) {
            val channel = EnvironmentUtils.Config.getChannel()
            val upg = upgradeChannel.split(",").toTypedArray()
            for (ch in upg) {
                if (channel == ch) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 校验升级更新该版本是否需要更新
     */
    private fun checkUpgradVersionValid(context: Context, upgradVersion: String): Boolean {
        // Each entry is parsed with parseInt, so a non-numeric or padded entry throws
        // NumberFormatException out of this method. For "100,120" with installed code 120, the
        // method returns true at the second entry.
        if (!StringUtils.isEmpty(upgradVersion)) {
            val upg = upgradVersion.split(",").toTypedArray()
            val vc = GameUtil.getPackageInfoVersionCode(context)
            for (v in upg) {
                val tmp = Integer.parseInt(v)
                if (vc == tmp) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Reads the cached upgrade JSON twice: once into the model, and once as a JSONObject to find
     * the download prefix. The key is the package name with dots replaced by underscores. An empty
     * cache returns null. Any exception is printed and the method returns whatever was assigned,
     * so the model can come back without its download URL.
     */
    private fun getVersionInfoModel(): VersionInfoModel? {
        val json = FlintCache.get("upgrade_v2_version_info", "")
        var versionInfoModel: VersionInfoModel? = null
        if (!StringUtils.isEmpty(json)) {
            try {
                versionInfoModel = JSONUtils.fromJsonString<VersionInfoModel>(json, object : TypeToken<VersionInfoModel?>() {}.type)

                //配置信息以包名（点替换为下划线）为键，存放下载地址前缀
                val jsonObject = JSONObject(json)
                val pkname = EnvironmentUtils.getPackageName()
                val url = jsonObject.optString(pkname.replace(".", "_"))
                // optString yields an empty string for a missing key, so with no prefix the URL
                // becomes just the channel plus ".apk".
                if (url != null) {
                    val downloadUrl = url + EnvironmentUtils.Config.getChannel() + ".apk"
                    versionInfoModel?.setDownloadUrl(downloadUrl)
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return versionInfoModel
    }

    /**
     * Set when a background APK download starts, so later calls skip starting another one. Within
     * this file it is cleared only by onError for the matching APK; a finished download leaves it
     * true.
     */
    var isDownLoad = false

    /**
     * For version "123" this gives the upload folder plus "/welnotix_123.apk", so a file already
     * present for the same version code counts as downloaded.
     */
    fun getApkPath(version: String): String {
        return ShowConfig.getUpLoadApkPath() + File.separator + "welnotix_" + version + ".apk"
    }

    /**
     * 检测安装包是否已下载，未下载则清理旧包并后台下载，需要时展示升级弹窗
     */
    @JvmStatic
    fun checkApkExists(context: Context, result: UpdateAppResult, isMandatoryDisplay: Boolean = false, isClickManually: Boolean = false): Boolean {
        // A result that is not an update returns false and shows nothing.
        if (result.isUpdate) {
            // Only closeable updates are downloaded ahead of time; a non-closeable update goes
            // straight to the dialog.
            if (result.isCloseable) {
                val apkpath = getApkPath(result.version_code.toString() + "")
                val file = File(apkpath)
                // If the APK is already on disk, this block is skipped and the dialog is shown or
                // queued below.
                if (!file.exists()) {
                    if (!isDownLoad) {
                        //不存在最新 清缓存 后台下载
                        ToolFileUtils.clearDirectory(File(ShowConfig.getUpLoadApkPath()))
                        DownloadManager.getInstance().startDownload(result.apk_url, apkpath, null)
                        // Set right after the download starts, so a check arriving during the
                        // download skips this block.
                        isDownLoad = true
                        //下载回调
                        DownloadManager.getInstance().addCallback(object : DownloadManager.DownLoadCallback {
                            // Reports success with preload flagged and the manual-click state. It
                            // neither resets isDownLoad nor removes this callback.
                            override fun onFinished(taskInfo: TaskInfo) {
                                val contenInfo = VersionContenInfo()
                                contenInfo.isPreload = true
                                contenInfo.isClickManually = isClickManually
                                reportVersion(version_down_success, contenInfo.toString())
                            }

                            //错误类型
                            override fun onError(task: TaskInfo, error: Task.DownloadError) {
                                reportVersion(version_down_error, error.toString())
                                // Every download's errors come here; only this APK's lets a later check retry,
                                // which registers its own callback.
                                if (task.savePath == "$apkpath.tmp") {
                                    isDownLoad = false
                                    DownloadManager.getInstance().removeCallback(this)
                                }
                            }

                            //进度百分比
                            override fun onDownloadProgress(dstFilePath: String, percent: Int?) {
                                LogUtils.i("down", "progress : $percent")
                            }
                        })
                    }
                    // In non-mandatory mode, an APK that is missing or still downloading returns
                    // true with no dialog. The dialog appears on a later check, once the file
                    // exists.
                    if (!isMandatoryDisplay) {
                        return true
                    }
                }
            }

            // The same config object goes to addQueue and to the dismiss message, so the queue
            // receives the same entry on both calls.
            val config = DialogLevelConfig().setActivityName("MainActivity").setLevel(2).setDuration(0)
            val dialog = MemeUpdateDialog(context)
            dialog.bindUpdateInfo(result)
            // Only queued dialogs tell the queue when they are dismissed. Mandatory dialogs are
            // shown directly and skip the queue.
            if (!isMandatoryDisplay) {
                dialog.setOnDismissListener { DialogQueueManager.instance.postDismissMessage(config) }
            }
            if (isMandatoryDisplay) {
                dialog.show(isClickManually)
            } else {
                DialogQueueManager.instance.addQueue(dialog, config)
            }
            // Any update that reaches the dialog step returns true.
            return true
        }
        return false
    }

    /**
     * Builds one EventParam with the fixed event version_update, the given type and the content,
     * then sends it through i(). By default the content is empty.
     */
    fun reportVersion(eventType: String, data: String = "") {
        EventParam().apply {
            //事件
            event = version_update
            //事件类型
            event_type = eventType
            //事件详情
            content = data
            i()
        }
    }

    /**
     * Member extension visible inside VersionUtils; it just passes the event to MemeReporter.
     */
    fun EventParam.i() {
        MemeReporter.instance.i(this)
    }

    /**
     * Runs on the IO executor. With no stored install_version, the default "100000" is compared
     * instead. When GameUtil.checkVersionName accepts the stored value against "9.58.2", install
     * success is reported and the key is removed, so the same stored value is reported once.
     */
    @JvmStatic
    fun checkInstallSuccess() {
        Manager.instance().executeIO(Runnable {
            val versionCode = Preferences.getString("install_version", "100000")
            if (versionCode != null) {
                if (GameUtil.checkVersionName(versionCode, "9.58.2", false)) {
                    reportVersion(version_install_success)
                    Preferences.edit().remove("install_version").apply()
                }
            }
        })
    }

    /**
     * 检测版本号
     */
    @JvmStatic
    fun checkVersionName(context: Context, versionName: String): Boolean {
        // The local context shadows the parameter and holds a version name. It is replaced
        // whenever it differs from BuildInfo.VERSION_NAME, so the comparison always uses
        // BuildInfo.VERSION_NAME.
        var context = GameUtil.getPackageInfoVersionName(context)
        val versionName1 = BuildInfo.VERSION_NAME
        if (!StringUtils.equal(context, versionName1)) {
            context = versionName1
        }
        return GameUtil.checkVersionName(context, versionName, false)
    }

}
