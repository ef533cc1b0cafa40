/*
 * Extends the X5 WebViewClient to track how each page load goes. Each page start records a start
 * time and clears the error flag. Each finish measures the elapsed time and reports slow loads.
 * Each load or SSL error sets the flag and reports its details. Every report uses the same event
 * and event_type values and is sent through MemeReporter.instance.e, and most callbacks also
 * forward to X5WebViewInstrumentation. Subclasses react to failures by overriding onErrer, which
 * the error callbacks call before isPageError is set.
 */
package com.welnotix.android.hybrid.dsbridge

import android.graphics.Bitmap

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.X5WebViewInstrumentation
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.webView_error
import com.welnotix.android.sdk.lib.util.LogUtils
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

@Instrumented
open class WebViewClientPlus : WebViewClient() {

    /**
     * Wall-clock milliseconds recorded in onPageStarted; onPageFinished subtracts this value to
     * get the load duration.
     */
    private var loadStartTime: Long = 0

    /**
     * Becomes true once any load or SSL error arrives for the current page. onPageStarted resets
     * it, onPageFinished only logs it, and HTTP error responses never set it.
     */
    var isPageError = false

    override fun onPageFinished(webView: WebView, url: String) {
        X5WebViewInstrumentation.webViewPageFinished(webView, url)
        super.onPageFinished(webView, url)
        LogUtils.i(tag = "webView", msg = "onPageFinished:isPageError：$isPageError")
        val loadEndTime = System.currentTimeMillis()
        val loadTime = loadEndTime - loadStartTime

        // Only loads of 5000 ms or more are reported. The timeout is whole seconds from integer
        // division, so a 7400 ms load is reported as 7.
        if (loadTime >= 5 * 1000) {
            val timeOut = loadTime / 1000
            LogUtils.i(tag = "webView", msg = "MobileHybridActivityView:onPageFinished：$url   timeOut:$timeOut")

            val logEventPatam = EventParam()
            logEventPatam.event = com.welnotix.android.utils.report.webView
            logEventPatam.event_type = webView_error
            logEventPatam.content = "onPageFinished：" + url + "   " + "timeOut:" + timeOut
            MemeReporter.instance.e(logEventPatam)

        }

    }

    override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
        super.onPageStarted(webView, s, bitmap)
        // Clearing the flag here limits it to one page load, so an error on an earlier page does
        // not carry over into the next.
        isPageError = false
        loadStartTime = System.currentTimeMillis()
    }


    override fun onReceivedError(webView: WebView?, errorRequest: WebResourceRequest?, error: WebResourceError?) {
        X5WebViewInstrumentation.onReceivedError(webView, errorRequest, error)
        super.onReceivedError(webView, errorRequest, error)
        // onErrer runs before the flag is set, so an override that reads isPageError sees the
        // value from before this error.
        onErrer()
        isPageError = true
        LogUtils.i(tag = "webView", msg = "onReceivedError1:" + error?.getErrorCode() + "     " + error?.getDescription())


        val logEventPatam = EventParam()
        logEventPatam.event = com.welnotix.android.utils.report.webView
        logEventPatam.event_type = webView_error
        logEventPatam.content = "onReceivedError三参：" + error?.getErrorCode() + " ,  " + error?.getDescription() + " ,  " + errorRequest?.getUrl()
        MemeReporter.instance.e(logEventPatam)


    }

    override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
        X5WebViewInstrumentation.onReceivedSslError(webView, sslErrorHandler, sslError)
        super.onReceivedSslError(webView, sslErrorHandler, sslError)
        onErrer()
        isPageError = true
        LogUtils.i(tag = "webView", msg = "onReceivedSslError: " + sslError?.getUrl() + "    " + sslError?.getCertificate())


        val logEventPatam = EventParam()
        logEventPatam.event = com.welnotix.android.utils.report.webView
        logEventPatam.event_type = webView_error
        logEventPatam.content = "onReceivedSslError：" + sslError?.getUrl() + "    " + sslError?.getCertificate()
        MemeReporter.instance.e(logEventPatam)


    }

    override fun onReceivedError(webView: WebView, errorCode: Int, description: String, failingUrl: String) {
        X5WebViewInstrumentation.onReceivedError(webView, errorCode, description, failingUrl)
        super.onReceivedError(webView, errorCode, description, failingUrl)
        onErrer()
        isPageError = true
        LogUtils.i(tag = "webView", msg = "onReceivedError2:$errorCode     $description")

        val logEventPatam = EventParam()
        logEventPatam.event = com.welnotix.android.utils.report.webView
        logEventPatam.event_type = webView_error
        logEventPatam.content = "onReceivedError四参：$errorCode   $description   $failingUrl"
        MemeReporter.instance.e(logEventPatam)

    }


    /**
     * Empty hook for subclasses, called by the three error callbacks; it is not called for slow
     * loads or for HTTP error responses.
     */
    open fun onErrer() {
    }

    /**
     * Only forwards to the superclass and the instrumentation. Unlike the other error callbacks,
     * it does not call onErrer, set isPageError or report anything.
     */
    override fun onReceivedHttpError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceResponse: WebResourceResponse?) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        X5WebViewInstrumentation.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

}
