/*
 * Sends requests that carry an access token, either as an "access_token" query parameter or as a
 * header, and checks the response for expiry: an HTTP code equal to ResultCode.ERROR_CODE_401 or a
 * JSON body whose "code" equals ResultCode.ACCESS_TOKEN_EXPIRED. On expiry it gets a new token
 * through a synchronous refresh-token call, puts that token into the request and proceeds once
 * more. Threads that hit expiry share the haveGetNewToken flag under this object's lock, so a
 * thread whose token was already replaced by another thread reuses the stored token instead of
 * refreshing again. A retry counter in UserUtils rises on every refresh attempt, and once it
 * reaches 5 the failing response is returned as-is.
 */
package com.welnotix.android.utils.okhttp

import android.text.TextUtils

import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.AccessTokenResult
import com.welnotix.android.modules.global.GlobalModule
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService

import java.io.EOFException
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.HashMap

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer
import okio.GzipSource

import org.json.JSONObject

/**
 * OkHttp的拦截器，刷新token。
 */
class TokenRefreshIntercepter : Interceptor {
    /**
     * Set only after a refresh stored a non-empty token; it is cleared in intercept and read in
     * getNewToken, both under this object's lock.
     */
    @Volatile
    var haveGetNewToken = false

    val TAG = "refreshToken"

    override fun intercept(chain: Interceptor.Chain): Response {
        // Snapshot of the token this request uses, compared after a failure to see whether another
        // thread has replaced it since.
        val currentToken = UserUtils.accessToken

        LogUtils.i(
            TAG,
            "current-----token exists:${!TextUtils.isEmpty(currentToken)}   currentThread：${Thread.currentThread().name}"
        )
        val originRequest = chain.request()
        var request = originRequest
        val url = originRequest.url.toString()
        val headers = originRequest.headers
        // Requests with no stored token, or to the host in checkWhiteList, pass straight through
        // with no expiry check.
        if (TextUtils.isEmpty(currentToken) || checkWhiteList(url)) {//没有token，或者是白名单，直接走
            return chain.proceed(request)
        } else {
            //先看看是不是Url中包含token 或者 header中是否包含token
            val needUrlCheck: Boolean = request.url.queryParameter("access_token") != null
            // Swaps a stale URL token for the current stored one before the first send; the header
            // token is not rewritten at this point.
            if (needUrlCheck) {
                LogUtils.i(TAG, "url contains token:$url")
                request = replaceRequestUrlContainAccessToken(
                    originRequest,
                    currentToken
                )
            }
            val needHeaderCheck = !TextUtils.isEmpty(headers.get("access_token"))
            if (needUrlCheck || needHeaderCheck) {
                val response = chain.proceed(request)
                val responseBody = response.body!!
                val contentLength = responseBody.contentLength()
                val source = responseBody.source()
                // Buffering the whole body lets it be read through clones while the response body
                // stays unread for the caller.
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                var buffer = source.buffer
                if ("gzip".equals(response.header("Content-Encoding"), ignoreCase = true)) {
                    // Decompresses a clone, so the gzip bytes in the response are left intact for
                    // downstream readers.
                    GzipSource(buffer.clone()).use { gzippedResponseBody ->
                        buffer = Buffer()
                        buffer.writeAll(gzippedResponseBody)
                    }
                }
                val contentType = responseBody.contentType()
                val charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                LogUtils.i(TAG, "contentType：$contentType")
                // Bodies that look binary are returned without any expiry check.
                if (!buffer.isProbablyUtf8()) {
                    LogUtils.i(TAG, "<-- END HTTP  not Utf8")
                    return response
                }
                var responseJson: String? = ""
                // Only a declared length of 0 skips reading; an unknown length (-1) is still read.
                if (contentLength != 0L) {
                    responseJson = buffer.clone().readString(charset)
                }

                var isAccessTokenExpired = false
                if (!TextUtils.isEmpty(responseJson)) {
                    LogUtils.i(TAG, "responseJson：$responseJson")
                    // A body that is not JSON is ignored, leaving isAccessTokenExpired false, so
                    // only the HTTP code can trigger a refresh.
                    try {
                        val parseObject = JSONObject(responseJson)
                        val code = parseObject.optInt("code")
                        LogUtils.i(TAG, "response：code:$code")
                        isAccessTokenExpired = (code == ResultCode.ACCESS_TOKEN_EXPIRED.code)
                    } catch (e: Exception) {
                    }
                }
                if (response.code == ResultCode.ERROR_CODE_401.code || isAccessTokenExpired) {
                    LogUtils.e(TAG, "token error---response：$response\ncallback：$responseJson")
                    synchronized(this) {
                        // If the stored token still equals the one this request used, no other
                        // thread has refreshed yet, so the flag is cleared to force a real
                        // refresh. Otherwise the flag stays set and getNewToken returns the
                        // already refreshed token.
                        if (currentToken == UserUtils.accessToken) {
                            haveGetNewToken = false
                        }
                    }
                    // An IOException from the refresh call propagates out of intercept.
                    var newToken = getNewToken()
                    //再加一个retry次数的限制，防止服务端一直返回401或者过期的情况
                    if (UserUtils.getTokenRetryCount().get() >= 5) {
                        //超过重试限制直接走
                        LogUtils.e(
                            TAG,
                            "token error：retry over ${UserUtils.getTokenRetryCount().get()}"
                        )
                        // The counter is checked only after the refresh attempt, so the fifth
                        // attempt still runs before the failing response is returned unclosed.
                        return response
                    }
                    // The first response must be closed before chain.proceed is called again for
                    // the retry.
                    response.close()
                    val reportContent = "\u8bf7\u6c42url ${url} \u65f6\uff0ccode 401"
                    //原始请求且过期的请求 url 上报
                    val reportMessage =
                        LogUtils.getStackTrace(
                            Exception(reportContent)
                        )
                    MemeReporter.instance.reportEvent(
                        "login",
                        "request_url_expired",
                        reportMessage
                    )
                    //需要替换url中的token
                    if (needUrlCheck) {
                        // The request already holds currentToken from the first rewrite, so this
                        // replaces it with newToken.
                        request = replaceRequestUrlContainAccessToken(request, newToken)
                    }
                    //需要替换header中的token
                    if (needHeaderCheck) {
                        //替换header中的token
                        request = request.newBuilder()
                            .removeHeader("access_token")
                            .addHeader("access_token", newToken).build()
                    }
                } else {
                    // Responses that are not expired are returned with their buffered body still
                    // unread.
                    return response
                }

            }
        }
        // Reached by the rebuilt retry request and by requests that carry a token neither in the
        // URL nor in a header.
        return chain.proceed(request)
    }

