/*
 * Shows a weekly guild rank list for the current room and lets the user switch between this week
 * and last week. onViewCreated builds the adapter, the sticky-header decoration and the refresh
 * listener, then calls initWithType. initWithType triggers autoRefresh, which reaches requestList
 * through onRefresh, and it also asks for the server time by command. The time comes back in
 * onDataChanged and drives the adapter's countdown item, while the adapter data observer fills the
 * bottom bar with the viewer's own guild figures. Observers and the countdown are released in
 * onDestroyView.
 */
package com.welnotix.android.fragment.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.RankBottomView
import com.welnotix.android.adapter.LiveSociatyDetailAdapter
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.cloudapi.result.UserProfileResult
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.getRankEmptyText
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.headers.StickyRecyclerHeadersDecoration

/**
 * @desc:公会排行榜
 */
class LiveSociatyDialogDetailFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver {
    /**
     * Created in onViewCreated and bound to the adapter; it must exist before initWithType runs,
     * because that method detaches and re-attaches it.
     */
    lateinit var headersDecoration: StickyRecyclerHeadersDecoration
    private lateinit var adapter: LiveSociatyDetailAdapter
    /**
     * At most one worker runs at a time: createCountTime, initWithType and onDestroyView each
     * cancel the current one first.
     */
    private var mCountDownWorker: CountDownWorker? = null
    /**
     * Used when no arguments are supplied; onCreate replaces it with the "type" argument, and the
     * week toggle flips it.
     */
    private var type: ExpenseType = ExpenseType.SOCIETY_LAST

