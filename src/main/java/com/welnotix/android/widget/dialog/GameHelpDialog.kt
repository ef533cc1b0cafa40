/*
 * Shows a transparent, undimmed bottom dialog that loads a help notice page into a WebView every
 * time it opens, with caching off and JavaScript and DOM storage on.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import kotlinx.android.synthetic.main.dialog_game_help.*

class GameHelpDialog(context: Context?) : BaseDialog(context, R.layout.dialog_game_help, -1, -1, Gravity.BOTTOM) {
    init {
        with(mWebView.settings){
            // no cache
            cacheMode = 2
            javaScriptEnabled = true
            domStorageEnabled = true
        }

        with(getWindow()!!){
            this.setWindowAnimations(R.style.mobileGiftDialogWindowAnim)
            var lp = attributes
            // A zero dim amount keeps the screen behind the dialog at full brightness.
            lp.dimAmount = 0F
            setBackgroundDrawableResource(android.R.color.transparent)
            setAttributes(lp)
        }

        ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        super.show()

        // The page loads in show() rather than in init, so every opening fetches it again.
        mWebView.loadUrl(APIConfig.getWebHttpsHost() + "/mobile/notice/796")
    }
}
