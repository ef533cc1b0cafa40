/*
 * Shows a room's spending ranking for one ExpenseType, with a bottom bar for the current user's
 * own place. initWithType pushes the type to the fragment, adapter and bottom bar and resets the
 * list. For week and month types it also asks for server time, which comes back through
 * onDataChanged and starts a countdown. Rank data is loaded in onRefresh from one of two APIs,
 * reshaped on an IO coroutine and handed to the adapter on the main thread. The adapter's
 * notifyDataSetChanged then drives mAdapterDataObserver to fill the bottom bar. Observers, the
 * coroutine scope and the countdown are released in onDestroyView.
 */
package com.welnotix.android.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.RankBottomView
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.result.RankSpendResult
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.DressUp
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.adapter.LiveSupportDetailAdapter
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.refresh.headers.StickyRecyclerHeadersDecoration
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * TYPE has the same value as the argument key that newInstance and onCreate spell out as a
 * literal.
 */
const val TYPE = "type"
const val mDefaultSize = 10
const val mDefaultNameSize = 6
/**
 * One second in milliseconds.
 */
const val countDownInterval = 1000L

/**
 * Fragment that is its own refresh listener and data-change observer, so widget refreshes reach
 * onRefresh and server-time notifications reach onDataChanged.
 */
@NBSInstrumented
class LiveSupportDetailFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    OnDataChangeObserver {
    lateinit var adapter: LiveSupportDetailAdapter
    private var headersDecoration: StickyRecyclerHeadersDecoration? = null
    /**
     * Stays LIVE unless arguments supply a type; initWithType switches it later.
     */
    private var type: ExpenseType = ExpenseType.LIVE
    /**
     * At most one countdown is kept: createCountTime and initWithType each cancel the previous one
     * first.
     */
    private var mCountDownWorker: CountDownWorker? = null
    /**
     * Running sum of dy from onScrolled, that is how far the list has scrolled down in pixels. It
     * shifts the help-icon tap zone.
     */
    private var distance = 0
    /**
     * IO scope for reshaping rank data. It is created in onViewCreated and cancelled in
     * onDestroyView, so pending work cannot touch a destroyed view.
     */
    private lateinit var scope: CoroutineScope

    /**
     * Called after each load's notifyDataSetChanged. It copies the me entry of adapter.mData
     * (rank, guard type, spend, lemon still needed) into the bottom bar.
     */
    private val mAdapterDataObserver: RecyclerView.AdapterDataObserver =
        object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setRank(adapter.mData.me.rank);
                val userInfo = UserCache.userInfo

