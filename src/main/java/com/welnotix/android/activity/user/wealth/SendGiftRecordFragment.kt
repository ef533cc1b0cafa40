/*
 * Shows a paged, pull-to-refresh list of the gifts the signed-in user has sent. Each row shows the
 * receiver, the gift name and count, the gift icon, the time and a negative coin total.
 * onViewCreated sets up the list. onResume reuses the result held in Cache or starts an automatic
 * refresh. Refresh and load-more both go through requestCostRecordList, which merges the response
 * into mSendGiftRecordResult, writes it back to Cache and turns load-more on or off. The adapter
 * reads rows straight from mSendGiftRecordResult, so that one field is the state shared by loading
 * and binding.
 */
package com.welnotix.android.activity.user.wealth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.result.ReceiveSendGiftRecordResult
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.ResultUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.youngfeng.snake.annotations.EnableDragToClose
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 送出礼物记录
 */
@EnableDragToClose
class SendGiftRecordFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    UltimateRecyclerView.OnLoadMoreListener {
    private var mUltimateRecyclerView: UltimateRecyclerView? = null
    private var mAdapter: CostLogAdapter? = null
    private var mSendGiftRecordResult: ReceiveSendGiftRecordResult? = null
    /**
     * Copies the flag of the last result handled; after a successful request, true disables
     * load-more.
     */
    private var mAllDataLoaded = false
    /**
     * Formats record timestamps at bind time using the default locale and time zone.
     */
    private val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private fun checkIfAllDataLoaded(result: ReceiveSendGiftRecordResult) {
        mAllDataLoaded = result.isAllDataLoaded
    }

    /**
     * Timestamp of the last record held, or 0 when nothing is loaded; it is sent as the time
     * argument of load-more requests, while refresh sends 0.
     */
    private val latestTime: Long
        private get() {
            return if (mSendGiftRecordResult != null && mSendGiftRecordResult!!.dataList
                    .size != 0
            ) mSendGiftRecordResult!!.dataList[mSendGiftRecordResult!!
                .dataList.size - 1].timeStamp else 0
        }
    /**
     * Next page to request, worked out with integer division from the page and size stamped on the
     * stored result; for example, page 2 with size 20 gives 2*20/20+1 = 3, and page 1 with size 40
     * gives 1*40/20+1 = 3; with no result it is 1.
     */
    private val page: Int
        private get() {
            return if (mSendGiftRecordResult != null) mSendGiftRecordResult!!.page * mSendGiftRecordResult!!
                .size / SIZE + 1 else 1
        }

    /**
     * Each resume replaces the in-memory result with the cached one; if a cached result exists,
     * only the all-loaded flag is restored and no request is sent, otherwise autoRefresh starts a
     * load that reaches onRefresh; the list view exists here because initViews ran in
     * onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        mSendGiftRecordResult = Cache.getCostLog()
        if (null != mSendGiftRecordResult) {
            checkIfAllDataLoaded(mSendGiftRecordResult!!)
        } else {
            mUltimateRecyclerView!!.autoRefresh()
        }
    }

    /**
     * A refresh always starts again at page 1, and the request then drops the records held so far.
     */
    override fun onRefresh() {
        requestCostRecordList(1, SIZE, true)
    }

