/*
 * Wraps an OkHttp Response behind InspectorResponse. The URL comes from the request being
 * answered, while the status code and headers come from the response and are read by index within
 * headerCount.
 */
package com.welnotix.android.utils.okhttp.data

import okhttp3.Connection
import okhttp3.Request
import okhttp3.Response

/**
 * The inspector's view of an OkHttp response: status and headers of the call's answer.
 */
class OkHttpInspectorResponse(
    private val requestId: String,
    private val request: Request,
    private val response: Response,
    private val connection: Connection?
) : InspectorResponse {

    override fun requestId(): String = requestId

    /**
     * The URL is the request's, so saveInspectorResponse can fill it in when the request side left
     * it unset.
     */
    override fun url(): String = request.url.toString()

    override fun statusCode(): Int = response.code

    override fun headerCount(): Int = response.headers.size

    override fun headerName(index: Int): String = response.headers.name(index)

    override fun headerValue(index: Int): String = response.headers.value(index)

    /**
     * A null name gives null without asking the headers.
     */
    override fun firstHeaderValue(name: String?): String? = name?.let { response.header(it) }
}