    private fun checkWhiteList(url: String): Boolean {
        return url.contains("https://oapi.dingtalk.com")
    }

    /**
     * Returns the same request when the URL has no token parameter or already holds newToken. The
     * swap is a plain string replace over the whole URL, for example "?access_token=abc" becomes
     * "?access_token=xyz".
     */
    private fun replaceRequestUrlContainAccessToken(
        request: Request,
        newToken: String
    ): Request {
        var newRequest = request
        val oldToken: String? = newRequest.url.queryParameter("access_token")
        if (oldToken != null && oldToken != newToken) {
            var oldUrl: String = newRequest.url.toString()
            oldUrl = oldUrl.replace(oldToken, newToken)
            LogUtils.i(
                TAG,
                "**********token error replaceRequestUrlContainAccessToken : exchange token"
            )
            newRequest = newRequest.newBuilder().url(oldUrl).build()
        }
        return newRequest
    }


    /**
     * 获取最新的token
     */
    @Synchronized
    @Throws(IOException::class)
    fun getNewToken(): String {
        // A refresh already stored a token that has not been marked stale, so it is returned
        // without a network call.
        if (haveGetNewToken) {
            LogUtils.i(TAG, "本地token已经在刷新")
            return UserUtils.accessToken
        }
        requestToken()
        return UserUtils.accessToken
    }

    @Throws(IOException::class)
    private fun requestToken() {
        val refreshToken = UserUtils.refreshTtoken
        LogUtils.i(TAG, "getNewToken，try get token，has refreshToken:${!StringUtils.isEmpty(refreshToken)}")
        //refreshToken可能会为null或者空字符串
        if (!StringUtils.isEmpty(refreshToken)) {
            //RefreshToken存在，刷新token
            val tokenMap = HashMap<String, String>()
            //有位置信息时一并上传，否则只传基本参数
            if (!TextUtils.isEmpty(GlobalModule.LOCATION_FULL_PROVINCE)
                && !TextUtils.isEmpty(GlobalModule.LOCATION_FULL_ADRESS)
            ) {
                // Location fields are sent only when both the province and the full address are
                // non-empty.
                tokenMap["grant_type"] = "refresh_token"
                tokenMap["scope"] = "ANDROID"
                tokenMap["refresh_token"] = refreshToken
                tokenMap["lon"] = GlobalModule.LOCATION_LON.toString()
                tokenMap["lat"] = GlobalModule.LOCATION_LAT.toString()
                tokenMap["country"] = GlobalModule.LOCATION_COUNTRY
                tokenMap["province"] = GlobalModule.LOCATION_FULL_PROVINCE
                tokenMap["city"] = GlobalModule.LOCATION_CITY
                tokenMap["district"] = GlobalModule.LOCATION_DISTRICT
                tokenMap["address"] = GlobalModule.LOCATION_FULL_ADRESS
            } else {
                tokenMap["grant_type"] = "refresh_token"
                tokenMap["scope"] = "ANDROID"
                tokenMap["refresh_token"] = refreshToken
            }
            val apiHostService = RetrofitManager.getApiService(
                APIConfig.getAPIHost_UserCenter_V3(),
                ApiHostService::class.java
            )
            // Runs synchronously on the interceptor's thread while getNewToken holds the lock, so
            // other expiring requests wait for it.
            val response = apiHostService.refreshToken(tokenMap).call.execute()
            if (response.isSuccessful) {
                val accessTokenResult: AccessTokenResult? = response.body()
                if (accessTokenResult != null) {
                    val token = accessTokenResult.accessToken
                    if (token != null && token.isNotEmpty()) {
                        accessTokenResult.enMobile = ""
                        accessTokenResult.isSecurityChecks = true
                        // getNewToken then reads the token back through UserUtils.accessToken.
                        accessTokenResult.update()
                        LogUtils.i(TAG, "requestToken成功")
                        // A failed or empty refresh leaves the flag false, so the next expiry
                        // tries again.
                        haveGetNewToken = true
                    }
                }
            } else {
                LogUtils.i(TAG, "requestToken失败，$response")
            }
        } else {
            LogUtils.i(TAG, "refreshToken为空，${Thread.currentThread()}")
        }
        // Counts every attempt, including failed ones and a missing refresh token.
        UserUtils.getTokenRetryCount().incrementAndGet()
    }

    /**
     * Copies at most the first 64 bytes and decodes up to 16 code points, treating any
     * non-whitespace control character as binary. For example, a 10-byte body copies all 10 bytes.
     */
    internal fun Buffer.isProbablyUtf8(): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (size < 64) size else 64
            copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }

    }
}
