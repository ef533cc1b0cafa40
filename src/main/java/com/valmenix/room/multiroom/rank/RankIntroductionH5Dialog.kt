/*
 * Shows a web page in a dialog: the constructor exposes a JsApi, built from the host activity and
 * this dialog, to the page's JavaScript, enables JavaScript and DOM storage, clears the web view's
 * background and loads the given url right away.
 */
package com.valmenix.room.multiroom.rank

import android.content.Context

import com.valmenix.room.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.api.JsApi
import com.welnotix.android.widget.dialog.BaseDialog

class RankIntroductionH5Dialog(context: Context,url:String) :
        BaseDialog(context, R.layout.layout_rank_introduction,true) {

    init {
        val jsApi = JsApi(ActivityManager.scanForActivity(context), this)
        findViewById<DX5WebView>(R.id.webView).addJavascriptObject(jsApi, null)
        findViewById<DX5WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<DX5WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<DX5WebView>(R.id.webView).setBackgroundColor(0)
        findViewById<DX5WebView>(R.id.webView).openCache()
        findViewById<DX5WebView>(R.id.webView).loadUrl(url)

    }

}
