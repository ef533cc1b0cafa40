package com.welnotix.android.utils.okhttp.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import java.util.Locale

/**
 * Helpers of the network tools and logs: readable byte sizes and copying text to the clipboard.
 */
object NetWorkUtils {

    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    /**
     * A byte count in the largest unit that keeps it at 1 or more, with two decimals above bytes:
     * 512 gives "512B", 1536 gives "1.50KB", 5 * 1024 * 1024 gives "5.00MB".
     */
    @JvmStatic
    fun getPrintSizeForSpannable(size: Long): String {
        if (size < 1024) {
            return "${size}B"
        }
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f%s", value, UNITS[unit])
    }

    /**
     * The time each event took, from a trace's event times (milliseconds when each event came, in
     * order): every event's cost is its time less the one before it, the first one's is 0.
     */
    @JvmStatic
    fun transformToTraceDetail(eventsMap: Map<String, Long>): LinkedHashMap<String, Long> {
        val detail = LinkedHashMap<String, Long>()
        var last: Long? = null
        for ((event, time) in eventsMap) {
            detail[event] = if (last == null) 0L else time - last
            last = time
        }
        return detail
    }

    @JvmStatic
    fun copyToClipBoard(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
