package com.welnotix.android.utils.okhttp.data

/**
 * Index-based header access; names may repeat, so firstHeaderValue returns only the first match.
 */
interface InspectorHeaders {
    fun headerCount(): Int

    /**
     * @param index 0 <= index < headerCount()
     */
    fun headerName(index: Int): String

    /**
     * @param index 0 <= index < headerCount()
     */
    fun headerValue(index: Int): String

    /**
     * Return the first header with `name`, or null if none is present.
     */
    fun firstHeaderValue(name: String?): String?
}
