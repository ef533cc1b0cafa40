/*
 * Inspected request: headers plus id, URL, method and a body read that may throw IOException.
 */
package com.welnotix.android.utils.okhttp.data

import java.io.IOException

interface InspectorRequest : InspectorHeaders {
    fun requestId(): String?

    fun url(): String?

    fun method(): String?

    @Throws(IOException::class)
    fun body(): ByteArray?
}
