/*
 * Hosts a DX5WebView inside a fragment. The url travels through the argument bundle under WEB_URL,
 * is read back in onCreate, and is loaded in onViewCreated, which also turns off caching and
 * registers a JsApi built from the host activity. Each lifecycle callback is wrapped in NBS
 * tracing calls. Resume, pause and view destruction are forwarded to the web view found by
 * R.id.mWebView. Callers can reload the stored url with refresh or load another one with loadUrl,
 * both only while the fragment's view exists.
 */
package com.welnotix.android.widget.webView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.api.JsApi
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

/**
 * Bundle key shared by newInstance and onCreate; if the two used different keys, url would stay
 * null.
 */
val WEB_URL = "WEB_URL"

/**
 * webView容器
 */
@NBSInstrumented
class WebViewFragment : BaseFragment() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Set only from the arguments in onCreate. loadUrl never changes it, so refresh always reloads
     * this first url.
     */
    private var url: String? = null

    companion object {
        /**
         * Puts the url in the arguments bundle, which the fragment framework keeps when it
         * recreates the fragment.
         */
        @JvmStatic
        fun newInstance(url: String): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putString(WEB_URL, url)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super so its timing also covers the base class work;
        // fragmentOnCreateEnd closes it.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        val args = arguments
        // Without arguments, url stays null and onViewCreated hands null to the loader.
        if (args != null) {
            url = args.getString(WEB_URL)
        }
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.widget.webView.WebViewFragment", container)
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val root = inflater.inflate(R.layout.fragment_web_view, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.widget.webView.WebViewFragment")
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LOAD_NO_CACHE
        requireView().findViewById<DX5WebView>(R.id.mWebView).settings.cacheMode = 2
        // The JS bridge is added only while an activity is attached, and before the first load, so
        // the first page can already reach it.
        activity?.also {
            requireView().findViewById<DX5WebView>(R.id.mWebView).addJavascriptObject(JsApi(it, this), null)
        }
        NBSWebLoadInstrument.loadUrl(this, url)
    }

    fun refresh() {
        NBSWebLoadInstrument.loadUrl(this, url)
    }

    /**
     * Loads an address without changing url. Non-empty input first goes through
     * UrlUtils.replaceUrlWithParams and is then passed to both the JS hook and the tracing loader.
     * Null or empty input loads an empty string instead. Because it calls requireView, it throws
     * if used before onCreateView or after the view is gone.
     */
    fun loadUrl(url: String?) {
        url?.takeIf { it.isNotEmpty() }?.apply {
            val finalUrl = UrlUtils.replaceUrlWithParams(this)
            val webView = requireView().findViewById<DX5WebView>(R.id.mWebView)
            webView?.also {
                JSHookAop.loadUrl(it, finalUrl)
                NBSWebLoadInstrument.loadUrl(it, finalUrl)
            }
        } ?: requireView().findViewById<DX5WebView>(R.id.mWebView)?.also {
            JSHookAop.loadUrl(it, "")
            NBSWebLoadInstrument.loadUrl(it, "")
        }
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.welnotix.android.widget.webView.WebViewFragment")
        super.onResume()
        // Forwards the fragment's resume to the web view, pairing with the onPause call below.
        requireView().findViewById<DX5WebView>(R.id.mWebView).onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.welnotix.android.widget.webView.WebViewFragment")
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
        requireView().findViewById<DX5WebView>(R.id.mWebView).onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<DX5WebView>(R.id.mWebView).destroy()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.welnotix.android.widget.webView.WebViewFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.widget.webView.WebViewFragment")
    }

    /**
     * Only reports the visibility change to the tracer before the default handling.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
