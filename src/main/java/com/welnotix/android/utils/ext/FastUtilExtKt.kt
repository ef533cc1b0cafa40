/*
 * UI helpers parse color strings with an optional alpha percent, show a toast on the main thread,
 * play an SVGA animation from assets, and build fully colored or sized text. They also widen a
 * view's touch area, truncate strings, and ask observers to open a web popup by posting a JSON
 * message.
 */
package com.welnotix.android.utils.ext

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.TouchDelegate
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.dp
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import org.json.JSONObject

fun String.parseColor(): Int {
    return Color.parseColor(this)
}

fun String.parseColor(alpha: Int): Int {
    // Alpha is a percent: 50 gives 127, or "7f", so "#ff0000" becomes "#7fff0000". Only six-digit
    // input gives a valid ARGB string, and alpha above 100 yields three hex digits.
    return Color.parseColor(replace("#",
        "#" + "%02x".format((alpha.toFloat() / 100 * 255f).toInt())))
}

/**
 * The toast is always posted through Manager's handler, even when already on the main thread.
 */
fun String.toast() = this.main { PromptUtils.showToast(this, Toast.LENGTH_SHORT) }

fun SVGAImageView.playAssets(path: String, loop: Int = 0) {
    // A failed decode does nothing in onError, so the view keeps its previous drawable.
    SVGAParser.shareParser().decodeFromAssets(path, object : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            val drawable = SVGADrawable(videoItem)
            setImageDrawable(drawable)
            setLoops(loop)
            startAnimation()
        }

        override fun onError() {}
    })
}

fun getColorSpan(message: String, color: String): SpannableStringBuilder {
    val builder = SpannableStringBuilder(message)
    // The span covers the whole message; an unparsable color string makes Color.parseColor throw.
    builder.setSpan(ForegroundColorSpan(Color.parseColor(color)), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    return builder
}

fun getTextSizeSpan(message: String, size: Int): SpannableStringBuilder {
    val builder = SpannableStringBuilder(message)
    // AbsoluteSizeSpan with one argument treats size as pixels, not dp.
    builder.setSpan(AbsoluteSizeSpan(size), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return builder
}

fun Context.getContextColor(id: Int): Int {
    return ContextCompat.getColor(this, id)
}


/**
 * Work is posted to the parent so layout has set left and top. The hit rect grows by bigSize on
 * every side, 5 dp by default. A parent holds only one TouchDelegate, so a second call on a
 * sibling replaces the first.
 */
fun View?.bigClick(bigSize: Int = 5.dp) {
    (this?.parent as? View)?.run {
        post {
            this@bigClick?.let {
                val rect = Rect()
                it.getHitRect(rect)
                rect.set(it.left - bigSize, it.top - bigSize, it.right + bigSize, it.bottom + bigSize)
                isClickable = true
                touchDelegate = TouchDelegate(rect, it)
            }

        }
    }
}

fun String.maxN(length: Int): String {
    // "abcdef".maxN(3) gives "abc...", so the result can be three characters longer than length.
    return if (this.length > length) this.substring(0, length) + "..." else this
}

fun String.openActWindow() {
    //打开webview
    val json = JSONObject()
    json.put("type", "popupWindow")
    json.put("url", this)
    LogUtils.d("openActWindow", "打开webview url: $this")
    // Observers of the issue key receive {"type":"popupWindow","url":...} as a string and open the
    // window.
    DataChangeNotification.getInstance()
        .notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json.toString())
}
