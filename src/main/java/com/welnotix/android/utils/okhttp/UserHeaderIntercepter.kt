/*
 * Adds common identification headers to every outgoing request: platform, platform info, package
 * name, business channel, the cached access token and the user agent. Login, registration and
 * token URLs, or any request when EnvironmentUtils.isIsUserAddHeader() is true, also get device
 * identifiers; all other requests have their device-id headers stripped. Requests to URLs
 * containing "memeyule" get an access_token query parameter when they lack one. Any failure while
 * proceeding is rethrown as an IOException.
 */
package com.welnotix.android.utils.okhttp

import android.content.Context
import android.os.Build

import com.ishumei.smantifraud.SmAntiFraud
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import java.io.IOException

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class UserHeaderIntercepter : Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {

        val originRequest = chain.request()

        val sUrl = originRequest.url.toString()

        val tmpUa = AppUtils.getUserAgent(BaseApplication.mContext)

        val newRequest = originRequest.newBuilder().apply {
            addHeader("platform", "Android")
            addHeader("platform-info", StringUtils.toHumanReadableAscii(getInfo()))
            addHeader(
                "packetName",
                BaseApplication.mContext.packageName
            )
            addHeader( //此处区分渠道
                "business-channels", com.welnotix.android.sdk.lib.util.EnvironmentUtils.getBusinessChannel()
            )
            // The header token comes from UserCache, while the query parameter added below uses
            // UserUtils.accessToken.
            addHeader("access_token", UserCache.accessToken)
            // A null user agent is sent as an empty header value.
            addHeader("User-Agent", tmpUa ?: "")

            // These are substring checks on the full URL string, query included.
            if (sUrl.contains("oauth2/quick_login") ||
                sUrl.contains("registers") ||
                sUrl.contains("oauth2/token") ||
                com.welnotix.android.sdk.lib.util.EnvironmentUtils.isIsUserAddHeader()
            ) {
                //X-Att-Deviceid--------app调用SDK获取DeviceId ID
               val x_att_deviceid = SmAntiFraud.getDeviceId()
                    addHeader("x-att-deviceid", x_att_deviceid)
                    addHeader(
                        "device_id",
                        com.welnotix.android.sdk.lib.util.EnvironmentUtils.GeneralParameters.getDeviceId()
                    )
                    addHeader(
                        "androidId",
                        com.welnotix.android.sdk.lib.util.EnvironmentUtils.Network.androidId()
                    )
                    addHeader("imei", EnvironmentUtils.Network.imei())

                // A null anonymousId becomes an empty string through orEmpty.
                val sensorsDataInstance =
                    SensorsDataAPI.sharedInstance(BaseApplication.getApplication() as Context?)
                addHeader(
                    "distinctId",
                    sensorsDataInstance.anonymousId.orEmpty()
                )
                    addHeader("mac", EnvironmentUtils.Network.wifiMac())
                    addHeader("oaid", AppUtils.getOaid())
                    addHeader("deviceName", com.welnotix.android.sdk.lib.util.EnvironmentUtils.getDeviceDetailName())
                } else {
                // No device headers are added on this branch; these calls only remove ones already
                // on the request.
                removeHeader("device-id")
                removeHeader("device_id")
            }

            //如果是为memeyule的请求，但不是web socket请求或者token请求，添加access_token，这样若token刷新，则能替换新的token
            val requestUrl: HttpUrl = originRequest.url
            if (sUrl.contains("memeyule") && !sUrl.contains("ws.memeyule") && !sUrl.contains("oauth2/token")
            ) {
                // An existing token parameter is left as it is, so the query never holds two
                // access_token values.
                if (requestUrl.queryParameter("access_token") == null) {
                    val newUrl: HttpUrl =
                        requestUrl.newBuilder()
                            .addQueryParameter("access_token", UserUtils.accessToken)
                            .build()
                    url(newUrl)
                }
            }}.build()

        // Throwable is caught, so runtime errors also reach callers as an IOException with the
        // original as its cause.
        return try {
            chain.proceed(newRequest)
        }catch (e: Throwable){
            throw  IOException("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~",e)
        }

    }


    fun getInfo(): String {
        // Builds a string such as "MEME(<release>,<package>,<version>)".
        return "MEME(" + Build.VERSION.RELEASE + "," + com.welnotix.android.sdk.lib.util.EnvironmentUtils.getPackageName() + "," + com.welnotix.android.sdk.lib.util.EnvironmentUtils.Config.getProcessAppVersion() + ")"
    }

}
