/*
 * Binds NetworkFeedData records to item_network_feed rows: URL, HTTP method, status, size, cost
 * time, content type, request time and request id. All views are first resolved from the holder's
 * cache and are filled only when the record is non-null. A missing view is skipped through a safe
 * call. The row background acts as an error marker and switches between red and white by status
 * code.
 */
package com.welnotix.android.utils.okhttp.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.okhttp.data.NetworkFeedData
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder
import java.text.DecimalFormat

class NetworkFeedAdapter(private val mContext: Context) : BaseRecycleAdapter<NetworkFeedData>(mContext,
        R.layout.item_network_feed) {

    override fun bindData(holder: BaseViewHolder?, networkFeedModel: NetworkFeedData?) {
        holder?.let {
            val mUrlTv = it.findCachedView<View?>(R.id.tv_network_feed_url) as TextView?
            val mStatusTv = it.findCachedView<View?>(R.id.tv_feed_status) as TextView?
            val mSizeTv = it.findCachedView<View?>(R.id.tv_feed_size) as TextView?
            val mCostTimeTv = it.findCachedView<View?>(R.id.tv_feed_cost_time) as TextView?
            val mHttpTv = it.findCachedView<View?>(R.id.tv_feed_method) as TextView?
            val mContentTypeTv = it.findCachedView<View?>(R.id.tv_feed_content_type) as TextView?
            val layoutNode: View? = it.findCachedView<View?>(R.id.ll_feed_root_layout)

            networkFeedModel?.let {
                mUrlTv?.text = it.url
                // The range is inclusive, so 400 and 600 turn red while 399 stays white. The else
                // branch resets recycled rows that were red for an earlier record.
                if (it.status in 400..600) {
                    layoutNode?.setBackgroundResource(R.color.red)
                } else {
                    layoutNode?.setBackgroundResource(R.color.white)
                }
                val tvRequestId = holder.findCachedView<View?>(R.id.tvRequestTime) as TextView?
                tvRequestId?.text = "请求时间： " + TimeUtils.millisToTime(networkFeedModel.createTime, TimeUtils.DateFormat.YYYYMMDDHHMMSS)
                mStatusTv?.text = "Status: " + it.status
                // Size is multiplied by 0.001 and shown with at most two decimals; for example,
                // 1536 becomes 1.536 and displays as 1.54 KB.
                var sizeStr = DecimalFormat("#.##").format(it.size * 0.001) + " KB"

                mSizeTv?.text = sizeStr
                mCostTimeTv?.text = it.costTime.toString() + " ms"
                mHttpTv?.text = it.method
                mContentTypeTv?.text = "ContentType: " + it.contentType
                val tvRequestIdV2 = holder.findCachedView<View?>(R.id.tvRequestId) as TextView?
                tvRequestIdV2?.text = "requestId: " + it.requestId
            }
        }
    }
}
