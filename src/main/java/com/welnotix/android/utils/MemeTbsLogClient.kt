/*
 * Forwards the browser SDK's log callbacks to LogUtils, each under a tag built from TAG. Every
 * logging override writes only while enable is true. setLogView and writeLogToDisk have empty
 * bodies, so no text view is fed and nothing is written to disk from here.
 */
package com.welnotix.android.utils

import android.content.Context
import android.widget.TextView

import com.welnotix.android.sdk.lib.util.LogUtils
import com.tencent.smtt.utils.TbsLogClient

/**
 * Top-level constant in this package. Inside Mp4Utils a bare TAG resolves to that object's own TAG
 * property ("Mp4Utils"), not to this one.
 */
const val TAG = "X5WebView"


class MemeTbsLogClient(context: Context) : TbsLogClient(context) {
    /**
     * Private and starting false; each override checks it before every call.
     */
    private var enable = false
    override fun writeLog(s: String) {
        if (enable) {
            LogUtils.i("$TAG-writeLog", s)
        }
    }

    override fun showLog(s: String) {
        if (enable) {
            LogUtils.i("$TAG-showLog", s)
        }
    }

    override fun i(s: String, s1: String) {
        if (enable) {
            // The SDK's tag is appended, so i("Core", msg) logs msg under "X5WebView-Core".
            LogUtils.i("$TAG-$s", s1)
        }
    }

    override fun e(s: String, s1: String) {
        if (enable) {
            LogUtils.e("$TAG-$s", s1)
        }
    }

    override fun w(s: String, s1: String) {
        if (enable) {
            LogUtils.w("$TAG-$s", s1)
        }
    }

    override fun d(s: String, s1: String) {
        if (enable) {
            LogUtils.d("$TAG-$s", s1)
        }
    }

    override fun v(s: String, s1: String) {
        if (enable) {
            LogUtils.v("$TAG-$s", s1)
        }
    }

    override fun setLogView(textView: TextView) {
    }

    override fun writeLogToDisk() {
    }
}
