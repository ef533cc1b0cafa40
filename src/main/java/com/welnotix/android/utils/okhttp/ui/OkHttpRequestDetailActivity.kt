/*
 * Builds its whole screen in code: one selectable TextView inside a ScrollView. onCreate fills it
 * once from the record that IDataPoolHandleImpl keeps under the intent's id.
 */
package com.welnotix.android.utils.okhttp.ui

import android.app.Activity
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl

/**
 * One recorded request of the network inspector, opened from its lists with the record's
 * "requestId": what was asked, what came back, and how long it took.
 */
class OkHttpRequestDetailActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val requestId = intent.getStringExtra("requestId")
        // A missing extra and an unknown id both fall through to the no-record text, which still
        // shows the id given ("null" when the extra is absent).
        val feed = requestId?.let { IDataPoolHandleImpl.networkFeedMap[it] }
        val text = TextView(this)
        // The text is selectable so URLs and bodies can be copied by hand.
        text.setTextIsSelectable(true)
        // Unset bodies print as empty lines instead of "null". Other unset fields print as they
        // are, such as null for the URL or 0 for the status.
        text.text = if (feed == null) {
            "requestId: $requestId\n(no record)"
        } else {
            "requestId: ${feed.requestId}\n" +
                "${feed.method} ${feed.url}\n" +
                "Status: ${feed.status}\n" +
                "ContentType: ${feed.contentType}\n" +
                "Size: ${feed.size} B\n" +
                "Cost: ${feed.costTime} ms\n" +
                "Timeouts (connect/read/write): ${feed.connectTimeoutMillis}/${feed.readTimeoutMillis}/${feed.writeTimeoutMillis} ms\n\n" +
                "Request body:\n${feed.requestBody ?: ""}\n\n" +
                "Response body:\n${feed.responseBody ?: ""}"
        }
        // The ScrollView lets long bodies run past the screen's height.
        val scroll = ScrollView(this)
        scroll.addView(text)
        setContentView(scroll)
    }
}
