package com.welnotix.android.utils.okhttp.utils

import okhttp3.Dns
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * The DNS the HTTP client uses once the user has agreed to the terms: the system resolver, whose
 * answers are kept for a minute per host. In QA mode (a test build pointed at the QA servers)
 * nothing is kept, so each call resolves afresh.
 */
object DnsFactory {
    private const val KEEP_MILLIS = 60_000L

    private class Entry(val addresses: List<InetAddress>, val time: Long)

    private val cache = ConcurrentHashMap<String, Entry>()

    @Volatile
    private var qa = false

    @JvmStatic
    fun setQA(isQA: Boolean) {
        qa = isQA
        cache.clear()
    }

    private val dns = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            val now = System.currentTimeMillis()
            if (!qa) {
                val entry = cache[hostname]
                if (entry != null && now - entry.time < KEEP_MILLIS) {
                    return entry.addresses
                }
            }
            val addresses = Dns.SYSTEM.lookup(hostname)
            if (!qa) {
                cache[hostname] = Entry(addresses, now)
            }
            return addresses
        }
    }

    @JvmStatic
    fun getDns(): Dns = dns
}
