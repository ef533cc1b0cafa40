/*
 * Shows a web page in a transparent, bottom-anchored half-screen dialog fragment with a title bar.
 * The caller passes the URL and title through setloadUrl before the view is created. onViewCreated
 * then shows the title and installs a client that keeps navigation inside the dialog and puts the
 * page's own title in the header once loading finishes. It then loads the URL, or dismisses the
 * dialog at once if the URL is empty. The lifecycle overrides pass resume, pause and view teardown
 * on to the web view.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.hybrid.DX5WebView
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5
import com.tencent.smtt.sdk.WebView

/**
 * 半屏的弹窗
 */
class WebHalfDialog : BaseDialogFragment() {

    /**
     * An empty URL means nothing to load, so onViewCreated dismisses the dialog.
     */
    private var mUrl = ""
    private var mTitle = "说明"


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.AnimationDialog)
            // There is no dim behind the sheet, and the transparent window background lets the
            // layout's own background show.
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_web_help, container, false)

        return view
    }


    /**
     * Call this before the view is created, because onViewCreated reads both values only there. An
     * empty title falls back to the default.
     */
    fun setloadUrl(url: String, title: String) {
        mUrl = url
        mTitle = title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mTitle.isEmpty()) mTitle = "说明"
        requireView().findViewById<TextView>(R.id.tvTitle).text = mTitle

        if (mUrl.isNotEmpty()) {
            requireView().findViewById<DX5WebView>(R.id.mWebView).webViewClient = object : NBSWebViewClientX5() {
                // Every link is loaded in this same web view, and returning true marks the
                // navigation as handled here.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }

                override fun onPageFinished(view: WebView, url: String) {
                    // The header takes the page's title only when it is non-empty, so a page
                    // without a title keeps the caller's title.
                    view.title?.let { title ->
                        if (title.isNotEmpty()) {
                            mTitle = title
                            requireView().findViewById<TextView>(R.id.tvTitle).text = mTitle
                        }
                    }
                    super.onPageFinished(view, url)
                }
            }
            requireView().findViewById<DX5WebView>(R.id.mWebView).loadUrl(mUrl)
        } else {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<DX5WebView>(R.id.mWebView).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<DX5WebView>(R.id.mWebView).onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the web view along with the fragment's view.
        requireView().findViewById<DX5WebView>(R.id.mWebView).destroy()
    }

}
