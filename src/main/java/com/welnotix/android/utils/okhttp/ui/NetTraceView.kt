package com.welnotix.android.utils.okhttp.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A traced call's events, one line each: the event and how many milliseconds it took.
 */
class NetTraceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /** Replaces the lines with the given events, in their order; null leaves it empty. */
    fun addTraceDetail(traceDetail: LinkedHashMap<String, Long>?) {
        removeAllViews()
        traceDetail?.forEach { (event, cost) ->
            val line = TextView(context)
            line.text = "$event: $cost ms"
            addView(line)
        }
    }
}
