/*
 * Sets up the X5 web engine and fills placeholder tokens in hybrid page addresses. initX5Sdk
 * applies the shared settings from resetSdk, installs logging listeners and starts engine init. If
 * the X5 core fails to load and the system WebView was not forced, it clears caches, resets,
 * reapplies resetSdk and starts a fresh core download. resetSdk forces the system WebView on qcom
 * hardware or on brands listed under "force_brand_list" in FlintCache.
 */
package com.welnotix.android.hybrid

import android.app.Application
import android.os.Build
import android.text.TextUtils
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.report.MemeReporter
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.tencent.smtt.sdk.TbsListener

const val TAG: String = "X5WebView"
/**
 * Placeholder tokens written literally in URLs; replaceUrlWithParams swaps each one that appears
 * as a key in its map.
 */
const val uid = "{uid}"
const val access_token = "{access_token}"
const val t = "{t}"
const val platform = "{platform}"
const val actKey = "{actKey}"
const val type = "{type}"
const val room_id = "{room_id}"

fun initX5Sdk(app: Application) {
    resetSdk()
    QbSdk.setTbsListener(object : TbsListener {
        override fun onDownloadFinish(status: Int) {
            LogUtils.i(TAG, "onDownloadFinish status：" + status)
        }

        override fun onInstallFinish(status: Int) {
            LogUtils.i(TAG, "onInstallFinish status：" + status)
        }

        override fun onDownloadProgress(progress: Int) {
            LogUtils.i(TAG, "onDownloadProgress progress：" + progress)
        }
    })
    val callback = object : QbSdk.PreInitCallback {
        override fun onCoreInitFinished() {
            LogUtils.i(TAG, "内测加载完成")
        }

        override fun onViewInitFinished(sys: Boolean) {
            // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            LogUtils.i(TAG, "内核加载结果 is " + sys)

            // When the system WebView was forced, this branch only logs, so no cache clearing or
            // redownload happens.
            if (QbSdk.getIsSysWebViewForcedByOuter()) {
                //强制使用系统内核
                LogUtils.i(TAG, "强制使用了系统内核")
            } else if (!sys) {
                //x5 加载失败，重新下载内核
                QbSdk.clearAllWebViewCache(app, false)
                QbSdk.reset(app)
                // Runs after QbSdk.reset so the settings, log client and forcing rules are applied
                // again before the download.
                resetSdk()
                TbsDownloader.startDownload(app)

                val x5CoreLoadHelp = QbSdk.getX5CoreLoadHelp(app)
                MemeReporter.instance.reportEvent("x5", "x5_download_false", "1  " + x5CoreLoadHelp)
                LogUtils.i(TAG, "尝试重新加载内核 startDownload " + x5CoreLoadHelp)
            }
        }
    }
    QbSdk.initX5Environment(app, callback)
    LogUtils.i("processName", "initX5Sdk")

}

private fun resetSdk() {
    val map = mutableMapOf<String, Any>()
    map["use_speedy_classloader"] = true
    map["use_dexloader_service"] = true
    map["use_private_classloader"] = true
    QbSdk.initTbsSettings(map)

    QbSdk.setDownloadWithoutWifi(true)
    QbSdk.setTbsLogClient(MemeTbsLogClient(BaseApplication.getApplication()))

    //强制使用系统内核：qcom 硬件或配置的品牌列表
    QbSdk.disableAutoCreateX5Webview()
    val flint = FlintCache.getFlint("force_brand_list", MutableList::class.java)
    // The hardware check wins, and the brand list is only consulted on non-qcom devices.
    // Build.BRAND must equal a list entry exactly.
    if (Build.HARDWARE.contains("qcom")) {
        QbSdk.forceSysWebView()
        LogUtils.i(TAG, "forceSysWebView")
    } else
        if (flint != null && flint.contains(Build.BRAND)) {
            QbSdk.forceSysWebView()
            LogUtils.i(TAG, Build.BRAND + "设备 forceSysWebView")
        }
}

fun replaceUrlWithParams(url: String): String {
    val params = mutableMapOf<String, String>()

    // An empty token or uid string leaves its placeholder in the URL, because the overload below
    // skips empty values.
    params[access_token] = UserUtils.accessToken
    params[uid] = UserUtils.userId.toString()
    params[t] = TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.MMddHHmm)
    params[platform] = "android"

    return replaceUrlWithParams(url, params)
}

/**
 * Returns url unchanged when params is null or url is empty. Each key that is found gets replaced
 * at every occurrence: "a?uid={uid}&p={platform}" with uid 42 gives "a?uid=42&p=android". Tokens
 * not in the map, such as {room_id}, stay as written.
 */
fun replaceUrlWithParams(url: String, params: Map<String, String>?): String {
    var endUrl = url
    if (params == null || TextUtils.isEmpty(url))
        return url

    for (key in params.keys) {
        if (endUrl.contains(key)) {
            val value = params[key]
            if (!TextUtils.isEmpty(value)) {
                endUrl = endUrl.replace(key, value!!)
            }
        }
    }
    return endUrl
}
