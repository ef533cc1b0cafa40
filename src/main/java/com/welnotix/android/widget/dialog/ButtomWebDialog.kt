/*
 * Full-screen bottom dialog showing a web page with caching off and JavaScript and DOM storage on,
 * over a transparent, undimmed window with its own animation. The page is loaded in show, so every
 * show reloads it.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.webkit.WebSettings
import android.widget.ImageView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.hybrid.DX5WebView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ButtomWebDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_buttom_web_dialog, -1, -1, Gravity.BOTTOM) {

    init {
        findViewById<DX5WebView>(R.id.dialog_webview).run {
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
        }
        val window = window!!
        window.setWindowAnimations(R.style.mobileGiftDialogWindowAnim)
        val wlp = window.attributes
        wlp.dimAmount = 0f
        window.setBackgroundDrawableResource(android.R.color.transparent)
        // Writing the attributes back applies the zero dim set above.
        window.attributes = wlp
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        super.show()
        val webView = findViewById<DX5WebView>(R.id.dialog_webview)
        // Runs after super.show so the view exists; the address is the configured HTTPS web host
        // plus a fixed notice path.
        webView.loadUrl(APIConfig.getWebHttpsHost() + "/mobile/notice/${10157}")
    }
}
