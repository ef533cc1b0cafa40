/*
 * Shows a web page in a bottom-anchored dialog that the user closes by dragging it down past a
 * threshold or by tapping a close icon. The constructor sets up the window and the
 * RoundScrollWebView once. Callers then use loadUrl to load a page, and may call setSize to resize
 * the window. Link navigation stays inside the same web view.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.ImageView
import com.welnotix.android.R
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.RoundScrollWebView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

@NBSInstrumented
class DragWebDialog(context: Context) : BaseDialog(context, R.layout.dialog_drag_web, -1, -2, Gravity.BOTTOM) {
    /**
     * Reads the window attributes, sets both dimensions and assigns them back so the window
     * applies the new size. With no window it does nothing.
     */
    fun setSize(width: Int, height: Int) {
        val layoutParams = window?.attributes
        layoutParams?.width = width
        layoutParams?.height = height
        window?.attributes = layoutParams
    }

    /**
     * Holds the last URL passed to loadUrl and stays empty until the first call.
     */
    var url = ""

    fun loadUrl(url: String) {
        this.url = url
        JSHookAop.loadUrl(findViewById<RoundScrollWebView>(R.id.webView), url)
        findViewById<RoundScrollWebView>(R.id.webView).loadUrl(url)
    }

    init {
        window?.setWindowAnimations(R.style.AnimationDialog)
        // A dim amount of zero keeps whatever is behind the dialog fully visible.
        window?.setDimAmount(0f)
        findViewById<RoundScrollWebView>(R.id.webView).setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val webSettings = findViewById<RoundScrollWebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true) //支持缩放
        webSettings.builtInZoomControls = true //设置内置的缩放控件
        webSettings.useWideViewPort = true //使用宽视口，与下一项合用以自适应屏幕
        webSettings.loadWithOverviewMode = true //调整到适合webView的大小
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT //设置缓存模式
        findViewById<RoundScrollWebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // Loads each requested link in this same view and returns true, so taps on links keep
            // navigation inside the dialog.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url)
                return true
            }
        }
        findViewById<BottomDragLayout>(R.id.layoutBottomDrag).slideListener = object :BottomDragLayout.OnSlideListener{
            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {

            }

            // Only a release past the drag threshold closes the dialog; a shorter drag leaves it
            // open.
            override fun onSlideRelease(overSlop: Boolean) {
                if(overSlop){
                    this@DragWebDialog.dismiss()
                }

            }

            override fun onSlideState(state: Int) {
            }

        }

        findViewById<ImageView>(R.id.ivWhiteX).setOnClickListener {
            this.dismiss()
        }
    }


}
