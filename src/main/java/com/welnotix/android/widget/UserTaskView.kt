/*
 * Shows the user's task list in a recycler view under a header with title, description, overall
 * state and reward button, plus a bar of finished items. The host must call onCrerate to
 * subscribe, onResume to fetch and onDestroy to cancel timers and unsubscribe. Each non-null fetch
 * is stored in mTaskListRet, and showTaskList then rebuilds the header and adapter. Later,
 * userTaskFinish refreshes the existing header and adapter in place. Data-change notifications and
 * the mobile-bind command trigger a new fetch.
 */
package com.welnotix.android.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.TaskListResult
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.modules.CommandID
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.widget.adapter.UserTaskListAdapter
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.UltimateRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class UserTaskView @kotlin.jvm.JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener, OnDataChangeObserver, UserTaskManager.UserTaskChangeListener {

    // Set once in init from the inflated layout, so it is non-null from construction on.
    private val mUltimateRecyclerView: UltimateRecyclerView

    // Null until the first non-null fetch. Every header method dereferences it with !!, so they
    // may only run after it is assigned.
    private var mTaskListRet: TaskListResult? = null
    // Created anew in each showTaskList call. It is null before the first fetch, which is why
    // onDestroy and onDataChanged check it.
    private var mAdapter: UserTaskListAdapter? = null

    // Header views stay null until showTaskList inflates the header. userTaskFinish treats a null
    // mTitleTv as "header not built yet".
    private var mTitleTv: TextView? = null
    private var mDescTv: TextView? = null
    private var mWholeState: TextView? = null
    private var mWholeStateLayout: RoundRelativeLayout? = null

    private var mProgressBar: RoundTextView? = null
    private var mProgressBarLayout: RoundRelativeLayout? = null
    private var mHeadRoot: RoundRelativeLayout? = null
    private var mTaskIndexState: TextView? = null
    private var mTaskIndexStateLayout: RelativeLayout? = null

    // Radii are kept here so showTaskList can apply them to a header created later.
    private var topLeftRadius: Int = 0
    private var topRightRadius: Int = 0

    // The tl/tr/br/bl setters only store the value. Unlike setHeadCorner, they do not repaint a
    // header that already exists.
    var tl: Int
        get() = topLeftRadius
        set(tl) {
            topLeftRadius = tl
        }

    var tr: Int
        get() = topRightRadius
        set(tr) {
            topRightRadius = tr
        }

    private var bottomRightRadius: Int = 0
    private var bottomLeftRadius: Int = 0

    var br: Int
        get() = bottomRightRadius
        set(br) {
            bottomRightRadius = br
        }

    var bl: Int
        get() = bottomLeftRadius
        set(bl) {
            bottomLeftRadius = bl
        }

    init {
        // Inflating with attachToRoot true returns this view, so the lookup searches the inflated
        // children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.task_list_layout, this, true)
        mUltimateRecyclerView = rootView.findViewById<View>(R.id.recycler_view) as UltimateRecyclerView
    }

    // Registers three issue keys and the task listener. onDestroy removes them, so the two calls
    // must be paired.
    fun onCrerate() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFREASH_USER_TASK_LIST, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_VERIFY_PHONE_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_USERTASK_STATUS, this)
        UserTaskManager.instance().addUserTaskListener(this)
    }

    fun onResume() {
        getTaskInfo()
    }

    fun onDestroy() {
        if (mAdapter != null) {
            // Adapter timers are cancelled before unsubscribing, so none keep running after the
            // view is torn down.
            mAdapter!!.cancelAllTimers()
        }
        DataChangeNotification.getInstance().removeObserver(this)
        UserTaskManager.instance().removeUserTaskListener(this)
    }

    private fun getTaskInfo() {
        // A null result is ignored, which leaves the previous list and UI unchanged.
        UserTaskManager.instance().getTaskList { taskListRet ->
            if (taskListRet != null) {
                this@UserTaskView.mTaskListRet = taskListRet
                showTaskList()
            }
        }
    }

    // Precondition: mTaskListRet is non-null. It is reached only from getTaskInfo right after
    // assignment.
    private fun showTaskList() {
        mUltimateRecyclerView.setHasFixedSize(false)
        mUltimateRecyclerView.setEnableRefresh(false)
        mUltimateRecyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false) as RecyclerView.LayoutManager)

        mUltimateRecyclerView.setEmptyView(R.layout.empty_view_met, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)

        val headerView = LayoutInflater.from(context).inflate(R.layout.task_list_header_layout, null)
        mUltimateRecyclerView.setNormalHeader(headerView)

        mWholeStateLayout = headerView.findViewById<View>(R.id.mWholeStateLayout) as RoundRelativeLayout?
        mTitleTv = headerView.findViewById<View>(R.id.mTitleTv) as TextView?
        mDescTv = headerView.findViewById<View>(R.id.mDescTv) as TextView?
        mWholeState = headerView.findViewById<View>(R.id.mWholeState) as TextView?
        mProgressBar = headerView.findViewById<View>(R.id.mProgressBar) as RoundTextView?
        mProgressBarLayout = headerView.findViewById<View>(R.id.mProgressBarLayout) as RoundRelativeLayout?
        mTaskIndexState = headerView.findViewById<View>(R.id.mTaskIndexState) as TextView?
        mTaskIndexStateLayout = headerView.findViewById<View>(R.id.mTaskIndexStateLayout) as RelativeLayout?
        mHeadRoot = headerView.findViewById<View>(R.id.HeadRoot) as RoundRelativeLayout?

        mHeadRoot?.delegate?.setTopLeftRadius(topLeftRadius)
        mHeadRoot?.delegate?.setTopRightRadius(topRightRadius)
        mHeadRoot?.delegate?.setBottomRightRadius(bottomRightRadius)
        mHeadRoot?.delegate?.setBottomLeftRadius(bottomLeftRadius)

        // Must run after the header views above are looked up, because it dereferences them with
        // !!.
        showTopState()

        mAdapter = UserTaskListAdapter(context)
        // The QIAN_DAO item is removed before the adapter receives the list. The bar's posted
        // runnable runs later on the same mutated list, so the item is excluded from its count
        // too.
        checkUserTaskList()

        mAdapter!!.setTaskListRet(mTaskListRet)
        mUltimateRecyclerView.setAdapter(mAdapter as UltimateRecyclerViewAdapter)

        // 下拉刷新
        mUltimateRecyclerView.setDefaultOnRefreshListener(null)
        // No refresh listener is set and load-more is disabled, so the list changes only through
        // refetches.
        mUltimateRecyclerView.disableLoadmore()

    }

    // Stores the radii for future headers and also applies them at once if a header already
    // exists.
    fun setHeadCorner(tl: Int, tr: Int, br: Int, bl: Int) {
        this.topLeftRadius = tl
        this.topRightRadius = tr
        this.bottomRightRadius = br
        this.bottomLeftRadius = bl
        if (mHeadRoot != null) {
            mHeadRoot!!.delegate.setTopLeftRadius(tl)
            mHeadRoot!!.delegate.setTopRightRadius(tr)
            mHeadRoot!!.delegate.setBottomRightRadius(br)
            mHeadRoot!!.delegate.setBottomLeftRadius(bl)
        }
    }

    // Precondition: the header views and mTaskListRet are set. It is called only from
    // showTaskList.
    private fun showTopState() {
        mTitleTv!!.text = mTaskListRet!!.title
        mDescTv!!.text = mTaskListRet!!.desc

        mWholeState!!.text = UserTaskManager.instance().getTaskState(mTaskListRet!!.status)
        mWholeStateLayout!!.delegate.setBackgroundColor(resources.getColor(UserTaskManager.instance().getTaskStateColor(mTaskListRet!!.status)))
        // The reward button is clickable only when status is 1. Any other status leaves it
        // disabled.
        mWholeStateLayout!!.setEnabled(mTaskListRet!!.status == 1)
        showProgressBar()

        mWholeStateLayout!!.setOnClickListener {
            val uTK = UserTaskManager.instance()
            // When getAward invokes this callback, the button switches to the claimed label, is
            // disabled and is greyed out, without refetching the list.
            uTK.getAward(-1, context) {
                mWholeState!!.text = "已领取"
                mWholeStateLayout!!.setEnabled(false)
                mWholeStateLayout!!.delegate.setBackgroundColor(resources.getColor(R.color.color_white_60))
            }
        }
    }

    private fun showProgressBar() {
        // Posted so the widths are read after layout. Before layout, mProgressBarLayout.width
        // would be 0.
        mProgressBarLayout!!.post {
            val layoutParams = mProgressBar!!.layoutParams
            var count = 0
            for (items in mTaskListRet!!.items) {
                // Only items with status 2 count as finished.
                if (items.status == 2) {
                    count++
                }
            }
            // Multiplying before dividing keeps integer precision. For example, 3 of 4 items
            // finished in a 400px track gives 3*400/4 = 300px. An empty list gives 0 instead of
            // dividing by zero.
            layoutParams.width = if (mTaskListRet!!.items.size == 0) 0 else count * mProgressBarLayout!!.width / mTaskListRet!!.items.size
            mProgressBar!!.layoutParams = layoutParams

            val p = mTaskIndexStateLayout!!.layoutParams as RelativeLayout.LayoutParams
            // Centers the count badge on the bar's end: dp2px(28) plus the bar width minus half
            // the badge width. With a 300px bar and a 60px badge, the margin is dp2px(28)+300-30.
            p.setMargins(DisplayUtils.dp2px(28) + layoutParams.width - mTaskIndexStateLayout!!.width / 2, DisplayUtils.dp2px(16), 0, 0)
            mTaskIndexStateLayout!!.layoutParams = p
            // Shows finished over total, e.g. "3/4".
            mTaskIndexState!!.text = "$count/${mTaskListRet!!.items.size}"
        }
    }

    override fun onClick(v: View) {
    }

    override fun onDataChanged(issue: IssueKey, o: Any?) {
        // Refresh and phone-verification events refetch the whole list and rebuild the header. A
        // status event only redraws the adapter's current data.
        if (IssueKey.ISSUE_REFREASH_USER_TASK_LIST == issue || IssueKey.ISSUE_VERIFY_PHONE_SUCCESS == issue) {
            getTaskInfo()
        } else if (IssueKey.ISSUE_NOTIFY_USERTASK_STATUS == issue) {
            if (mAdapter != null) {
                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers onMobileBind by name for MOBILE_BIND_SUCCESS while attached. The string must
        // match the method name.
        CommandMapBuilder.from(this)
                .build(CommandID.MOBILE_BIND_SUCCESS, "onMobileBind").register()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the command mapping registered on attach.
        CommandCenter.instance().unRegisterCommandMap(this)
    }

    fun onMobileBind() {
        getTaskInfo()
    }

    override fun userTaskFinish(result: TaskListResult) {
        // Results that arrive before the header exists are dropped. The updates below mirror
        // showTopState but do not attach the click listener again.
        if (this@UserTaskView.mTitleTv != null) {
            this@UserTaskView.mTaskListRet = result
            checkUserTaskList()
            mAdapter?.setTaskListRet(mTaskListRet)
            mAdapter?.notifyDataSetChanged()
            mTitleTv!!.text = mTaskListRet!!.title
            mDescTv!!.text = mTaskListRet!!.desc

            mWholeState!!.text = UserTaskManager.instance().getTaskState(mTaskListRet!!.status)
            mWholeStateLayout!!.delegate.setBackgroundColor(resources.getColor(UserTaskManager.instance().getTaskStateColor(mTaskListRet!!.status)))
            mWholeStateLayout!!.setEnabled(mTaskListRet!!.status == 1)
            showProgressBar()
        }
    }

    // Drops the sign-in ("QIAN_DAO") task from the list
    private fun checkUserTaskList() {
        // Returns early when there is no result, or when CheckUtils.checkNull flags the items
        // list.
        if (mTaskListRet == null) {
            return
        }
        val itemsList = mTaskListRet!!.items
        if (CheckUtils.checkNull(itemsList)) {
            return
        }

        var targetItems: TaskListResult.Items? = null
        // Only the first QIAN_DAO item is removed. The list inside mTaskListRet is changed in
        // place.
        for (item in itemsList) {
            if (TextUtils.equals(item.type, "QIAN_DAO")) {
                targetItems = item
                break
            }
        }
        if (targetItems != null) {
            itemsList.remove(targetItems)
        }
    }

}
