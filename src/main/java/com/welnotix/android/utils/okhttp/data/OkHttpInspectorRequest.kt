/*
 * Wraps an OkHttp Request behind InspectorRequest, so the recorder reads the id, URL, method and
 * headers (by index) without handling OkHttp types.
 */
package com.welnotix.android.utils.okhttp.data

import com.welnotix.android.utils.okhttp.utils.RequestBodyHelper
import okhttp3.Request
import okio.Buffer

/**
 * The inspector's view of an OkHttp request; body() copies the request body into the call's
 * RequestBodyHelper as well as returning it.
 */
class OkHttpInspectorRequest(
    private val requestId: String,
    private val request: Request,
    private val requestBodyHelper: RequestBodyHelper
) : InspectorRequest {

    override fun requestId(): String = requestId

    override fun url(): String = request.url.toString()

    override fun method(): String = request.method

    /**
     * Each call writes the body into a fresh Buffer again. A request without a body, such as a
     * GET, gives null and leaves the helper untouched.
     */
    override fun body(): ByteArray? {
        val body = request.body ?: return null
        val buffer = Buffer()
        body.writeTo(buffer)
        val bytes = buffer.readByteArray()
        // The helper keeps the bytes so RequestBodyHelper.saveData can later store them as text on
        // the record.
        requestBodyHelper.setBody(bytes)
        return bytes
    }

    override fun headerCount(): Int = request.headers.size

    override fun headerName(index: Int): String = request.headers.name(index)

    override fun headerValue(index: Int): String = request.headers.value(index)

    /**
     * A null name gives null without asking the request.
     */
    override fun firstHeaderValue(name: String?): String? = name?.let { request.header(it) }
}
