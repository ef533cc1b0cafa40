/*
 * Adds platform, version and user-agent headers to every OkHttp request, and adds device
 * identifiers only for login, registration and token URLs or in a debug environment. Other
 * requests have their device-id headers stripped instead.
 */
package com.welnotix.android.framework.utils.okhttp

import android.os.Build
import com.ishumei.smantifraud.SmAntiFraud
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.utils.AppUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * request拦截器
 */
class UserHeaderIntercepter : Interceptor {


    /**
     * Joins the OS release, app version and channel with commas inside MEME(...), giving a value
     * like MEME(13,<version>,<channel>).
     */
    fun getPlatformInfo() =
            "MEME(${Build.VERSION.RELEASE},${EnvironmentUtils.getAppVersion()},${EnvironmentUtils.Config.getChannel()})"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        val userAgent = AppUtils.getUserAgent(BaseApplication.appContext)
        val builder = request.newBuilder()
        // “platform”: "Android"
        builder.addHeader("platform", "Android")
        builder.addHeader("platform-info", getPlatformInfo())
        // A null user agent still sends the header, with an empty value.
        builder.addHeader("User-Agent", userAgent ?: "")
        //登录、注册等需要风控接口添加deviceId
        if ((url.contains("oauth2/quick_login") ||
                        url.contains("registers")) ||
                (url.contains("oauth2/token")) || EnvironmentUtils.isDebugEnvironment()) {
            // Reached when the full URL contains one of the three fragments anywhere, query string
            // included, or in any debug environment.
            builder.addHeader("x-att-deviceid", SmAntiFraud.getDeviceId())
                    .addHeader("device_id", EnvironmentUtils.GeneralParameters.getDeviceId())
                    .addHeader("androidId", EnvironmentUtils.Network.androidId())
                    .addHeader("imei", EnvironmentUtils.Network.imei())
                    .addHeader("business-channels", EnvironmentUtils.getBusinessChannel())
                    .addHeader("mac", EnvironmentUtils.Network.wifiMac())
                    .addHeader("oaid", AppUtils.getOaid())
        } else {
            // Both spellings are removed, so a device id set earlier on the request goes only to
            // the endpoints matched above.
            builder.removeHeader("device-id")
            builder.removeHeader("device_id")
        }
        // Any Throwable from the rest of the chain, including runtime exceptions, is rethrown as
        // an IOException that names the request URL.
        return try {
            chain.proceed(builder.build())
        } catch (throwable: Throwable) {
            throw IOException("SafeGuarded when requesting  ${request.url}", throwable)
        }
    }
}
