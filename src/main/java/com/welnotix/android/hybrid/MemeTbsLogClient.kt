/*
 * Installs as the X5 SDK's log client, set from resetSdk in WebViewUtil. Every logging, log-view
 * and disk-write override is left empty, so messages the SDK sends here are dropped.
 */
package com.welnotix.android.hybrid

import android.content.Context
import android.widget.TextView
import com.tencent.smtt.utils.TbsLogClient

/**
 * Silences all X5 SDK logging.
 */
class MemeTbsLogClient : TbsLogClient {
    constructor(context: Context?) : super(context) {
    }

    override fun v(tag: String, msg: String) {
    }

    override fun d(tag: String, msg: String) {
    }

    override fun i(tag: String, msg: String) {
    }

    override fun w(tag: String, msg: String) {
    }

    override fun e(tag: String, msg: String) {
    }

    override fun showLog(msg: String) {
    }

    override fun writeLog(msg: String) {

    }

    override fun writeLogToDisk() {

    }

    override fun setLogView(textView: TextView) {
    }
}
