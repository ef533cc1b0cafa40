/*
 * An OkHttp interceptor that watches requests carrying the cached access token, either inside the
 * URL or in an access_token header, and retries them once with a fresh token when the reply is
 * HTTP 401 or a JSON body whose code equals ACCESS_TOKEN_EXPIRED. To read that code it buffers the
 * whole body, unzipping a gzip copy if needed, while leaving the original bytes unread for the
 * caller. A new token comes from getValidAccessToken. That method is synchronized and skips the
 * network when the cached token result was updated within the last 30 seconds. Otherwise it calls
 * requestNewToken, which makes a blocking refresh call and stores the result in Cache. Requests
 * without the token, or when no token is cached, pass straight through.
 */
package com.welnotix.android.framework.utils.okhttp

import android.text.TextUtils

import androidx.annotation.RequiresApi

import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.framework.modules.global.GlobalModule
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils

import java.io.EOFException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.HashMap

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response

import okio.Buffer
import okio.GzipSource

import org.json.JSONObject

class TokenRefreshIntercepter : Interceptor {

    private val logTag = "refreshToken"

    /**
     * 刷新token
     */
    private fun requestNewToken() {
        // With no refresh token nothing is requested, so callers of getValidAccessToken get back
        // whatever UserUtils.accessToken already holds.
        val refreshToken = UserUtils.getRefreshToken()
        if (StringUtils.isEmpty(refreshToken)) {
            LogUtils.i(logTag, "refreshToken为空，${Thread.currentThread()}")
        } else {
            val param = HashMap<String, String>().apply {
                // The location fields are sent only when both the full province and the full
                // address are non-empty; otherwise the map holds just the three grant fields.
                if (!TextUtils.isEmpty(GlobalModule.LOCATION_FULL_PROVINCE) && !TextUtils.isEmpty(GlobalModule.LOCATION_FULL_ADRESS)) {
                    put("grant_type", "refresh_token")
                    put("scope", "ANDROID")
                    put("refresh_token", refreshToken)
                    put("lon", GlobalModule.LOCATION_LON.toString())
                    put("lat", GlobalModule.LOCATION_LAT.toString())
                    put("country", GlobalModule.LOCATION_COUNTRY)
                    put("province", GlobalModule.LOCATION_FULL_PROVINCE)
                    put("city", GlobalModule.LOCATION_CITY)
                    put("district", GlobalModule.LOCATION_DISTRICT)
                    put("address", GlobalModule.LOCATION_FULL_ADRESS)
                } else {
                    put("grant_type", "refresh_token")
                    put("scope", "ANDROID")
                    put("refresh_token", refreshToken)
                }
            }
            // execute() is synchronous, so the OkHttp thread running intercept blocks until the
            // refresh call returns.
            val response = RetrofitManager.getApiService(APIConfig.getAPIHost_UserCenter(), ApiHostService::class.java)
                .refreshToken(param)
                .call.execute()
            // On an HTTP failure or a null body nothing is stored in Cache, and the retry goes out
            // with the token that UserUtils.accessToken still returns.
            if (response.isSuccessful) {
                response.body()?.let {
                    it.update()
                    //更新cache文件缓存中的accessToken
                    Cache.setAccessTokenResult(it)
                    LogUtils.i(logTag, "requestToken成功，token:${it.accessToken}")
                }
            } else {
                LogUtils.i(logTag, "requestToken失败，$response")
            }
        }
    }

    /**
     * 获取有效的accessToken
     * 如果上一次刷新在30秒内，那么直接使用缓存的
     * 否则请求刷新
     */
    @Synchronized
    fun getValidAccessToken(): String {
        val accessTokenResult = Cache.getAccessTokenResult()
        // Example: if updateTime is 20 s old, then 20000 <= 30000 and the token is returned
        // without a network call; at 31 s old a refresh runs. Because the method is synchronized,
        // threads queued behind a refresh see the new updateTime.
        return if ((System.currentTimeMillis() - accessTokenResult.updateTime) <= 30 * 1000) {
            LogUtils.i(logTag, "本地token已经在30秒内刷新，Cache:${UserUtils.accessToken}")
            UserUtils.accessToken
        } else {
            requestNewToken()
            UserUtils.accessToken
        }
    }


    // 只检查开头最多64字节、16个码点
    fun Buffer.isPlainText(): Boolean {
        try {
            val prefix = Buffer()
            // Example: a 10-byte body copies 10 bytes and a 1000-byte body copies 64. copyTo
            // leaves the original buffer unread.
            val byteCount = this.size.coerceAtMost(64)
            this.copyTo(prefix, 0, byteCount)
            var i = 0
            while (i < 16) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                // Control characters such as NUL mark the body as binary, while tab, newline and
                // carriage return are still accepted as text.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
                i++
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }
    }