                // Requires UserCache.userInfo to be set. The head decoration id is looked up in
                // cached DressUp data.
                val rankDressUp: DressUp? = CacheDataHelper.getDressUpById(userInfo!!.decorator.headSvga)
                // Without a cached DressUp, the headwear URL is empty.
                val headwearUrl = rankDressUp?.picture ?: ""

                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setPicUrl(adapter.mData.me.guard_type, userInfo.getPicUrl(), headwearUrl, userInfo.decorator.ornaments_guard_first);
                requireView().findViewById<RankBottomView>(R.id.layoutBottom).setSpendLemon(adapter.mData.me.lemon);
                requireView().findViewById<RankBottomView>(R.id.layoutBottom)
                    .setNeedLemon(adapter.mData.me.last_diff_lemon)
            }

            // Sticky headers are rebuilt when items change in place, so a header does not keep
            // stale content.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                headersDecoration?.invalidateHeaders()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this::class.java.name)
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Read only when arguments exist; otherwise the type stays LIVE.
            type = requireArguments().getSerializable("type") as ExpenseType
        }
        NBSFragmentSession.fragmentOnCreateEnd(
            this::class.java.name
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this::class.java.name,
            "com.welnotix.android.fragment.LiveSupportDetailFragment", container
        )
        // Registered on each view creation and removed in onDestroyView. Both the success key and
        // the failure key can deliver the timestamp used for the countdown.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SERVER_TIME_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SERVER_TIME_FAILED, this)
        initImmersionBar()
        val view = inflater.inflate(R.layout.fragment_live_support_detail, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            this::class.java.name,
            "com.welnotix.android.fragment.LiveSupportDetailFragment"
        )
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new scope is made each time the view is created, because the scope from the previous
        // view was cancelled.
        scope = CoroutineScope(Dispatchers.IO)
        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)

        // Empty placeholder layout; initWithType sets its text and image.
        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setEmptyView(
                R.layout.empty_rank_img_page,
                com.welnotix.android.widget.refresh.UltimateRecyclerView.EMPTY_CLEAR_ALL,
                com.welnotix.android.widget.refresh.UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS
            )
        adapter = LiveSupportDetailAdapter()
        // The decoration is built over this adapter, so it has to be rebuilt together with the
        // adapter.
        headersDecoration = StickyRecyclerHeadersDecoration(adapter)
        // Unregistered in onDestroyView, so onChanged cannot call requireView once the view is
        // gone.
        adapter.registerAdapterDataObserver(mAdapterDataObserver)

        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .closeDefaultAnimator()
        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .adapter = adapter
        // User pull-to-refresh is off, but the listener is still set so that onRefresh, which
        // loads the list, runs when the widget refreshes.
        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setEnableRefresh(false)
        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setDefaultOnRefreshListener(this)
        // Switches between a current period and the previous one: WEEK to HISTORY_LASTWEEK and
        // back, MONTH to HISTORY_LASTMONTH and back. Other types do nothing. Click tracking fires
        // only when moving to the previous period.
        requireView().findViewById<LinearLayout>(R.id.layoutLastRank).setOnClickListener {
            if (type === ExpenseType.WEEK) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t02b002")
                initWithType(ExpenseType.HISTORY_LASTWEEK)
            } else if (type === ExpenseType.MONTH) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t03b002")
                initWithType(ExpenseType.HISTORY_LASTMONTH)
            } else if (type === ExpenseType.HISTORY_LASTWEEK) {
                initWithType(ExpenseType.WEEK)
            } else if (type === ExpenseType.HISTORY_LASTMONTH) {
                initWithType(ExpenseType.MONTH)
            }
        }

        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                // Catches taps on the help icon at the right edge before items get them. Returning
                // true sends the gesture to onTouchEvent below.
                override fun onInterceptTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent
                ): Boolean {
                    // There is no tap zone while the user is live in their own room or while the
                    // list is empty.
                    if (LiveCommonData.isSelfRoomLive() ||
                        adapter.mData.getItems() == null || adapter.mData.getItems()
                            .isEmpty()
                    ) {
                        return false
                    }
                    // The zone is every x beyond the screen width minus 28dp, inside a band 40dp
                    // tall.
                    val width = DisplayUtils.widthPixels - DisplayUtils.dp2px(28)
                    val upH = DisplayUtils.dp2px(40)
                    val bottomH = DisplayUtils.dp2px(80)
                    // For LIVE the band is fixed at the top of the list view.
                    if (type === ExpenseType.LIVE) {
                        if (e.x > width && e.y < upH) return true
                    } else if (type === ExpenseType.WEEK || type === ExpenseType.MONTH) {
                        // For WEEK and MONTH the band starts 80dp down and moves up as the list
                        // scrolls, until it reaches the top. For example, at density 1 with
                        // distance 30, y must lie between 50 and 90; once distance reaches 80, y
                        // must be below 40.
                        if (e.x > width && distance >= bottomH && e.y < upH) return true
                        if (e.x > width && distance <= bottomH && e.y > bottomH - distance && e.y < bottomH - distance + upH) return true
                    }
                    return false
                }

                override fun onTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent
                ) {
                    // Opens a new help dialog on each press that lands in the zone.
                    if (e.action == MotionEvent.ACTION_DOWN) {
                        SupportRankDialog(context).show()
                    }
                }

                override fun onRequestDisallowInterceptTouchEvent(
                    disallowIntercept: Boolean
                ) {
                }
            })

        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // dy is positive when scrolling down, so distance grows as the content moves
                    // up.
                    distance += dy
                }
            })

        initWithType(type)
    }

    /**
     * Switches the list to another type. Every view whose content depends on the type gets the new
     * value before the reload.
     */
    private fun initWithType(type: ExpenseType) {
        this.type = type
        adapter.type = type
        requireView().findViewById<RankBottomView>(R.id.layoutBottom).type = type
        // Stops the countdown of the previous type. For week and month types a new countdown
        // starts once server time arrives.
        mCountDownWorker?.cancel()
        // Removing before adding keeps the decoration attached exactly once, however often the
        // type changes.
        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .removeItemDecoration(headersDecoration!!)
        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .addItemDecoration(headersDecoration!!)
        val emptyView =
            requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView).emptyView
        emptyView.findViewById<TextView>(R.id.tvEmpty).text = "提前占个座吧～"
        emptyView.findViewById<ImageView>(R.id.imgEmpty)
            .setImageResource(R.drawable.img_empty_support)
        if (type === ExpenseType.WEEK || type === ExpenseType.MONTH || type === ExpenseType.HISTORY_LASTWEEK
            || type === ExpenseType.HISTORY_LASTMONTH
        ) {
            // For the current week or month the last-period button is hidden; for the history
            // types only its label changes.
            if (type === ExpenseType.WEEK) {
                requireView().findViewById<TextView>(R.id.tvLastRank).text = "查看上周"
                requireView().findViewById<LinearLayout>(R.id.layoutLastRank).visibility =
                    View.GONE
            } else if (type === ExpenseType.MONTH) {
                requireView().findViewById<TextView>(R.id.tvLastRank).text = "查看上月"
                requireView().findViewById<LinearLayout>(R.id.layoutLastRank).visibility =
                    View.GONE
            } else if (type === ExpenseType.HISTORY_LASTWEEK) {
                requireView().findViewById<TextView>(R.id.tvLastRank).text = "查看本周"
            } else if (type === ExpenseType.HISTORY_LASTMONTH) {
                requireView().findViewById<TextView>(R.id.tvLastRank).text = "查看本月"
            }

            //request current timestamp
            Command(CommandID.REQUEST_SERVER_TIME).also {
                CommandCenter.instance().exeCommand(it)
            }
        } else {
            // Types other than week, month and their history types get no previous-period button.
            requireView().findViewById<LinearLayout>(R.id.layoutLastRank).visibility = View.GONE
        }
        // Asks the widget to refresh, then scrolls back to the first row.
        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .refreshDelay()
        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .scrollVerticallyToPosition(0)

        if (CanShowBottomLayout()) {
            requireView().findViewById<RankBottomView>(R.id.layoutBottom).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RankBottomView>(R.id.layoutBottom).visibility = View.GONE
        }
    }

    /**
     * Stores the server time in the adapter and restarts the countdown for the time left until
     * TimeUtils.getLastDayOfWeek(currentTime). For example, if that point lies 3,600,000 ms ahead,
     * the worker runs for one hour. The fragment itself is handed to CountTimeWorker.
     */
    private fun createCountTime(currentTime: Long) {
        adapter.currentTime = currentTime
        mCountDownWorker?.cancel()
        val millisInFuture =
            TimeUtils.getLastDayOfWeek(currentTime) - currentTime
        mCountDownWorker = CountTimeWorker(millisInFuture, this@LiveSupportDetailFragment)
        mCountDownWorker!!.start()
    }

    /**
     * The scope is cancelled first, so in-flight rank reshaping cannot reach requireView after the
     * view is gone. The notification observer, the countdown and the adapter observer are released
     * after that.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        scope.cancel()
        DataChangeNotification.getInstance().removeObserver(this)
        mCountDownWorker?.cancel()
        adapter.unregisterAdapterDataObserver(mAdapterDataObserver)
    }

    /**
     * False only for the two history types, which hide the bottom bar.
     */
    fun CanShowBottomLayout(): Boolean {
        return type !== ExpenseType.HISTORY_LASTWEEK && type !== ExpenseType.HISTORY_LASTMONTH
    }

    /**
     * Skips the load while the RecyclerView is in a layout pass; nothing here retries it.
     */
    override fun onRefresh() {
        val uru =
            requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
        val recyclerView = uru?.recyclerView
        if (uru != null && recyclerView != null && recyclerView.isComputingLayout) {
            return
        }
        requestRankList()
    }

    private fun requestRankList() {
        // TOTAL uses the older expenseRank API; every other type uses expenseRankV2.
        if (type === ExpenseType.TOTAL) {
            requestRank()
        } else {
            requestRankV2()
        }

    }

    private fun requestRank() {
        // Asks for 10 rows. The request stays in requestList until either callback removes it.
        val t = LiveAPI.expenseRank(type, LiveCommonData.getRoomId(), 10)
        requestList.add(t)
        t.execute(object : RequestCallback<RankSpendResult?> {

            override fun onRequestSuccess(result: RankSpendResult?) {
                requestList.remove(t)
                // A null result stops here without updating the helper displays.
                if (result == null) {
                    return
                }
                scope.launch {
                    val roomRankResult = RoomRankResult()
                    var rank = 0
                    // Rows are ranked by their position in dataList: the first row gets 1 and the
                    // third gets 3.
                    for (si in result.dataList) {
                        val rank_info = RoomRankResult.ItemsBean()
                        rank_info.setAvatar(si.picUrl)
                        rank_info.setNickname(si.nickName)
                        rank++
                        rank_info.setRank(rank)
                        rank_info.setFamily(si.family)
                        rank_info.setFinance(si.finance)
                        rank_info.setLemon(si.coinSpend)
                        rank_info.setUid(si.id)
                        roomRankResult.items.add(rank_info)
                        // If the user is among the rows, me takes their spend and rank; otherwise
                        // me keeps the defaults of a new RoomRankResult.
                        if (si.id == UserUtils.userId) {
                            val rank_info_me = roomRankResult.me
                            rank_info_me.setLemon(si.coinSpend)
                            rank_info_me.setRank(rank)
                        }
                    }
                    // Adapter and view changes go back to the main thread; notifyDataSetChanged
                    // then triggers mAdapterDataObserver.
                    withContext(Dispatchers.Main) {
                        adapter.mData = roomRankResult
                        adapter.notifyDataSetChanged()
                        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                            ?.updateHelperDisplays()
                    }
                }

            }

            override fun onRequestFailure(result: RankSpendResult?) {
                requestList.remove(t)
                // On failure the adapter data stays as it is, and only the helper views update.
                requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                    ?.updateHelperDisplays()
            }
        }
        )
    }

    private fun requestRankV2() {
        val t = LiveAPI.expenseRankV2(type, LiveCommonData.getRoomId())
        requestList.add(t)
        // The request is tagged with activityName.
        t.setTag(activityName).execute(object : RequestCallback<RoomRankResult?> {

            override fun onRequestSuccess(result: RoomRankResult?) {
                requestList.remove(t)
                if (result == null) {
                    return
                }
                scope.launch {
                    // The server's me is overwritten with rank, lemon and guard type from the row
                    // matching the user, and a row without group info gives guard type 0. If the
                    // user has no row, me stays as the server sent it.
                    for (si in result.items) {
                        if (si.uid == UserUtils.userId) {
                            result.me.rank = si.rank
                            result.me.lemon = si.lemon
                            result.me.setGuard_type(if (si.getGroup_info() == null) 0 else si.getGroup_info()
                                .guard_type)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        adapter.mData = result
                        adapter.notifyDataSetChanged()
                        requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                            ?.updateHelperDisplays()
                    }
                }


            }

            override fun onRequestFailure(result: RoomRankResult?) {
                requestList.remove(t)
                requireView().findViewById<com.welnotix.android.widget.refresh.UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                    ?.updateHelperDisplays()
            }
        })
    }

    /**
     * Success and failure both carry a Long timestamp and both start the countdown; a value that
     * is not a Long is ignored.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        if ((key === IssueKey.ISSUE_SERVER_TIME_SUCCESS || key === IssueKey.ISSUE_SERVER_TIME_FAILED)
            && value is Long
        ) {
            createCountTime(value)
        }
    }


    /**
     * Help sheet anchored at the bottom, full width and as tall as its content. It has a
     * transparent background, 0.2 dim and is cancelable.
     */
    @NBSInstrumented
    inner class SupportRankDialog(context: Context?) :
        BaseDialog(
            context,
            R.layout.dialog_support_rank_help,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        ) {
        override fun needFixNavBar(): Boolean {
            return true
        }

        init {
            window?.setWindowAnimations(R.style.AnimationDialog)
            window?.setDimAmount(0.2f)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(true)
            // ivBack is looked up as nullable, so a layout without it still opens; when present,
            // it closes the dialog.
            val ivBack = findViewById<ImageView?>(R.id.ivBack)
                ivBack?.setOnClickListener {
                    dismiss()
            }
        }
    }

    /**
     * The lifecycle overrides report to NBSFragmentSession around their super calls, and each
     * keeps its own order relative to super.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(
            this::class.java.name, this
        )
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            this::class.java.name,
            "com.welnotix.android.fragment.LiveSupportDetailFragment"
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            this::class.java.name,
            "com.welnotix.android.fragment.LiveSupportDetailFragment"
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            this::class.java.name,
            "com.welnotix.android.fragment.LiveSupportDetailFragment",
            this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            this::class.java.name,
            "com.welnotix.android.fragment.LiveSupportDetailFragment"
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Stores the type under the "type" key that onCreate reads. A fragment built without these
     * arguments stays LIVE.
     */
    companion object {
        @JvmStatic
        fun newInstance(type: ExpenseType): LiveSupportDetailFragment {
            val frag = LiveSupportDetailFragment()
            val args = Bundle()
            args.putSerializable("type", type)
            frag.arguments = args
            return frag
        }
    }


}
