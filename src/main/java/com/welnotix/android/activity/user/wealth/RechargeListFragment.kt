/*
 * Shows the signed-in user's recharge history as a pull-to-refresh list. onViewCreated calls
 * initViews, which builds the list view and adapter, registers this fragment as the refresh and
 * load-more listener, and ends with refreshDelay(500). onRefresh requests page 0 with PAGE_SIZE
 * rows. A successful response is flattened into four-string rows in mRechargeRecordList, and
 * RechargeAdapter binds those rows by index. Load-more is disabled and loadMore is empty, so the
 * list never goes past the first page. The lifecycle overrides surround each super call with NBS
 * session calls.
 */
package com.welnotix.android.activity.user.wealth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.result.RechargeRecordListResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.youngfeng.snake.annotations.EnableDragToClose
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Serves as its own refresh listener and load-more listener, so the request logic and the list
 * state stay inside this one class.
 */
@NBSInstrumented
@EnableDragToClose
class RechargeListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    private var mUltimateRecyclerView: UltimateRecyclerView? = null
    /**
     * Each row holds [0] the formatted time, [1] via, [2] the coin count as text and [3] via
     * again; the adapter reads only indexes 0, 2 and 3.
     */
    private val mRechargeRecordList: MutableList<Array<String?>> =
        ArrayList<Array<String?>>()
    private var mAdapter: RechargeAdapter? = null

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The NBS begin and end calls bracket the inflation, so the session measures only the time
        // spent inflating the layout.
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.getName(), "com.welnotix.android.activity.user.wealth.RechargeListFragment", container)
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.activity_recharge_record_layout, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.getName(), "com.welnotix.android.activity.user.wealth.RechargeListFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // requireView() does not throw here, because initViews runs only from onViewCreated, after
        // the view exists.
        mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.refresh_load_list_view)
        mUltimateRecyclerView!!.setHasFixedSize(true)
        mUltimateRecyclerView!!.setRecylerViewBackgroundColor(resources.getColor(R.color.white))
        val staggeredGridLayoutManager = NoScrollStaggeredGridLayoutManager(1, 1)
        staggeredGridLayoutManager.setGapStrategy(0)
        mUltimateRecyclerView!!.setLayoutManager(staggeredGridLayoutManager)
        mUltimateRecyclerView!!.setEmptyView(R.layout.empty_noting, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        // set load more view
        mUltimateRecyclerView!!.setLoadMoreView(
            LayoutInflater.from(requireView().getContext())
                .inflate(R.layout.layout_refresh_footer, null)
        )
        mUltimateRecyclerView!!.setDefaultOnRefreshListener(this)
        mUltimateRecyclerView!!.setOnLoadMoreListener(this)
        // Load-more stays off from the start and is switched off again after each response, so
        // loadMore is never expected to fetch further pages.
        mUltimateRecyclerView!!.disableLoadmore()

        mAdapter = RechargeAdapter()
        mUltimateRecyclerView!!.setAdapter(mAdapter as RechargeAdapter)
        mUltimateRecyclerView!!.refreshDelay(500)
    }

    /**
     * Does nothing without an access token, so the list keeps whatever it already shows.
     */
    private fun requestRechargeRecordList(pageNo: Int, pageSize: Int) {
        if (com.welnotix.android.utils.UserUtils.hasAccessToken()) {
            if (mUltimateRecyclerView != null) {
                mUltimateRecyclerView!!.setLoadingData(true)
            }
            com.welnotix.android.cloudapi.UserSystemAPI.rechargeRecordList(
                com.welnotix.android.utils.UserUtils.accessToken,
                pageNo,
                pageSize
            ).executeWithToken(com.welnotix.android.utils.UserUtils.accessToken, object :
                RequestCallback<RechargeRecordListResult?> {
                public override fun onRequestSuccess(rechargeRecordListResult: RechargeRecordListResult?) {
                    // The list changes only when the result reports success; an unsuccessful
                    // result leaves the rows and the helper views as they were.
                    if (rechargeRecordListResult!!.isSuccess) {
                        val dataList: List<RechargeRecordListResult.Data> =
                            rechargeRecordListResult.dataList
                        // The list is cleared before refilling, so each response replaces the rows
                        // and never appends to them; this fits a list that only ever loads page 0.
                        mRechargeRecordList.clear()
                        for (data in dataList) {
                            // The timestamp is read as epoch milliseconds and written back into
                            // data as a "yyyy-MM-dd HH:mm" string in the device's default time
                            // zone. The array below then stores that formatted text.
                            if (data.getTimestamp() != null) {
                                data.setTimestamp(
                                    SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                                        Date(
                                            java.lang.Long.parseLong(data.getTimestamp())
                                        )
                                    )
                                )
                            }
                            data.setVia(data.getVia())
                            // A null time or via is stored as an empty string, so the adapter
                            // never passes null to setText for indexes 0 and 3.
                            mRechargeRecordList.add(
                                arrayOf<String?>(
                                    if (data.getTimestamp() == null) "" else data.getTimestamp(),
                                    if (data.getVia() == null) "" else data.getVia(),
                                    java.lang.String.valueOf(data.getCoin()),
                                    if (data.getVia() != null) data.getVia() else ""
                                )
                            )
                        }
                        // Runs after the whole list is rebuilt, so the adapter redraws once per
                        // response and not once per row.
                        mAdapter!!.notifyDataSetChanged()
                        mUltimateRecyclerView!!.disableLoadmore()
                        mUltimateRecyclerView!!.updateHelperDisplays()
                    }
                }

                // On failure the old rows stay in place; only the empty and helper views are
                // refreshed.
                public override fun onRequestFailure(rechargeRecordListResult: RechargeRecordListResult?) {
                    mUltimateRecyclerView!!.updateHelperDisplays()
                }
            })
        }
    }

    /**
     * Item count and binding both read mRechargeRecordList, so the list must be mutated only on
     * the thread that notifies this adapter.
     */
    private inner class RechargeAdapter : BaseRecyclerViewAdapter() {
        public override fun getAdapterItemCount(): Int {
            return mRechargeRecordList.size
        }

        protected override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = getLayoutInflater().inflate(
                R.layout.layout_recharge_list_item,
                parent, false
            )
            return ViewHolder(view)
        }

        protected override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            // coin stays 0 when index 2 is not a valid Int, for example "12.5" or a value above
            // Int.MAX_VALUE.
            var coin = 0
            val holder = viewHolder as ViewHolder
            if (holder.mRechargeTime != null) {
                holder.mRechargeTime!!.setText(mRechargeRecordList.get(position)[0])
            }
            try {
                coin = mRechargeRecordList.get(position)[2]!!.toInt()
            } catch (e: Exception) {
            }
            if (holder.mRechargeCoin != null) {
                // When the text parses, for example "1200", the number goes through
                // StringUtils.formatNumber before being put into R.string.star_coin_count with a
                // "+" in front. When the text is "0" or does not parse, the raw string is shown
                // instead.
                holder.mRechargeCoin!!.setText(
                    "+" + getString(
                        R.string.star_coin_count,
                        if (coin == 0) mRechargeRecordList.get(position)[2] else StringUtils.formatNumber(
                            coin.toLong()
                        )
                    )
                )
            }
            if (holder.mRechargeType != null) {
                holder.mRechargeType!!.setText(mRechargeRecordList.get(position)[3])
            }
        }

        /**
         * Every row spans the full width of the staggered grid.
         */
        protected override fun isFullItem(position: Int): Boolean {
            return true
        }
    }

    private inner class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val mRechargeTime: TextView?
        val mRechargeCoin: TextView?
        val mRechargeType: TextView?

        init {
            // The as casts throw when an id is missing from the item layout, so a holder is never
            // built with these fields set to null.
            mRechargeTime = convertView.findViewById<View>(R.id.recharge_time) as TextView
            mRechargeCoin = convertView.findViewById<View>(R.id.recharge_star_coin) as TextView
            mRechargeType = convertView.findViewById<View>(R.id.recharge_type) as TextView
        }
    }

    /**
     * Every refresh asks for page 0, so pulling down reloads the first PAGE_SIZE records from the
     * start.
     */
    override fun onRefresh() {
        requestRechargeRecordList(0, PAGE_SIZE)
    }

    /**
     * Left empty; load-more is disabled in initViews and after each response.
     */
    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate, so the NBS timing includes the base fragment's own
        // onCreate work.
        NBSTraceEngine.startTracingInFragment(javaClass.getName())
        super.onCreate(bundle)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.getName())
    }

    override fun onPause() {
        // The session is paused before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.getName(), this)
        super.onPause()
    }

    override fun onResume() {
        // Begin and end wrap super.onResume, so its duration is recorded.
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.getName(), "com.welnotix.android.activity.user.wealth.RechargeListFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.getName(), "com.welnotix.android.activity.user.wealth.RechargeListFragment")
    }

    override fun onStart() {
        // The session is marked started before super.onStart and marked ended after it.
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.getName(), "com.welnotix.android.activity.user.wealth.RechargeListFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.getName(), "com.welnotix.android.activity.user.wealth.RechargeListFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The visibility change is reported to NBS before the base class handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.getName())
        super.setUserVisibleHint(isVisibleToUser)
    }

    companion object {
        /**
         * Rows requested per call; with load-more disabled, this is also the most rows the list
         * can show.
         */
        private val PAGE_SIZE: Int = 50
    }
}
