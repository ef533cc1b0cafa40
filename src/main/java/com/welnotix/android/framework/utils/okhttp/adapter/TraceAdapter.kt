/*
 * Binds one OkHttpTraceData into an item_network_trace row, with the host and formatted request
 * time in text views. Its trace details are converted by NetWorkUtils.getTraceCostMap and handed
 * to a NetTraceView.
 */
package com.welnotix.android.framework.utils.okhttp.adapter

import android.content.Context
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.okhttp.data.OkHttpTraceData
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder
import com.welnotix.android.framework.utils.okhttp.ui.NetTraceView
import com.welnotix.android.framework.utils.okhttp.utils.NetWorkUtils
import com.welnotix.android.sdk.lib.util.TimeUtils

/**
 * 网络耗时追踪列表适配器
 */
class TraceAdapter(context: Context?) :
        BaseRecycleAdapter<OkHttpTraceData?>(context, R.layout.item_network_trace) {
    override fun convert(holder: BaseViewHolder?, d: OkHttpTraceData?) {
        if (holder == null) return
        if (d != null) {
            (holder.getView(R.id.tvHost) as TextView?)?.let {
                it.text = d.host
            }
            (holder.getView(R.id.tvTime) as TextView?)?.let {
                it.text = "请求时间：${TimeUtils.formatTime(d.time, TimeUtils.DateFormat.YYYYMMDDHHMMSS)}"
            }
        }
        (holder.getView(R.id.ntv_trace_detail_view) as NetTraceView?)?.let {
            // Unlike the text views, the trace view is updated even when the entry or its
            // traceDetail is null, and then it receives null.
            it.setData(d?.traceDetail?.let { traceDetail ->
                NetWorkUtils.getTraceCostMap(traceDetail)
            })
        }
    }
}
