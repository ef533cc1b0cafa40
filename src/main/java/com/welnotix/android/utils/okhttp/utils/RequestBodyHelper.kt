package com.welnotix.android.utils.okhttp.utils

/**
 * Holds the body a request sent, once OkHttpInspectorRequest has read it, and saves it as text to
 * the call's record in the inspector's pool.
 */
class RequestBodyHelper(private val requestId: String) {
    private var body: ByteArray? = null

    fun setBody(bytes: ByteArray?) {
        body = bytes
    }

    fun hasBody(): Boolean = body != null

    fun saveData() {
        val bytes = body ?: return
        IDataPoolHandleImpl.getNetworkFeedModel(requestId)?.requestBody = String(bytes, Charsets.UTF_8)
    }
}