    /**
     * onChanged fires after requestList calls notifyDataSetChanged, so the bottom bar always
     * reflects the latest result's me entry.
     */
    private val mAdapterDataObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            adapter.rankResult.me.let {
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setRank(it.rank)
                // UserCache.userInfo is force-unwrapped here and below, so this throws if no user
                // info is cached; a head dress that is not found gives an empty SVGA URL.
                val dress = CacheDataHelper.getDressUpById(UserCache.userInfo!!.getDecorator().getHeadSvga())
                val headSVGAUrl = dress?.picture ?: ""
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setPicUrl(it.getGuard_type(),
                    UserCache.userInfo!!.getPicUrl(), headSVGAUrl, UserCache.userInfo!!.getDecorator().getOrnaments_guard_first())
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setSpendLemon(it.lemon)
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setNeedLemon(it.getLast_diff_lemon())
            }
        }

        // Single-item changes, such as each countdown tick, land here, so the sticky headers are
        // invalidated and redraw with the new content.
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            headersDecoration.invalidateHeaders()
        }
    }

    /**
     * Stores the server time in the adapter and counts down to
     * TimeUtils.getLastDayOfWeek(currentTime). For example, if that end is 3,600,000 ms away, a
     * 1000 ms interval gives about 3600 ticks.
     */
    private fun createCountTime(currentTime : Long) {
        if (mCountDownWorker != null) {
            mCountDownWorker!!.cancel()
        }
        adapter.timeMillis = currentTime

        val endlineTime = TimeUtils.getLastDayOfWeek(currentTime)
        val needCount = endlineTime - currentTime
        // 每秒刷新列表末尾的倒计时项
        mCountDownWorker = object : CountDownWorker(needCount, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Position adapterItemCount is one past the last data item.
                adapter.notifyItemChanged(adapter.adapterItemCount)
            }
            override fun onFinish() {

            }
        }.start()
    }

    /**
     * Order matters. The old timer is cancelled first, and the decoration is detached while the
     * type changes on the fragment, adapter and bottom bar, then attached again. After that the
     * list reloads and scrolls to the top. The timer restarts only when the server-time reply
     * arrives.
     */
    private fun initWithType(type: ExpenseType)  {
        if (mCountDownWorker != null) {
            mCountDownWorker!!.cancel()
        }

        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).removeItemDecoration(headersDecoration)
        this.type = type
        adapter.expenseType = type
        requireView().findViewById<RankBottomView>(R.id.layoutBottom).type = type
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .addItemDecoration(headersDecoration)
        // The list reloads for the chosen week through the refresh listener.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).autoRefresh()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .scrollToPosition(0)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).emptyView.
            findViewById<TextView>(R.id.tvEmptyText).setText(getRankEmptyText(type))

        // For the current week, the bottom bar is shown only when the cached profile has a guild
        // id other than 0; a missing profile or guild counts as 0 and hides it.
        if (type === ExpenseType.SOCIETY_CURRENT) {
            // The label always names the opposite week, which is the one a click on layoutLastRank
            // switches to.
            requireView().findViewById<TextView>(R.id.tvLastRank).setText("查看上周")
            if ((Cache.getUserProfile()?.mSocietyData?.id ?: 0L) != 0L){
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setVisibility(View.VISIBLE)
            } else {
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setVisibility(View.GONE)
            }
        } else if (type === ExpenseType.SOCIETY_LAST) {
            requireView().findViewById<TextView>(R.id.tvLastRank).setText("查看本周")
            requireView().findViewById<RankBottomView>(R.id.layoutBottom).setVisibility(View.GONE)
        }
        // The reply comes back to onDataChanged as ISSUE_SERVER_TIME_SUCCESS or
        // ISSUE_SERVER_TIME_FAILED.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_SERVER_TIME))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The cast to a non-null ExpenseType throws if arguments exist but lack "type";
            // newInstance always sets it.
            type = requireArguments()!!.getSerializable("type") as ExpenseType
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered here and removed in onDestroyView, so each view lifetime adds and drops
        // exactly this pair.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SERVER_TIME_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SERVER_TIME_FAILED, this)
        return inflater?.inflate(R.layout.fragment_live_sociaty_dialog_detail, container, false)
    }

    /**
     * Success and failure are treated alike whenever the payload is a Long; any other payload is
     * ignored.
     */
    override fun onDataChanged(issue: IssueKey?, result: Any?) {
        if ((issue === IssueKey.ISSUE_SERVER_TIME_SUCCESS
                    || issue === IssueKey.ISSUE_SERVER_TIME_FAILED) && result is Long) {
            val currentTime: Long = result

            // Only the current week ticks. Last week stamps the time and redraws the end item
            // once.
            if (type === ExpenseType.SOCIETY_CURRENT) {
                createCountTime(currentTime)
            } else {
                adapter.timeMillis = currentTime
                adapter.notifyItemChanged(adapter.adapterItemCount)
            }
        }
    }

    /**
     * The adapter observer and the countdown both touch views, so they are detached here along
     * with the notification observers.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
        adapter.unregisterAdapterDataObserver(mAdapterDataObserver)
        if (mCountDownWorker != null) {
            mCountDownWorker!!.cancel()
        }
    }

    /**
     * Pull-to-refresh is disabled in onViewCreated, so this runs from autoRefresh in initWithType.
     */
    override fun onRefresh() {
        requestList()
    }

    /**
     * The adapter is created here, so initWithType, which uses it, can only run after this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEmptyView(R.layout.empty_rank_text, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        adapter = LiveSociatyDetailAdapter()
        headersDecoration = StickyRecyclerHeadersDecoration(adapter)

        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setAdapter(adapter)
        // Manual pulling is off; reloads happen only through autoRefresh.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEnableRefresh(false)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setDefaultOnRefreshListener(this)
        adapter.registerAdapterDataObserver(mAdapterDataObserver)
        // Logs a click event with a separate id for each direction, then switches to the other
        // week.
        requireView().findViewById<LinearLayout>(R.id.layoutLastRank).setOnClickListener {
            if (type === ExpenseType.SOCIETY_CURRENT) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t06b001")
                initWithType(ExpenseType.SOCIETY_LAST)
            } else if (type === ExpenseType.SOCIETY_LAST) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t06b002")
                initWithType(ExpenseType.SOCIETY_CURRENT)
            }
        }
        // Initial load for the type taken from the arguments.
        initWithType(type)
    }


    /**
     * Requests the rank for the current type and room, passing the viewer's guild id, or 0 when
     * there is none. The request is kept in requestList until it finishes, and the callbacks reach
     * the view through view?, which may already be gone.
     */
    fun requestList() {
        val societyData: UserProfileResult.SocietyData? = Cache.getUserProfile()?.mSocietyData
        val request = LiveAPI.expenseSociatyRankV2(type, LiveCommonData.getRoomId(), societyData?.id ?: 0L)
        requestList.add(request)
        request.setTag(activityName)
        request.execute(object : RequestCallback<RoomRankResult?> {
            override fun onRequestFailure(result: RoomRankResult?) {
                requestList.remove(request)
                view?.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.stopRefresh()
            }

            override fun onRequestSuccess(result: RoomRankResult?) {
                requestList.remove(request)
                if (result != null) {
                    // Copies rank and lemon from the list entry whose gonghui_id equals the
                    // viewer's guild id into me; if several entries match, the last one wins.
                    for (item in result.items){
                        if (item.gonghui_id == (societyData?.id ?: 0L)){
                            result.me.setRank(item.rank)
                            result.me.setLemon(item.lemon)
                        }
                    }
                    // notifyDataSetChanged triggers mAdapterDataObserver.onChanged, which updates
                    // the bottom bar.
                    adapter.refreshData(result)
                    adapter.notifyDataSetChanged()
                    view?.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.stopRefresh()
                }

            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(type: ExpenseType): LiveSociatyDialogDetailFragment {
            val fragment =
                LiveSociatyDialogDetailFragment()
            val args = Bundle()
            args.putSerializable("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
