package com.welnotix.android.utils.okhttp

import com.welnotix.android.sdk.lib.util.LogUtils
import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException
import java.net.InetAddress

/**
 * Test builds hang one of these on every HTTP call (HttpRequest): it logs how long the DNS look-up
 * and the whole call took, and why a call failed.
 */
class NetworkListener : EventListener() {
    private var callStart = 0L
    private var dnsStart = 0L

    override fun callStart(call: Call) {
        callStart = System.currentTimeMillis()
    }

    override fun dnsStart(call: Call, domainName: String) {
        dnsStart = System.currentTimeMillis()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        LogUtils.d(TAG, "dns $domainName ${System.currentTimeMillis() - dnsStart}ms")
    }

    override fun callEnd(call: Call) {
        LogUtils.d(TAG, "${call.request().url} ${System.currentTimeMillis() - callStart}ms")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        LogUtils.e(TAG, "${call.request().url} failed after ${System.currentTimeMillis() - callStart}ms: $ioe")
    }

    companion object {
        private const val TAG = "NetworkListener"

        @JvmStatic
        fun get(): EventListener.Factory = EventListener.Factory { NetworkListener() }
    }
}
