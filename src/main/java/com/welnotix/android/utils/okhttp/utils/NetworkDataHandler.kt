package com.welnotix.android.utils.okhttp.utils

import com.welnotix.android.utils.okhttp.data.InspectorRequest
import com.welnotix.android.utils.okhttp.data.InspectorResponse
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.GZIPInputStream

/**
 * Records what NetworkInterceptor sees of each call into the inspector's pool (IDataPoolHandleImpl):
 * the request, then the response's status, and last its body, its size and how long the call took.
 */
class NetworkDataHandler {

    /** The inspector records only in test mode, as the pool does. */
    val isEnabled: Boolean
        get() = IDataPoolHandleImpl.isTest

    fun nextRequestId(): String = sRequestId.getAndIncrement().toString()

    fun saveInspectorRequest(request: InspectorRequest) {
        val feed = IDataPoolHandleImpl.getNetworkFeedModel(request.requestId()) ?: return
        feed.url = request.url()
        feed.method = request.method()
        try {
            request.body()
        } catch (e: IOException) {
            feed.requestBody = e.toString()
        }
    }

    fun saveInspectorResponse(response: InspectorResponse) {
        val feed = IDataPoolHandleImpl.getNetworkFeedModel(response.requestId()) ?: return
        feed.status = response.statusCode()
        if (feed.url == null) {
            feed.url = response.url()
        }
    }

    /**
     * Reads the whole response body and keeps it (unzipped when the server sent it gzipped) with
     * its size, type and the call's time; the caller gets the same bytes back to read in place of
     * the consumed stream, or null when nothing is recorded.
     */
    fun saveInterpretResponseStream(
        requestId: String,
        responseType: String?,
        isGzip: String?,
        inputStream: InputStream
    ): InputStream? {
        val feed = IDataPoolHandleImpl.getNetworkFeedModel(requestId) ?: return null
        val bytes = inputStream.use { it.readBytes() }
        feed.contentType = responseType
        feed.size = bytes.size.toLong()
        feed.costTime = System.currentTimeMillis() - feed.createTime
        feed.responseBody = try {
            val plain = if ("gzip".equals(isGzip, ignoreCase = true)) {
                GZIPInputStream(ByteArrayInputStream(bytes)).use { it.readBytes() }
            } else {
                bytes
            }
            String(plain, Charsets.UTF_8)
        } catch (e: IOException) {
            e.toString()
        }
        return ByteArrayInputStream(bytes)
    }

    companion object {
        private val sRequestId = AtomicInteger(1)
    }
}
