/*
 * Binds one NetworkFeedData record into an item_network_feed row, filling text views from the
 * record's fields. The row background turns red for error status codes.
 */
package com.welnotix.android.framework.utils.okhttp.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.okhttp.data.NetworkFeedData
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder
import com.welnotix.android.sdk.lib.util.TimeUtils
import java.text.DecimalFormat

/**
 * 网络监控界面适配器
 */
class NetworkFeedAdapter(mContext: Context) :
    BaseRecycleAdapter<NetworkFeedData>(mContext, R.layout.item_network_feed) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder?, data: NetworkFeedData?) {
        if (holder == null) {
            return
        }

        val feedUrl = (holder.getView(R.id.tv_network_feed_url) as TextView?)
        val feedStatus =
            (holder.getView(R.id.tv_feed_status) as TextView?)
        val feedSize = (holder.getView(R.id.tv_feed_size) as TextView?)
        val feedCostTime =
            (holder.getView(R.id.tv_feed_cost_time) as TextView?)
        val feedMethod = (holder.getView(R.id.tv_feed_method) as TextView?)
        val feedType =
            (holder.getView(R.id.tv_feed_content_type) as TextView?)
        val rootLayout: View? = holder.getView(R.id.ll_feed_root_layout)

        // With null data no view is written, so a recycled row keeps its previous contents and
        // background.
        if (data != null) {

            feedUrl?.text = data.url

            val status = data.status
            // Statuses from 400 through 600 inclusive get a red background: 404 and 500 are red,
            // while 200 and 302 stay white.
            if (status < 400 || status > 600) {
                rootLayout?.setBackgroundResource(R.color.white)
            } else {
                rootLayout?.setBackgroundResource(R.color.red)
            }

            (holder.getView(R.id.tvRequestTime) as TextView?)?.let {
                it.text = "请求时间： ${TimeUtils.formatTime(data.requestTime, TimeUtils.DateFormat.YYYYMMDDHHMMSS)}"
            }

            feedStatus?.text = "Status: ${data.status}"

            val df = DecimalFormat("#.##")
            // Size is multiplied by 0.001 and shown with at most two decimals, so 1536 becomes
            // 1.54 KB and 2000 becomes 2 KB.
            val size = df.format(data.size * 0.001) + " KB"
            feedSize?.text = size

            // Cost time is printed as the raw stored number followed by ms, without any
            // conversion.
            feedCostTime?.text = "${data.costTime} ms"

            feedMethod?.text = data.method

            feedType?.text = "ContentType: ${data.contentType}"

            (holder.getView(R.id.tvRequestId) as TextView?)?.let {
                it.text = "requestId: ${data.requestId}"
            }
        }
    }
}
