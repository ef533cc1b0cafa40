/*
 * Holds app environment values: a config map loaded from Config.getConfigMap(), read by getters
 * that fall back to fixed defaults, plus cached version, MAC and channel strings. initEnvironment
 * must run first, because mContext is lateinit and the context-based getters fail until it is set.
 * checkReleaseDebug can turn test mode on at runtime by writing into the same map.
 */
package com.welnotix.android.utils.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Environment
import android.webkit.WebSettings
import com.meituan.android.walle.WalleChannelReader
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.util.EnvironmentUtils.Config
import com.welnotix.android.sdk.lib.util.TimeUtils
import java.io.File
import java.io.IOException
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws

@SuppressLint("all")
object EnvironmentUtils {
    private var mAppVersion: String? = null
    private var mMac: String? = null
    private var mUserAgent: String? = null

    /**
     * test,debug 模式配置
     */
    private var mConfigMap = mutableMapOf<String, String>()

    lateinit var mContext: Context

    private var mChannel: String? = null

    fun initEnvironment(context: Context) {
        // Replacing the map discards any TEST_MODE flag that an earlier checkReleaseDebug call
        // wrote.
        initConfig(context)
        mContext = context
    }

    private fun initConfig(context: Context) {
        mConfigMap = Config.getConfigMap()
    }

    private const val TEST_MODE = "test_mode"
    private const val AUTO_TEST_ADDRESS = "auto_test_mode"
    private const val APP_BUILD_TIME = "app_build_time"

    private const val VERSION_NAME = "version_name"
    private const val APP_ID = "app_id"
    private const val APP_VERSION = "app_version"
    private const val CHANNEL_ID = "channel_id"

    private const val APP_GREY_VERSION = "app_grey_version"

    @JvmStatic
    fun isTestMode(): Boolean {
        // An absent key reads as "false". toBoolean accepts "true" in any letter case and treats
        // anything else as false.
        return (mConfigMap[TEST_MODE] ?: "false").toBoolean()
    }

    /**
     * 灰度版本号，未配置时取进程版本号
     */
    fun getGreyVersion(): String {
        return mConfigMap[APP_GREY_VERSION] ?: getProcessAppVersion()
    }

    private fun getAppVersion(): String {
        return mConfigMap[APP_VERSION] ?: "1.0.0"
    }

    fun getAppId(): String {
        return mConfigMap[APP_ID] ?: "release"
    }

    fun getVersion(): String {
        return mConfigMap[VERSION_NAME] ?: "正式版"
    }

    fun getAppBuildTime(): String {
        return mConfigMap[APP_BUILD_TIME] ?: "release"
    }

    fun getAutoTestAddress(): Boolean {
        return (mConfigMap[AUTO_TEST_ADDRESS] ?: "false").toBoolean()
    }

    fun getPackageName(): String {
        return mContext.packageName
    }

    fun getProcessAppVersion(): String {
        // Computed once and then cached. For example, "3.2.1_12345678" (14 characters) gives
        // lastIndex 6 and substring(0, 5) = "3.2.1". The default "1.0.0", or any value of up to 8
        // characters, yields "1.0.0".
        if (mAppVersion == null) {
            val appversion = getAppVersion();
            val lastIndex = appversion.length - 8
            // 去掉版本号末尾的 9 个字符
            mAppVersion = if (lastIndex > 0) appversion.substring(0, lastIndex - 1) else "1.0.0"
        }
        return mAppVersion!!
    }

    /**
     * 外部存储中存在当天的 party- 目录时开启测试模式
     */
    @Throws(IOException::class)
    fun checkReleaseDebug(): Boolean {
        ActivityManager.mApp
        // The directory is named party- plus today's date in YYYY_MM_DD format, under external
        // storage. getCanonicalPath can throw IOException, which propagates to the caller.
        val path = File(Environment.getExternalStorageDirectory().getCanonicalPath(),
                "party-" + TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYY_MM_DD))
        if (path.exists() && path.isDirectory()) {
            // After this write, isTestMode() returns true until the map is replaced.
            mConfigMap[EnvironmentUtils.TEST_MODE] = "true"
            return true
        }
        return false
    }

    @JvmStatic
    fun getPackageInfoVersionName(): String {
        var version = ""
        // Any failure, such as the package not being found, leaves version as the empty string.
        try {
            val pm = mContext.packageManager
            val packageInfo = pm.getPackageInfo(mContext.packageName, 0)
            version = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return version
    }

    @Throws(Exception::class)
    private fun getVersionName(): String {
        var versionName = ""
        try {
            val packageManager = mContext.packageManager
            val packageInfo = packageManager.getPackageInfo(getPackageName(), 0)
            versionName = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionName
    }

    fun getChannel(): String {
        return mConfigMap[CHANNEL_ID] ?: "Channel_0001"
    }

    fun getBusinessChannel(): String {
        // Lookup order: the Walle channel from the APK first, then CHANNEL_ID from config, whose
        // fallback is "Channel_0001". Only an empty configured value reaches the literal "null". A
        // non-empty result is kept in mChannel and reused.
        if (mChannel.isNullOrEmpty()) {
            mChannel = WalleChannelReader.getChannel(mContext)
        }
        if (mChannel.isNullOrEmpty())
            mChannel = getChannel()
        if (mChannel.isNullOrEmpty())
            return "null"
        return mChannel!!
    }

    fun getMac(): String {
        if (mMac == null)
            mMac = DevicesConfig.getMacAddress()
        return mMac!!
    }

    fun getUserAgent(): String {
        mUserAgent?.apply {
            return this
        }

        var userAgent = ""
        try {
            // Falls back to the http.agent system property below API 17 or when WebSettings
            // throws. If that property is null, the agent stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(mContext)
            } else {
                System.getProperty("http.agent")?.let { userAgent = it }
            }
        } catch (e: Exception) {
            System.getProperty("http.agent")?.let { userAgent = it }
        }

        // 非可见 ASCII 字符转成 \\uXXXX
        val sb = StringBuffer()
        val length = userAgent.length
        for (i in 0 until length) {
            val c = userAgent[i]
            if (c.toInt() <= 0x1F || c.toInt() >= 0x7F) {
                sb.append(String.format("\\u%04x", c.toInt()))
            } else {
                sb.append(c)
            }
        }

        return sb.toString()
    }

    fun getCustomUserAgentExt(): String {
        val version = Build.VERSION.RELEASE
        // Example result: "<agent>, MEME(Android 13, com.welnotix.android 3.2.1)".
        return getUserAgent() + String.format(", MEME(Android %s, %s %s)", version, getPackageName(), getProcessAppVersion())
    }

    fun getShowVersion(): String {
        return getProcessAppVersion()
    }
}
