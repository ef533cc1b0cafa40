/*
 * Keeps a local copy of the effect resources and the license bundle, and downloads and unzips each
 * one when it is missing or when the configured URL changes. downBeautyResource fetches an
 * EffectResourceConfig, falling back to the one from PropertiesUtils, and passes it to
 * checkBeautyNeedUpdate, which runs the license check and then the resource check. Two flags kept
 * in preferences, isResourceDownloadIng and isLicenseDownIng, mark a download in progress. The
 * ready checks return false while a flag is set, and init clears both flags after deleting output
 * left by an interrupted download. The URL of the last archive that unzipped is saved in
 * preferences and compared with the config to decide whether to download again.
 */
package com.sensetime.utils

import android.text.TextUtils
import com.bytedance.labcv.core.effect.EffectResourceHelper
import com.bytedance.labcv.core.license.EffectLicenseHelper
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.EffectResourceConfig
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.utils.UnZipUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.report.BEAUTY_LOAD
import com.welnotix.android.utils.report.BEAUTY_ZIP_ERROR
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.FlintService
import java.io.File
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object BeautyLoader {
    /**
     * Preference key for the effect_resource URL of the last resource archive that unzipped
     * without error; an empty value forces checkDownLoadEffectResource to download again.
     */
    const val SP_EFFECT_RESOURCE_URL: String = "SP_EFFECT_RESOURCE_URL"
    /**
     * Preference key for the license URL whose archive last unzipped without error.
     */
    const val SP_LICENSE_URL: String = "SP_LICENSE_URL"
    const val ZIP_RESOURCENAME: String = "byteDanceEffectResource.zip"
    /**
     * Directory under localLicensePath where isLicenseReady expects to find the license files.
     */
    const val LICENSENAME = "LicenseBag.bundle"

    val TAG = "BeautyLoader"
    private val resourceZipFullName: String
    val ZIP_LICENSENAME = "LicenseBag.bundle.zip"
    /**
     * isResourceReady needs at least this many entries whose names end in "bundle".
     */
    val resourceMinFileCount = 4
    /**
     * isLicenseReady needs at least this many files inside the LICENSENAME directory.
     */
    val licenseMinFileCount = 1
    internal val localResourcePath: String
    internal val localResource4ZipPath: String
    internal val localLicensePath: String?
    private val licenseZipPath: String

    /**
     * All paths are resolved once from EffectResourceHelper. checkNotNull throws
     * IllegalStateException when either resource path is null, so the object fails to initialize
     * instead of holding a null path.
     */
    init {
        var str = EffectResourceHelper.getEffectBeautyResourcePath(BaseApplication.mContext)
        checkNotNull(str)
        localResourcePath = str.toString()
        str = EffectResourceHelper.getEffectResourcePath(BaseApplication.mContext)
        checkNotNull(str)
        localResource4ZipPath = str.toString()
        // The resource archive is saved under the effect resource path as ZIP_RESOURCENAME.
        resourceZipFullName =
            (EffectResourceHelper.getEffectResourcePath(BaseApplication.mContext) + File.separator) + ZIP_RESOURCENAME

        localLicensePath = EffectResourceHelper.getLicensePath(BaseApplication.mContext)
        licenseZipPath = (localLicensePath + File.separator) + ZIP_LICENSENAME

        // Downloads still marked as running were interrupted; drop their partial files
        Manager.instance().executeIO(Runnable {
            if (isResourceDownloadIng) {
                FileUtils.delete(localResourcePath)
            }
            if (this.isLicenseDownIng) {
                FileUtils.delete(localLicensePath)
            }
            // Both flags are cleared even when nothing was deleted, so a flag left over from an
            // earlier process cannot block later checks.
            isResourceDownloadIng = false
            isLicenseDownIng = false
        })
    }

    /**
     * Stored in Preferences with commit(), so the flag survives process death; that is what lets
     * init detect a download that never finished.
     */
    internal var isResourceDownloadIng: Boolean
        get() = Preferences.getBoolean("isResourceDownloadIng", false)
        set(isResourceDownloadIng) {
            Preferences.edit().putBoolean("isResourceDownloadIng", isResourceDownloadIng).commit()
        }

    internal var isLicenseDownIng: Boolean
        get() = Preferences.getBoolean("isLicenseDownIng", false)
        set(isLicenseDownIng) {
            Preferences.edit().putBoolean("isLicenseDownIng", isLicenseDownIng).commit()
        }


    /**
     * Asks the config service for the key byte_dance_effect_resource. Every outcome ends in
     * checkBeautyNeedUpdate, called either with the parsed config or with the default from
     * PropertiesUtils.
     */
    fun downBeautyResource() {
        LogUtils.i(TAG, "美颜资源开始下载------------本地资源路径" + localResourcePath)
        val bytedanceApiService =
            RetrofitManager.getApiService(APIConfig.getConfigAPIHost(), FlintService::class.java)
        val byteDanceCall =
            bytedanceApiService.getConfigKeyData("meme", "app_public", "byte_dance_effect_resource")
        byteDanceCall.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                val jsonString = response.body().toString()
                LogUtils.i(TAG, "jsonString:" + jsonString)

                val effectResourceConfig =
                    JSONUtils.fromJsonString<EffectResourceConfig?>(jsonString, EffectResourceConfig::class.java)
                // A config that parses is also cached in DevicesCache before the checks run.
                if (effectResourceConfig != null) {
                    LogUtils.i(TAG, "Cache effectResourceConfig set")
                    DevicesCache.effectResourceConfig = effectResourceConfig
                    checkBeautyNeedUpdate(effectResourceConfig)
                } else {
                    checkBeautyNeedUpdate(PropertiesUtils.getEffectResourceConfig())
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                LogUtils.i(TAG, "byte_dance_effect_resource flint 请求失败")
                checkBeautyNeedUpdate(PropertiesUtils.getEffectResourceConfig())
            }
        })
    }

    /**
     * isLicenseReady is called for its side effect: when the license is missing it starts
     * downLoadLicense. Its return value is ignored here.
     */
    internal fun checkBeautyNeedUpdate(effectResourceConfig: EffectResourceConfig) {
        isLicenseReady()
        checkDownLoadEffectResource(effectResourceConfig)
    }

    /**
     * Deletes the whole license directory before the zip is downloaded into it, so no license
     * files exist while the download runs.
     */
    fun downLoadLicense(config: EffectResourceConfig) {
        LogUtils.i(TAG, "美颜证书地址重新下载：" + config.license_url)
        FileUtils.delete(localLicensePath)
        var callback = object : Task.Callback() {
            override fun onFinished(taskInfo: TaskInfo?) {
                super.onFinished(taskInfo)
                // Removes the finished task from DownloadManager.taskInfos by its savePath.
                remove(taskInfo)
                LogUtils.i(
                    TAG,
                    "美颜证书下载完成：" + taskInfo!!.savePath + "   " + taskInfo.sourceUrl
                )
                val unZipManager = UnZipUtils()
                unZipManager.doUnZipWithCallBack(
                    taskInfo.savePath!!,
                    localLicensePath!!,
                    object : UnZipUtils.UnZipListener {
                        override fun unzipFinish(
                            src: String?,
                            target: String?
                        ) {
                            LogUtils.i(
                                TAG,
                                "美颜证书解压完成：src:" + src + "   target:" + target
                            )
                            // The flag is cleared only after unzipping finishes, so isLicenseReady
                            // keeps returning false until the files are in place.
                            isLicenseDownIng = false
                            Preferences.edit().putString(SP_LICENSE_URL, taskInfo.sourceUrl)
                                .apply()
                            EffectLicenseHelper.getInstance(BaseApplication.mContext)
                        }

                        override fun unzipError(errorMsg: String?) {
                            LogUtils.i(
                                TAG,
                                "美颜证书解压失败"
                            )
                            // The flag is also cleared when unzipping fails, so the next
                            // isLicenseReady call finds the files missing and starts another
                            // download.
                            isLicenseDownIng = false
                            val eventParam = EventParam()
                            eventParam.event = BEAUTY_LOAD
                            eventParam.event_type =
                                BEAUTY_ZIP_ERROR
                            eventParam.content = "美颜证书解压失败:" + errorMsg
                            MemeReporter.instance.e(eventParam)

                        }
                    })
            }

            override fun onError(taskInfo: TaskInfo?, error: Task.DownloadError?) {
                super.onError(taskInfo, error)
                LogUtils.i(TAG, "美颜证书下载失败----------")
                isLicenseDownIng = false
                remove(taskInfo)
                // Retries with the same config after 5 s (5 * 1000 ms) on the main thread. There
                // is no retry limit, so retries continue until a download succeeds.
                Manager.instance().delayExcuteMain(Runnable { downLoadLicense(config) }, (5 * 1000).toLong())

            }
        }
        // The flag is set before the download starts, so isLicenseReady returns false in the
        // meantime and does not start a second download.
        isLicenseDownIng = true
        DownloadManager.getInstance()
            .startDownloadWithCallback(
                config.license_url,
                licenseZipPath,
                TaskInfo(config.license_url, licenseZipPath),
                callback)
    }

    /**
     * Runs both checks on every read. Each check can start a download as a side effect, so reading
     * this property can trigger network work.
     */
    val isBeautyAllReady: Boolean
        get() {
            val license = isLicenseReady()
            val resource = isResourceReady()
            return license && resource
        }

    private fun isLicenseReady(): Boolean {
        if (isLicenseDownIng) {
            LogUtils.i(TAG, "isLicenseReady false 美颜证书正在下载")
            return false
        }
        // Ready means all of the following: no download in progress, LICENSENAME exists as a
        // directory, it holds at least licenseMinFileCount files, and one of them is named exactly
        // android_license from the default config.
        val licenseName = File(localLicensePath + File.separator + LICENSENAME)
        val myListArr: MutableList<String?> = ArrayList<String?>()
        // listFiles returns null when the path is missing or is not a directory; the name list
        // then stays empty and the check fails.
        val fl = licenseName.listFiles()
        if (fl != null) {
            for (f in fl) {
                myListArr.add(f.getName())
            }
        }
        if (licenseName.exists() && licenseName.isDirectory && myListArr.size >= licenseMinFileCount
            && myListArr.contains(PropertiesUtils.getEffectResourceConfig().android_license)) {
            LogUtils.i(TAG, "isLicenseReady true 安卓美颜证书本地存在")
            return true
        }
        LogUtils.i(TAG, "isLicenseReady true 美颜证书资源本地检查异常，开始重新下载")
        // Downloads again using the default config from PropertiesUtils, not the remotely fetched
        // one.
        downLoadLicense(PropertiesUtils.getEffectResourceConfig())
        return false
    }

    /**
     * Ready means no download is in progress, at least resourceMinFileCount bundle entries exist,
     * and the standard beauty config.json is present inside ComposeMakeup.bundle.
     */
    fun isResourceReady(): Boolean {
        if (isResourceDownloadIng) {
            LogUtils.i(TAG, "isResourceReady false 美颜资源正在下载")
            return false
        }

        var file = File(localResourcePath)
        // Creating the directory makes listFiles return an empty array instead of null on first
        // run.
        if (!file.exists()) file.mkdirs()
        var bundleCount = 0
        val fl = file.listFiles()
        if (fl != null) {
            for (f in fl) {
                // Counts files and directories alike. For example, three bundles plus config.json
                // still fail, because 3 < 4.
                if (f.getName().endsWith("bundle")) {
                    bundleCount++
                }
            }
        }
        val configJson = File(localResourcePath + File.separator + "ComposeMakeup.bundle/ComposeMakeup/beauty_Android_standard/config.json");
        if (bundleCount >= resourceMinFileCount && configJson.exists()) {
            LogUtils.i(TAG, "isResourceReady true 美颜资源本地存在")
            return true
        }
        // Clearing the saved URL makes checkDownLoadEffectResource see a mismatch and download
        // again, even when the config URL has not changed.
        Preferences.edit().putString(SP_EFFECT_RESOURCE_URL, "").commit()
        LogUtils.i(TAG, "isResourceReady true 美颜资源本地检查异常，开始重新下载")
        checkDownLoadEffectResource(PropertiesUtils.getEffectResourceConfig())
        return false

    }

    /**
     * Does nothing while a download runs. Otherwise it downloads only when config.effect_resource
     * differs from the URL saved after the last successful unzip; equal URLs skip the download
     * even if files are missing.
     */
    fun checkDownLoadEffectResource(config: EffectResourceConfig) {
        if (isResourceDownloadIng) return
        val lastDownloadURL = Preferences.getString(SP_EFFECT_RESOURCE_URL, "")
        if (lastDownloadURL != config.effect_resource) {
            LogUtils.i(
                TAG,
                "美颜资源地址不同重新下载：" + lastDownloadURL + "!=" + config.effect_resource
            )
            // Clears localResource4ZipPath, which is both where the archive is saved and where its
            // contents are unpacked.
            FileUtils.delete(localResource4ZipPath)

            var callback = object : Task.Callback() {
                override fun onFinished(taskInfo: TaskInfo?) {
                    super.onFinished(taskInfo)
                    remove(taskInfo)
                    LogUtils.i(
                        TAG,
                        "美颜资源下载完成：" + taskInfo!!.savePath + "   " + taskInfo.sourceUrl
                    )
                    val unZipManager = UnZipUtils()
                    unZipManager.doUnZipWithCallBack(
                        taskInfo.savePath!!,
                        localResource4ZipPath,
                        object : UnZipUtils.UnZipListener {
                            override fun unzipFinish(
                                src: String?,
                                target: String?
                            ) {
                                LogUtils.i(
                                    TAG,
                                    "美颜资源解压完成：src:" + src + "   target:" + target
                                )
                                // The URL is saved before the flag is cleared, so a later check
                                // that finds the flag cleared also finds the matching URL and
                                // skips the download.
                                Preferences.edit()
                                    .putString(SP_EFFECT_RESOURCE_URL, taskInfo.sourceUrl)
                                    .apply()
                                isResourceDownloadIng = false
                            }

                            override fun unzipError(errorMsg: String?) {
                                LogUtils.i(
                                    TAG,
                                    "美颜资源解压失败"
                                )
                                // Removes partly unpacked resources so that isResourceReady fails
                                // and a later check downloads again; the saved URL is not updated
                                // on this path.
                                val file = File(localResourcePath)
                                if (file.exists()) {
                                    file.deleteRecursively()
                                }
                                isResourceDownloadIng = false
                                val eventParam = EventParam()
                                eventParam.event =
                                    BEAUTY_LOAD
                                eventParam.event_type =
                                    BEAUTY_ZIP_ERROR
                                eventParam.content = "美颜资源解压失败:" + errorMsg
                                MemeReporter.instance.e(eventParam)

                            }
                        })
                }

                override fun onError(taskInfo: TaskInfo?, error: Task.DownloadError?) {
                    super.onError(taskInfo, error)
                    LogUtils.i(TAG, "美颜下载失败----------")
                    remove(taskInfo)
                    isResourceDownloadIng = false
                    // Retries the same config every 5 s on the main thread. Because the flag was
                    // just cleared, the retry is not skipped.
                    Manager.instance().delayExcuteMain(Runnable {
                        checkDownLoadEffectResource(
                            config
                        )
                    }, (5 * 1000).toLong())
                }
            }
            // Set before starting so that repeated calls return early at the isResourceDownloadIng
            // check.
            isResourceDownloadIng = true
            DownloadManager.getInstance().startDownloadWithCallback(
                config.effect_resource,
                resourceZipFullName,
                TaskInfo(config.effect_resource, localResource4ZipPath),
                callback
            )
        }
    }

    /**
     * Drops the task from DownloadManager.taskInfos, which is keyed by savePath. Null tasks and
     * empty paths are ignored.
     */
    fun remove(taskInfo: TaskInfo?) {
        if (taskInfo != null) {
            val savePath = taskInfo.savePath
            if (!TextUtils.isEmpty(savePath)) {
                DownloadManager.getInstance().taskInfos.remove(savePath)
            }
        }
    }
}
