/*
 * Shows a paged list of the user's cash-out or exchange records, picking the API endpoint and the
 * row layout by `UserUtils.isStar`. A pull-to-refresh asks for page 1, and each load-more asks for
 * the page after `mCurrentPage`. `requestSuccess` stores the page numbers and clears the list on
 * page 1. Work on the executor then fills in each record's year and queues the append on
 * `mHandler`. Message 0 on that handler redraws the list and shuts off load-more once the last
 * page is in.
 */
package com.welnotix.android.activity.mobile.show

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.data.CashRecordData
import com.welnotix.android.cloudapi.result.CashRecordResult
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.youngfeng.snake.annotations.EnableDragToClose

import java.util.ArrayList

@NBSInstrumented
@EnableDragToClose
class CashRecordFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener {
    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that builds the
     * fragment; `RecordListAdapter` reads `mRecordList` from there too, so the list is changed
     * only through this handler.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message 0 is sent by `requestSuccess` after its `addAll` post, so the list has
            // already grown when this runs.
            if (msg.what == 0) {
                mAdapter!!.notifyDataSetChanged()
                mUltimateRecyclerView!!.updateHelperDisplays()
                // For example, after page 3 of `allPage` 3 the footer is disabled, and `onRefresh`
                // turns it back on.
                if (isAllDataLoaded) {
                    mUltimateRecyclerView!!.disableLoadmore()
                }
            }
        }
    }

    private var mAdapter: RecordListAdapter? = null
    private var mUltimateRecyclerView: UltimateRecyclerView? = null
    /**
     * Backing data for the adapter: page 1 replaces it and later pages append to it.
     */
    private var mRecordList: ArrayList<CashRecordData>? = null
    /**
     * Last page that loaded successfully; `loadMore` asks for the one after it.
     */
    private var mCurrentPage: Int = 0
    /**
     * Total page count reported by the server in `allPage`.
     */
    private var mPageCount:Int = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_cash_record, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecordList = ArrayList()
        mUltimateRecyclerView = view.findViewById(R.id.record_list_view)
        mUltimateRecyclerView!!.setHasFixedSize(true)
        mUltimateRecyclerView!!.setRecylerViewBackgroundColor(this.resources.getColor(R.color.white))
        // A one-span vertical staggered grid, so rows lay out as a single column.
        val layoutManager = NoScrollStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        mUltimateRecyclerView!!.setLayoutManager(layoutManager)

        mUltimateRecyclerView!!.setEmptyView(R.layout.empty_noting, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)

        mUltimateRecyclerView!!.setLoadMoreView(LayoutInflater.from(view.context).inflate(R.layout.layout_refresh_footer, null))
        mUltimateRecyclerView!!.setDefaultOnRefreshListener(this as SwipeRefreshLayout.OnRefreshListener)
        mUltimateRecyclerView!!.setOnLoadMoreListener(this)
        // Turns load-more on at setup, since the handler may switch it off after the last page.
        mUltimateRecyclerView!!.reEnableLoadmore()
        mAdapter = RecordListAdapter()
        mUltimateRecyclerView!!.setAdapter(mAdapter)
        mUltimateRecyclerView!!.refreshDelay(500)
    }


    /**
     * Reads `mRecordList` directly with no copy, so its size and rows are whatever the handler
     * thread last applied.
     */
    private inner class RecordListAdapter : BaseRecyclerViewAdapter() {
        override fun getAdapterItemCount(): Int {
            return mRecordList!!.size
        }

        override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = layoutInflater.inflate(R.layout.cash_record_list_item, parent, false)
            return ViewHolder(itemView)
        }

        override fun onExtendBindView(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ViewHolder
            if (mRecordList == null) {
                return
            }
            // Guards against a bind to a row that is no longer in the list; the row then keeps its
            // old text.
            if (position < 0 || position >= mRecordList!!.size) {
                return
            }

            val cashRecord = mRecordList!![position]

            // `exchange` is shown as an amount in both layouts below.
            val number = StringUtils.formatNumber(cashRecord.exchange)

            if (UserUtils.isStar) {
                viewHolder.itemView.findViewById<TextView>(R.id.tvTitle)!!.setText("维C提现")
                viewHolder.itemView.findViewById<TextView>(R.id.tvAddNum)?.setText(number + " 元")
                // The star layout shows the amount in 元 plus 100 times it in 维C, so an exchange of
                // 1.5 yields a 维C figure of 150.
                val allWeiBi = StringUtils.formatNumber(cashRecord.exchange * 100)
                viewHolder.itemView.findViewById<TextView>(R.id.tvNum)?.setText("(" + allWeiBi + "维C" + ")")
                val status = cashRecord.status


                val statusArr = this@CashRecordFragment.resources.getStringArray(R.array.cash_record_status)

                // 超出状态数组范围时按 0 处理
                val realStatus = if (status < statusArr.size) status else 0

                when (realStatus) {
                //0 变成绿色
                    0 -> viewHolder.itemView.findViewById<TextView>(R.id.status_tv)!!.setTextColor(Color.parseColor("#ff54dc59"))
                //1 变成灰色
                    1 -> viewHolder.itemView.findViewById<TextView>(R.id.status_tv)!!.setTextColor(Color.parseColor("#ffa3a3a3"))
                //其他则变为红色
                    else -> viewHolder.itemView.findViewById<TextView>(R.id.status_tv)!!.setTextColor(Color.parseColor("#fffe0034"))
                }
                viewHolder.itemView.findViewById<TextView>(R.id.status_tv)!!.setText(statusArr[realStatus])
            } else {
                // The non-star layout uses one `exchange` value for both sides, e.g. 30 gives "+30
                // 柠檬" and "-30 维C", always in the gray color.
                viewHolder.itemView.findViewById<TextView>(R.id.tvTitle)!!.setText("维C换柠檬")
                viewHolder.itemView.findViewById<TextView>(R.id.tvAddNum)?.setText("+$number 柠檬")
                viewHolder.itemView.findViewById<TextView>(R.id.status_tv)!!.setText("-$number 维C")
                viewHolder.itemView.findViewById<TextView>(R.id.status_tv)!!.setTextColor(Color.parseColor("#ffa3a3a3"))
            }


            // Both layouts show the record time to the minute.
            val timeStr = TimeUtils.millisToTime(cashRecord.timeStamp, TimeUtils.DateFormat.YYYYMMDDHHMM)
            viewHolder.itemView.findViewById<TextView>(R.id.time_tv)!!.setText(timeStr)

        }

        /**
         * Returns true for every view type.
         */
        override fun isFullItem(type: Int): Boolean {
            return true
        }

        private inner class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView)

    }

    /**
     * The star path uses the cash-out endpoint and the other path uses the exchange endpoint; both
     * request `SIZE_PER_PAGE` rows and send results to the same success and failure handlers.
     */
    private fun requestCashRecord(page: Int) {

        if (UserUtils.isStar) {
            UserSystemAPI.requestCashRecord(UserUtils.accessToken, page, SIZE_PER_PAGE).executeWithToken(UserUtils.accessToken, object : RequestCallback<CashRecordResult> {
                override fun onRequestSuccess(result: CashRecordResult) {
                    requestSuccess(page, result)
                }

                override fun onRequestFailure(result: CashRecordResult) {
                    requestFailure(page)
                }
            })
        } else {
            UserSystemAPI.requestExchangeRecord(UserUtils.accessToken, page, SIZE_PER_PAGE).executeWithToken(UserUtils.accessToken, object : RequestCallback<CashRecordResult> {
                override fun onRequestSuccess(result: CashRecordResult) {
                    requestSuccess(page, result)
                }

                override fun onRequestFailure(result: CashRecordResult) {
                    requestFailure(page)
                }
            })
        }
    }

    /**
     * Runs on whatever thread the `RequestCallback` uses; only `clear` touches the list here, and
     * the append is left to `mHandler`.
     */
    private fun requestSuccess(page: Int, result: CashRecordResult) {
        mCurrentPage = page
        // Stored before the data is applied, so `isAllDataLoaded` is already up to date when
        // message 0 arrives.
        mPageCount = result.allPage

        // Page 1 comes from a refresh, so it replaces the old rows instead of adding to them.
        if (page == 1) {
            mRecordList!!.clear()
        }

        // 在后台线程补充年份字段，完成后通知主线程刷新
        Manager.instance().execute {
            val dataList = result.dataList
            if (dataList != null && dataList.size > 0) {
                // Computes the year for the new records; records already in the list have it.
                for (record in dataList) {
                    record.year = TimeUtils.millisToTime(record.timeStamp, TimeUtils.DateFormat.YYYY)
                }
                // Posted before message 0 from the same thread, so the rows are added before that
                // message redraws the list.
                mHandler.post { mRecordList!!.addAll(dataList) }
            }
            // Sent even when the page is empty, so the empty view and load-more state still
            // update.
            mHandler.sendEmptyMessage(0)
        }
    }

    /**
     * `page` is not used, and `mCurrentPage` is left unchanged, so the next load-more asks for the
     * same page again.
     */
    private fun requestFailure(page: Int) {
        mAdapter!!.notifyDataSetChanged()
        mUltimateRecyclerView!!.updateHelperDisplays()
    }

    /**
     * True when both values are still 0, before any page has loaded.
     */
    val isAllDataLoaded: Boolean
        get() = mCurrentPage >= mPageCount


    override fun onRefresh() {
        // Undoes any `disableLoadmore` from an earlier last page, since paging starts over at page
        // 1.
        mUltimateRecyclerView!!.reEnableLoadmore()
        if (mUltimateRecyclerView != null) {
            mUltimateRecyclerView!!.setLoadingData(true)
        }
        requestCashRecord(1)
    }

    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        if (mUltimateRecyclerView != null) {
            mUltimateRecyclerView!!.setLoadingData(true)
        }
        // Uses the last page that succeeded, so a failed page is requested again.
        requestCashRecord(mCurrentPage + 1)
    }

    companion object {
        /**
         * Rows asked for per page by both endpoints.
         */
        private val SIZE_PER_PAGE = 20
    }
}
