/*
 * Inspected response: headers plus a request id, URL and status code.
 */
package com.welnotix.android.utils.okhttp.data

interface InspectorResponse : InspectorHeaders {
    fun requestId(): String?

    fun url(): String?

    fun statusCode(): Int
}