    /**
     * The listener's arguments are ignored; the page comes from the stored result.
     */
    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        requestCostRecordList(page, SIZE, false)
    }

    private fun initViews() {
        // view is non-null here because initViews is called only from onViewCreated.
        mUltimateRecyclerView = view!!.findViewById<View>(R.id.refresh_load_list_view) as UltimateRecyclerView
        mUltimateRecyclerView!!.setHasFixedSize(true)
        mUltimateRecyclerView!!.setRecylerViewBackgroundColor(resources.getColor(R.color.white))
        // A one-column vertical staggered grid lays the rows out as a plain list.
        val manager: StaggeredGridLayoutManager = NoScrollStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mUltimateRecyclerView!!.layoutManager = manager
        mUltimateRecyclerView!!.setEmptyView(
            R.layout.empty_noting,
            UltimateRecyclerView.EMPTY_CLEAR_ALL,
            UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS
        )
        mUltimateRecyclerView!!.setLoadMoreView(
            XMLParseInstrumentation.inflate(
                LayoutInflater.from(view!!.context),
                R.layout.layout_refresh_footer,
                null
            )
        )
        mUltimateRecyclerView!!.setDefaultOnRefreshListener(this)
        mUltimateRecyclerView!!.setOnLoadMoreListener(this)
        mUltimateRecyclerView!!.enableLoadMore()
        mAdapter = CostLogAdapter()
        mUltimateRecyclerView!!.setAdapter(mAdapter)
        mUltimateRecyclerView!!.refreshDelay(500)
    }

    /**
     * When there is no access token, nothing is requested and no callback runs.
     */
    private fun requestCostRecordList(page: Int, size: Int, refresh: Boolean) {
        mUltimateRecyclerView?.setLoadingData(true)
        val accessToken = UserUtils.accessToken
        if (null != accessToken) {
            // The time argument is 0 on refresh and latestTime on load-more.
            UserSystemAPI.requestSendGiftRecordList(
                accessToken, page, size, if (refresh) 0 else latestTime
            ).executeWithToken(
                UserUtils.accessToken,
                object : RequestCallback<ReceiveSendGiftRecordResult> {
                    override fun onRequestSuccess(result: ReceiveSendGiftRecordResult) {
                        // The page and size are stamped on the result so the page getter can
                        // compute the next page later, including from a result restored from
                        // Cache.
                        result.page = page
                        result.size = size
                        checkIfAllDataLoaded(result)
                        // Passing null on refresh makes the new result replace the list; on
                        // load-more it is combined with the records already held.
                        mSendGiftRecordResult = ResultUtils.combineResult(
                            if (refresh) null else mSendGiftRecordResult,
                            result
                        ) as ReceiveSendGiftRecordResult
                        mAdapter!!.notifyDataSetChanged()
                        mUltimateRecyclerView!!.stopRefresh()
                        // The combined result is cached so the next onResume can show it without a
                        // request.
                        Cache.setCostLog(mSendGiftRecordResult)
                        // Load-more is enabled first and only then disabled if everything is
                        // loaded, so a refresh that returns the complete set still ends with
                        // load-more off.
                        if (refresh) {
                            mUltimateRecyclerView!!.enableLoadMore()
                        }
                        if (mAllDataLoaded) {
                            mUltimateRecyclerView!!.disableLoadMore()
                        }
                    }

                    // On failure the held records and the load-more state stay as they were; only
                    // the refresh indicator stops.
                    override fun onRequestFailure(result: ReceiveSendGiftRecordResult) {
                        mUltimateRecyclerView!!.stopRefresh()
                    }
                })
        }
    }

    inner class CostLogAdapter : BaseRecyclerViewAdapter() {
        override fun getAdapterItemCount(): Int {
            // The row count comes from the shared result and is 0 before anything is loaded.
            return if (mSendGiftRecordResult != null) mSendGiftRecordResult!!.dataList
                .size else 0
        }

        protected override fun onExtendCreateView(
            parent: ViewGroup?,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return ViewHolder(
                XMLParseInstrumentation.inflate(
                    this@SendGiftRecordFragment
                        .getLayoutInflater(), R.layout.send_gift_record_item_view,
                    parent,
                    false
                )
            )
        }

        override fun onExtendBindView(holder: RecyclerView.ViewHolder?, position: Int) {
            val viewHolder = holder as ViewHolder
            // position indexes dataList directly, which relies on the count above matching the
            // same list.
            val data = mSendGiftRecordResult!!.dataList[position]
            val giftCount = data.session.giftData.count
            viewHolder.receiverName.text = data.session.giftData.starName
            viewHolder.giftInfo
                .text = data.session.giftData.giftName + " x " + giftCount
            // The icon URL comes from a lookup by gift id and stays null when no gift is found;
            // icon_error is passed as the error image.
            val gift = GiftUtils.getGift(
                data.session.giftData
                    .giftId
            )
            var iconUrl: String? = null
            if (null != gift) {
                iconUrl = gift.picUrl
            }
            ImageUtils.requestImage(viewHolder.icon, iconUrl, R.drawable.icon_error)
            viewHolder.time.text =
                mSimpleDateFormat.format(Date(data.timeStamp))
            // The total is coinPrice times count, so a price of 10 with a count of 3 shows "-30",
            // formatted by StringUtils.formatNumber and followed by a fixed suffix.
            viewHolder.coins.text = (("-"
                    + StringUtils.formatNumber(
                data.session.giftData
                    .coinPrice * giftCount
            )) + " \u67e0\u6aac")
        }

        /**
         * Every row spans the full width.
         */
        protected override fun isFullItem(type: Int): Boolean {
            return true
        }
    }

    private inner class ViewHolder(convertView: View) : RecyclerView.ViewHolder(
        convertView
    ) {
        val receiverName: TextView
        val giftInfo: TextView
        val time: TextView
        val coins: TextView
        val icon: ImageView

        init {
            receiverName = itemView.findViewById<View>(R.id.txt_cost_log_receiver_name) as TextView
            giftInfo = itemView.findViewById<View>(R.id.txt_cost_log_gift_info) as TextView
            time = itemView.findViewById<View>(R.id.txt_cost_log_time) as TextView
            coins = itemView.findViewById<View>(R.id.txt_cost_log_coins) as TextView
            icon = itemView.findViewById(R.id.imgIcon)
        }
    }

    companion object {
        /**
         * Page size for every request, and also the divisor in the page getter.
         */
        private const val SIZE = 20
    }

    /**
     * Inflates the layout that contains refresh_load_list_view, which initViews looks up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return XMLParseInstrumentation.inflate(inflater, R.layout.refresh_load_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
