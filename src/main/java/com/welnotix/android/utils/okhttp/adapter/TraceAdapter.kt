/*
 * Binds OkHttpTraceData to item_network_trace_party rows, showing the URL and request time. It
 * passes the recorded network events to a NetTraceView for the detail section. Text fields are
 * filled only when the record is non-null, but the NetTraceView is updated for every bound holder.
 */
package com.welnotix.android.utils.okhttp.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.okhttp.data.OkHttpTraceData
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder
import com.welnotix.android.utils.okhttp.ui.NetTraceView
import com.welnotix.android.utils.okhttp.utils.NetWorkUtils

class TraceAdapter(context: Context) : BaseRecycleAdapter<OkHttpTraceData>(context, R.layout.item_network_trace_party) {

    override fun bindData(holder: BaseViewHolder?, networkTraceData: OkHttpTraceData?) {
        holder?.let { holderNonnull ->
            networkTraceData?.let { networkTraceDataNonnull ->
                val tvHost = holderNonnull.findCachedView<View?>(R.id.tvHost) as TextView?
                tvHost?.text = networkTraceDataNonnull.url

                val tvTime = holderNonnull.findCachedView<View?>(R.id.tvTime) as TextView?
                tvTime?.text = "请求时间：" + TimeUtils.millisToTime(networkTraceDataNonnull.time, TimeUtils.DateFormat.YYYYMMDDHHMMSS)
            }

            val ntvDetailView = holderNonnull.findCachedView<View?>(R.id.ntv_trace_detail_view) as NetTraceView?
            ntvDetailView?.let {
                val traceMap = networkTraceData?.networkEventsMap
                // When there is no record or no event map, null is passed on instead of a
                // converted map. Otherwise NetWorkUtils.transformToTraceDetail builds a
                // LinkedHashMap, whose iteration order follows insertion.
                val traceDetailList: LinkedHashMap<String, Long>? = if (networkTraceData != null && traceMap != null) {
                    NetWorkUtils.transformToTraceDetail(traceMap)
                } else {
                    null
                }
                it.addTraceDetail(traceDetailList)
            }
        }
    }
}
