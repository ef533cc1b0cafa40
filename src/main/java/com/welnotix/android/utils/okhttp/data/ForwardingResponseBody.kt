/*
 * Response body that reports the wrapped body's content type and length but serves its bytes from
 * a separate stream, buffered once at construction so every source() call returns the same reader.
 */
package com.welnotix.android.utils.okhttp.data

import java.io.InputStream

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.BufferedSource
import okio.buffer
import okio.source

class ForwardingResponseBody(private val mBody: ResponseBody?, interceptedStream: InputStream?) :
    ResponseBody() {
    private val mInterceptedSource: BufferedSource

    init {
        this.mInterceptedSource = interceptedStream!!.source().buffer()
    }

    override fun contentType(): MediaType? {
        return mBody!!.contentType()
    }

    override fun contentLength(): Long {
        return mBody!!.contentLength()
    }

    override fun source(): BufferedSource {
        return mInterceptedSource
    }
}
