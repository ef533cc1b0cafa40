/*
 * Extends the X5 WebView client with error tracking and load-time reporting for hybrid pages.
 * onPageStarted clears isPageError and stamps the start time. Each of the three error callbacks
 * calls the onErrer hook, sets isPageError, logs, and sends a webView_error event through
 * MemeReporter. onPageFinished logs the flag and sends the same kind of event when the load took 5
 * seconds or more. Subclasses react to failures by overriding onErrer or by reading isPageError.
 */
package com.welnotix.android.hybrid

import android.graphics.Bitmap
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.webView
import com.welnotix.android.utils.report.webView_error
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView

@NBSInstrumented
open class WebViewClientPlus : NBSWebViewClientX5(){
    /**
     * Stays true from the first error until the next onPageStarted, so it describes the current
     * page load.
     */
    var isPageError = false
    /**
     * Runs before isPageError is set, so inside an override the flag still reads false for the
     * first error of a load.
     */
    open fun onErrer(){}
    /**
     * Wall-clock start of the current load in milliseconds, read by onPageFinished.
     */
    private var LOAD_START_TIME = 0L

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        onErrer()
        isPageError = true
        LogUtils.i("webView", "onReceivedError1:" + error?.errorCode + "     " + error?.description)

        val eventParam = EventParam()
        eventParam.event = webView
        eventParam.event_type = webView_error
        eventParam.content = "onReceivedError三参：" + error?.errorCode + " ,  " + error?.description + " ,  " + request?.url.toString()

        MemeReporter.instance.e(eventParam)

    }

    /**
     * Older four-argument error callback; it reports the failing URL it is given directly instead
     * of taking it from a request.
     */
    override fun onReceivedError(webview: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(webview, errorCode, description, failingUrl)
        onErrer()
        isPageError = true
        LogUtils.i("webView", "onReceivedError2:" + errorCode + "     " + description)

        val eventParam = EventParam()
        eventParam.event = webView
        eventParam.event_type = webView_error
        eventParam.content = "onReceivedError四参：" + errorCode + "   " + description + "   " + failingUrl
        MemeReporter.instance.e(eventParam)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        onErrer()
        isPageError = true

        LogUtils.i("webView", "onReceivedSslError: " + error?.url + "    " + error?.certificate)

        val eventParam = EventParam()
        eventParam.event = webView
        eventParam.event_type = webView_error
        eventParam.content = "onReceivedSslError：" + error?.url + "    " + error?.certificate
        MemeReporter.instance.e(eventParam)

    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        isPageError = false
        LOAD_START_TIME = System.currentTimeMillis()
    }

    override fun onPageFinished(webView: WebView, url: String) {
        super.onPageFinished(webView, url)
        LogUtils.i("webView", "onPageFinished:isPageError：" + isPageError)
        val timeOut = System.currentTimeMillis() - LOAD_START_TIME

        // report pages that took 5 seconds or longer to load
        if (timeOut >= 5000) {
            // Whole seconds, truncated: 7800 ms is reported as 7.
            val timeOut1 = timeOut / 1000
            LogUtils.i("webView", "MobileHybridActivityView:onPageFinished：" + url + "   " + "timeOut:" + timeOut1)

            val eventParam = EventParam()
            eventParam.event = com.welnotix.android.utils.report.webView
            eventParam.event_type = webView_error
            eventParam.content = "onPageFinished："+ url + "   " + "timeOut:" + timeOut1
            MemeReporter.instance.e(eventParam)
        }
    }
}
