/*
 * Shows a paged list of the gifts the signed-in user has received, with pull-to-refresh and
 * load-more. Refresh asks for page 1 and replaces the held result, while load-more asks for the
 * next page and merges it into the held result through ResultUtils.combineResult. Both paths go
 * through requestReceiveGiftRecordList, which picks the star or normal endpoint and stores the
 * outcome in mReceiveGiftRecordResult, the single state the adapter reads for its count and rows.
 * Load-more is turned back on after each refresh and turned off once a response reports that all
 * data is loaded.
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

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.result.ReceiveSendGiftRecordResult
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ResultUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.youngfeng.snake.annotations.EnableDragToClose

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 收到礼物列表
 */
@EnableDragToClose
class ReceiveGiftRecordFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener {
    /**
     * Formats each row's timestamp in the device's default locale and time zone.
     */
    private val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    internal var mUltimateRecyclerView: UltimateRecyclerView? = null
    internal var mAdapter: CostLogAdapter? = null
    internal var mReceiveGiftRecordResult: ReceiveSendGiftRecordResult? = null
    internal var mAllDataLoaded: Boolean = false

    // Next page to request, counted in pages of SIZE from what has been loaded so far
    private val page: Int
        get() {
            // With no result held yet the first page is 1; otherwise, if the held result reports
            // page 2 and size 20, this gives 2 * 20 / 20 + 1 = 3.
            if (mReceiveGiftRecordResult != null) {
                val p = mReceiveGiftRecordResult!!.page
                val s = mReceiveGiftRecordResult!!.size
                return p * s / SIZE + 1
            }
            return 1
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.refresh_load_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    private fun initViews() {
        // The root view from onCreateView must contain this id; every later use of
        // mUltimateRecyclerView dereferences it with !!.
        mUltimateRecyclerView = view?.findViewById<View>(R.id.refresh_load_list_view) as UltimateRecyclerView
        mUltimateRecyclerView!!.setHasFixedSize(true)
        mUltimateRecyclerView!!.setRecylerViewBackgroundColor(this.resources.getColor(R.color.white))
        // A one-span vertical staggered grid, so rows stack like a plain list; with
        // GAP_HANDLING_NONE, items are not moved around to fill gaps.
        val layoutManager = NoScrollStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        mUltimateRecyclerView!!.setLayoutManager(layoutManager)
        // The empty layout is what the user sees while the adapter reports zero items.
        mUltimateRecyclerView!!.setEmptyView(R.layout.empty_noting, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        mUltimateRecyclerView!!.setLoadMoreView(LayoutInflater.from(view?.context).inflate(R.layout.layout_refresh_footer, null))
        mUltimateRecyclerView!!.setDefaultOnRefreshListener(this)
        mUltimateRecyclerView!!.setOnLoadMoreListener(this)
        mUltimateRecyclerView!!.reEnableLoadmore()
        mAdapter = CostLogAdapter()
        mUltimateRecyclerView!!.setAdapter(mAdapter)
        mUltimateRecyclerView!!.refreshDelay(500)
    }

    override fun onResume() {
        super.onResume()
        mUltimateRecyclerView!!.refreshDelay()
    }

    /**
     * 获取收到礼物的列表
     * @param page
     * @param size
     * @param refresh
     */
    private fun requestReceiveGiftRecordList(page: Int, size: Int, refresh: Boolean) {
        val accessToken = UserUtils.accessToken
        // Without a token nothing is requested and no loading state is set.
        if (accessToken != null) {
            var api: Request<ReceiveSendGiftRecordResult>?
            mUltimateRecyclerView?.setLoadingData(true)
            // Star users and other users call different endpoints that return the same result
            // type, so the rest of the flow is shared.
            if (UserUtils.isStar) {
                api = UserSystemAPI.receiveStarGiftLog(accessToken, page, size)
            } else {
                api = UserSystemAPI.receiveGiftLog(accessToken, page, size)
            }

            api!!.executeWithToken(UserUtils.accessToken, object : RequestCallback<ReceiveSendGiftRecordResult> {
                override fun onRequestSuccess(result: ReceiveSendGiftRecordResult) {
                    // Stamps the requested page and size onto the result, because the page getter
                    // derives the next page number from these two fields.
                    result!!.page = page
                    result!!.size = size
                    // Reads the end-of-data flag from this response alone, before merging, so the
                    // check further down reflects the latest page.
                    checkIfAllDataLoad(result)
                    // On refresh the previous result is dropped by passing null, so page 1
                    // replaces the list instead of being appended to it.
                    mReceiveGiftRecordResult = ResultUtils.combineResult(if (refresh) null else mReceiveGiftRecordResult, result) as ReceiveSendGiftRecordResult
                    mAdapter!!.notifyDataSetChanged()
                    mUltimateRecyclerView!!.updateHelperDisplays()
                    // Re-enabling comes before the all-loaded check, so a refresh that returns
                    // everything still leaves load-more disabled.
                    if (refresh) {
                        mUltimateRecyclerView!!.reEnableLoadmore()
                    }
                    if (mAllDataLoaded) {
                        mUltimateRecyclerView!!.disableLoadmore()
                    }
                }

                override fun onRequestFailure(result: ReceiveSendGiftRecordResult) {
                    // On failure the data already shown is kept; only the helper views, such as
                    // the empty view, are updated.
                    mUltimateRecyclerView!!.updateHelperDisplays()
                }
            })
        }
    }

    internal fun checkIfAllDataLoad(result: ReceiveSendGiftRecordResult) {
        // Throws if the response carries no isAllDataLoaded value.
        mAllDataLoaded = result!!.isAllDataLoaded!!
    }

    override fun onRefresh() {
        // Refresh always starts over at page 1 with the fixed page size.
        requestReceiveGiftRecordList(1, SIZE, true)
    }

    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        // The item count and scroll position passed in are ignored; the page comes from the held
        // result.
        requestReceiveGiftRecordList(page, SIZE, false)
    }

    internal inner class CostLogAdapter : BaseRecyclerViewAdapter() {

        override fun getAdapterItemCount(): Int {
            // Zero rows while no result is held, which lets the empty view show.
            if (mReceiveGiftRecordResult != null) return mReceiveGiftRecordResult!!.dataList.size
            return 0
        }

        override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Uses the fragment's layoutInflater, so every row is inflated from cost_record_item.
            var itemView = layoutInflater.inflate(R.layout.cost_record_item, parent, false)
            val viewHolder = ViewHolder(itemView)
            return viewHolder
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, position: Int) {
            var viewHolder: ViewHolder = viewHolder as ReceiveGiftRecordFragment.ViewHolder
            val data = mReceiveGiftRecordResult!!.dataList[position]
            val giftCount = data.session.giftData.count
            viewHolder.mReceiverNameTextView.text = data.session.nickName
            // Shows the gift name followed by " x " and the formatted count.
            val giftInfo = data.session.giftData.giftName + " x " + StringUtils.formatNumber(giftCount)
            viewHolder.mGiftInfoTextView.text = giftInfo
            // The icon URL is looked up locally by gift id; picUrl is null when that lookup
            // returns nothing, and R.drawable.icon_error is passed to requestImage alongside it.
            val gift = GiftUtils.getGift(data.session.giftData.giftId)
            val picUrl = gift?.picUrl
            ImageUtils.requestImage(viewHolder.imgIcon,picUrl, R.drawable.icon_error)
            // Date(Long) treats timeStamp as milliseconds since the epoch.
            viewHolder.mTimeTextView.text = mSimpleDateFormat.format(Date(data.timeStamp))
            // Shows the earned amount with a leading plus sign and the currency suffix.
            viewHolder.mCoinsTextView.text = "+" + StringUtils.formatNumber(data.session.giftData.earned ) + " 维C"
        }

        override fun isFullItem(viewType: Int): Boolean {
            // Every row spans the full width of the grid.
            return true
        }
    }

    /**
     * Finds each row's views once, when the row is created, so binding only sets their contents.
     */
    private inner class ViewHolder internal constructor(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val mReceiverNameTextView: TextView = convertView.findViewById<View>(R.id.txt_cost_log_receiver_name) as TextView
        val mGiftInfoTextView: TextView = convertView.findViewById<View>(R.id.txt_cost_log_gift_info) as TextView
        val mTimeTextView: TextView = convertView.findViewById<View>(R.id.txt_cost_log_time) as TextView
        val mCoinsTextView: TextView = convertView.findViewById<View>(R.id.txt_cost_log_coins) as TextView
        val imgIcon: ImageView=convertView.findViewById<View>(com.valmenix.rtc.R.id.imgIcon) as ImageView
    }

    companion object {
        /**
         * Page size for every request and the divisor in the page getter.
         */
        private val SIZE = 20
    }
}