    @RequiresApi(19)
    override fun intercept(chain: Interceptor.Chain): Response {
        //获取之前储存在本地的accessToken的值
        val cachedAccessToken = UserUtils.accessToken
        //原本的请求
        var oldRequest = chain.request()
        //原本的url字符串
        val urlStr = oldRequest.url.toString()
        //原本的请求头
        val oldHeader = oldRequest.headers
        // With no cached token the body is never inspected, and the request simply proceeds at the
        // final return.
        if (!TextUtils.isEmpty(cachedAccessToken)) {
            //url中是否包含token
            val containToken = if (urlStr.contains(cachedAccessToken!!)) {
                LogUtils.i(logTag, "url中包含token:$urlStr")
                true
            } else false
            val containTokenHeader = !TextUtils.isEmpty(oldHeader["access_token"])
            if (containToken || containTokenHeader) {
                // 1.通过chain把请求request发出去，并返回Http响应response
                val response = chain.proceed(oldRequest)
                // 2.从response中获取响应体中的token错误码
                val responseBody = response.body!!
                val contentLength = responseBody.contentLength()
                val source = responseBody.source()
                // This pulls the entire body into the source's own buffer without consuming it, so
                // the caller can still read every byte of the returned response.
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                var buffer = source.buffer
                var charset: Charset? = null
                if ("gzip".equals(response.headers["Content-Encoding"], ignoreCase = true)) { //返回数据被压缩，需要解压
                    // A clone is decompressed so the shared buffer stays intact; from here on,
                    // buffer refers to the unzipped copy.
                    GzipSource(buffer.clone()).use { gzippedResponseBody ->
                        buffer = Buffer()
                        buffer.writeAll(gzippedResponseBody)
                    }
                }
                var contentType: MediaType? = null
                contentType = responseBody.contentType()
                LogUtils.i(logTag, "contentType：$contentType")
                // Bodies that do not look like text are returned unchanged, with no token check.
                if (!buffer.isPlainText()) {
                    LogUtils.i(logTag, "<-- END HTTP  not Utf8")
                    return response
                }
                if (contentType != null) {
                    // The charset comes from Content-Type, and UTF-8 is used when the header names
                    // none.
                    charset = contentType.charset(StandardCharsets.UTF_8)
                }
                if (charset == null) {
                    charset = StandardCharsets.UTF_8
                }
                // 读取顶层的响应结果
                val result = if (contentLength != 0L) {
                    buffer.clone()
                        .readString(charset!!)
                } else ""
                var tokenExpired = false

                if (!TextUtils.isEmpty(result)) {
                    LogUtils.i(logTag, "responseJson：$result")
                    try {
                        val jsonObject = JSONObject(result)
                        // optInt yields 0 when "code" is missing or not numeric. Text that is not
                        // JSON throws, the exception is ignored, and tokenExpired stays false.
                        val resultCode = jsonObject.optInt("code")
                        LogUtils.i(logTag, "response：code:$resultCode")
                        if (resultCode == ResultCode.ACCESS_TOKEN_EXPIRED.code) {
                            tokenExpired = true
                        }
                    } catch (ignored: Exception) {
                    }
                }
                //401错误或token过期时刷新token，否则直接返回响应
                if (response.code == ResultCode.ERROR_CODE_401.code || tokenExpired) {
                    //发送网络请求去刷新accessToken
                    LogUtils.e(logTag, "token错误：response返回：$response\n接口返回：$result")
                    // The new token is obtained before the failed response is closed; the response
                    // is not returned after this point.
                    val newToken = getValidAccessToken()
                    // Closing the failed response releases its connection before the retry.
                    response.close()
                    if (containToken) {
                        // Every occurrence of the old token string in the URL is replaced.
                        val newUrl = oldRequest.url.toString().replace(cachedAccessToken, newToken)
                        oldRequest = oldRequest.newBuilder().url(newUrl).build()
                    }
                    if (containTokenHeader) {
                        // Removing the header before adding it leaves exactly one access_token
                        // header.
                        oldRequest = oldRequest.newBuilder().removeHeader("access_token").addHeader("access_token", newToken).build()
                    }
                    LogUtils.i(logTag, "newToken:$newToken----替换完成：$oldRequest")
                } else {
                    // Responses with any other status or code go back to the caller with their
                    // body intact.
                    return response
                }
            }
        }
        // This serves both pass-through requests and the retry. The retried response is returned
        // without another token check, so at most one retry happens per call.
        return chain.proceed(oldRequest)
    }

}
