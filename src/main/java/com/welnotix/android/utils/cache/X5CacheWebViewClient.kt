/*
 * Serves page resources from a local store when it holds them and otherwise acts as the wrapped
 * client. Only the intercept override asks H5ResourceManager; every other override here passes its
 * arguments on unchanged and returns the wrapped client's answer. Callbacks not overridden here
 * never reach the wrapped client and get the base class's behaviour.
 */
package com.welnotix.android.utils.cache

import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * A web client that serves the scripts, styles and pictures that [H5ResourceManager] caches from
 * that cache, and hands every other callback to the client it wraps ([mWebViewClient]).
 */
open class X5CacheWebViewClient(val mWebViewClient: WebViewClient) : WebViewClient() {

    /**
     * H5ResourceManager[url] is its get operator. runCatching turns a thrown lookup into null, and
     * a null result, whether thrown or simply not cached, falls through to the wrapped client.
     */
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        // A URL the cache cannot parse is loaded the ordinary way.
        val cached = runCatching { H5ResourceManager[url] }.getOrNull()
            ?: return mWebViewClient.shouldInterceptRequest(view, url)
        // The cached data becomes the response body, typed by the manager's MIME type for the URL
        // and marked UTF-8.
        return WebResourceResponse(H5ResourceManager.getMimeType(url), "UTF-8", cached)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        mWebViewClient.shouldOverrideUrlLoading(view, url)

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        mWebViewClient.shouldOverrideUrlLoading(view, request)

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) =
        mWebViewClient.onPageStarted(view, url, favicon)

    override fun onPageFinished(view: WebView, url: String) = mWebViewClient.onPageFinished(view, url)

    override fun onLoadResource(view: WebView, url: String) = mWebViewClient.onLoadResource(view, url)

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) =
        mWebViewClient.onReceivedError(view, errorCode, description, failingUrl)

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) =
        mWebViewClient.onReceivedError(view, request, error)

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, response: WebResourceResponse) =
        mWebViewClient.onReceivedHttpError(view, request, response)

    /**
     * Whether to go past the certificate error is decided by the wrapped client.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) =
        mWebViewClient.onReceivedSslError(view, handler, error)
}
