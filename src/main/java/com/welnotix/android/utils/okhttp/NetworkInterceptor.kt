/*
 * An OkHttp interceptor that, when the handler is enabled and the URL lacks a listed image or
 * video ending, gives each call a request id and records it. It records the request, response,
 * connection and timeouts through NetworkDataHandler and a feed model. It may also swap the
 * response body for one wrapping a stream the handler returns. Other calls simply proceed down the
 * chain.
 */
package com.welnotix.android.utils.okhttp

import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.okhttp.data.ForwardingResponseBody
import com.welnotix.android.utils.okhttp.data.OkHttpInspectorRequest
import com.welnotix.android.utils.okhttp.data.OkHttpInspectorResponse
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl
import com.welnotix.android.utils.okhttp.utils.NetworkDataHandler
import com.welnotix.android.utils.okhttp.utils.RequestBodyHelper
import java.io.InputStream
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 *  Function:
 *  OkHttp 日志拦截器 对数据加工处理
 */
class NetworkInterceptor : Interceptor {

    private val mNetworkDataHandler: NetworkDataHandler = NetworkDataHandler()

    /**
     * Holds the URL of the latest request; it is read and written only inside the synchronized
     * block in intercept.
     */
    private var url: String = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // checkUrl reads the shared field, so it is set and checked under one lock; this keeps a
        // concurrent call from replacing it in between.
        val isMedia = synchronized(this) {
            url = request.url.toString()
            checkUrl()
        }
        if (mNetworkDataHandler.isEnabled && !isMedia
        ) {
            val requestId = mNetworkDataHandler.nextRequestId()
            LogUtils.i(TAG, "-----requestId-----$requestId")
            // When no feed model exists for this id, the URL and timeout fields are simply not
            // recorded.
            val networkFeedModel = IDataPoolHandleImpl.getNetworkFeedModel(requestId)
            networkFeedModel?.apply {
                CURL = request.url.toString()
            }
            val requestHelper = RequestBodyHelper(requestId)
            val inspectorRequest = OkHttpInspectorRequest(requestId, request, requestHelper)
            mNetworkDataHandler.saveInspectorRequest(inspectorRequest)
            var response = response(chain, request)
            // saveData runs only after the chain has proceeded and only when the helper reports a
            // body.
            if (requestHelper.hasBody()) {
                requestHelper.saveData()
            }
            val interpretResponseStream: InputStream?
            val connection = chain.connection()
            val connectTimeoutMillis: Int = chain.connectTimeoutMillis()
            networkFeedModel?.connectTimeoutMillis = connectTimeoutMillis
            val inspectorResponse =
                OkHttpInspectorResponse(requestId, request, response, connection)
            mNetworkDataHandler.saveInspectorResponse(inspectorResponse)
            val body = response.body
            val contentType = body?.contentType()
            val inputStream = body?.byteStream()
            // The !! means a response whose body is null throws here.
            interpretResponseStream = mNetworkDataHandler.saveInterpretResponseStream(
                requestId = requestId,
                responseType = contentType?.subtype,
                isGzip = response.header("Content-Encoding"),
                inputStream!!
            )
            // With a non-null stream, the response is rebuilt so later readers consume
            // ForwardingResponseBody; with null, the original response is returned unchanged.
            if (interpretResponseStream != null) {
                response = response.newBuilder()
                    .body(ForwardingResponseBody(body, interpretResponseStream))
                    .build()
            }
            val readTimeoutMillis: Int = chain.readTimeoutMillis()
            val writeTimeoutMillis: Int = chain.writeTimeoutMillis()

            networkFeedModel?.readTimeoutMillis = readTimeoutMillis
            networkFeedModel?.writeTimeoutMillis = writeTimeoutMillis
            return response
        } else {
            return response(chain, request)
        }
    }

    private fun checkUrl(): Boolean {
        return url.endsWith(".png")
                || url.endsWith(".jpg")
                || url.endsWith(".jpeg")
                || url.endsWith(".gif")
                || url.endsWith("svga")
                || url.endsWith("mp4")
    }

    private fun response(chain: Interceptor.Chain, request: Request): Response {
        return chain.proceed(request)
    }
    companion object {
        const val TAG = "NetworkInterceptor"
    }
}
