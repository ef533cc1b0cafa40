/*
 * Shows a small wrap-content loading dialog with an animated GIF, a message and an optional
 * background dim, all applied once when the dialog is created.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnotix.android.framework.R
import com.welnotix.android.utils.glide.GlideImageLoader

/**
 * dialog : Loading
 */

class LoadingDialog(context: Context, var resId: Int = R.drawable.loading_gif, var msg: String? = null,
                    var msgColor: Int = R.color.color_999999, var dimAmount: Float = 0f)
    : BaseDialog(context, R.layout.dialog_small_toast, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    var TAG = "LoadingDialog"
    var loadingText = "加载中"
    /**
     * Takes effect only if called before onCreate, because showLoading copies loadingText into the
     * view just once.
     */
    fun setLoadingMsg(msg: String) {
        loadingText = msg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading()

    }


    private fun showLoading() {
        GlideImageLoader.loadGifImage(findViewById<ImageView>(R.id.imIcon), resId)
        findViewById<TextView>(R.id.tv_msg).text = loadingText
        // msgColor is a color resource id, resolved here against the dialog's context.
        findViewById<TextView>(R.id.tv_msg).setTextColor(ContextCompat.getColor(context, msgColor))
        // A dimAmount of 0, the default, leaves the screen behind the dialog undimmed.
        window?.setDimAmount(dimAmount)
    }

}
