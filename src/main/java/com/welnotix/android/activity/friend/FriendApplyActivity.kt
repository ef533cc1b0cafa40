/*
 * Shows the signed-in user's friend-apply list in a pull-to-refresh recycler view and loads it in
 * pages of 50 from FriendAPI. onResume calls onRefresh, which skips the call while a refresh or
 * load-more is already running, then calls requestApplyList. requestApplyList picks a page number
 * and hands page and refresh flag to a FriendApplyListCallback. On success that callback merges
 * the response into mFriendApplyListResult with combineResults, then calls sortList and
 * updateItem. mFriendApplyListResult is the state shared between this activity and the callback,
 * which is why it and the recycler view field are internal.
 */
package com.welnotix.android.activity.friend

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.adapter.FriendApplyListNewAdapter
import com.welnotix.android.cloudapi.FriendAPI
import com.welnotix.android.cloudapi.result.FriendApplyListResult
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.cloudapi.result.DataListResult
import com.welnotix.android.utils.ResultUtils
import com.welnotix.android.widget.common.IFontTextView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.youngfeng.snake.annotations.EnableDragToClose

@EnableDragToClose
@Instrumented
class FriendApplyActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null until onCreate assigns it; FriendApplyListCallback also reads it to update the helper
     * displays after a failed request.
     */
    internal var mUltimateRecyclerView: UltimateRecyclerView? = null
    private var mAdapter: FriendApplyListNewAdapter? = null
    /**
     * Accumulated list, null until the first successful response; the callback replaces it on each
     * success and sortList reorders it in place.
     */
    internal var mFriendApplyListResult: FriendApplyListResult? = null

    /**
     * Back always finishes; settings opens FriendApplySettingActivity only when logged in,
     * otherwise it shows the login alert.
     */
    private fun addActionBarAction() {
        findViewById<IFontTextView>(R.id.tvBack).setOnClickListener { finish() }
        findViewById<IFontTextView>(R.id.tvSetting).setOnClickListener {
            if (UserUtils.isAlreadyLogin) {
                startActivity(Intent(this, FriendApplySettingActivity::class.java))
            } else {
                AppUtils.showLoginAlertDialog(this)
            }
        }
    }

    /**
     * When not logged in, no request is made and only the spinner is stopped, so the one set by
     * onRefresh does not stay on. A refresh, or a load with no prior result, asks ResultUtils for
     * the page with no result; otherwise the page is derived from the current result and SIZE.
     */
    private fun requestApplyList(isRefresh: Boolean) {
        if (!UserUtils.isAlreadyLogin) {
            mUltimateRecyclerView?.setRefreshing(false)
            return
        }
        var page = 0
        if (!isRefresh && mFriendApplyListResult != null) {
            page = ResultUtils.getCurPage(mFriendApplyListResult, SIZE)
        } else {
            page = ResultUtils.getCurPage(null as DataListResult<*>?, SIZE)
        }
        mUltimateRecyclerView?.setLoadingData(true)
        val v2API = FriendAPI.getFriendApplyList(UserUtils.accessToken, page, SIZE)
        // Page and isRefresh are captured in the callback, so the response is merged the way this
        // request was made.
        v2API.executeWithToken(UserUtils.accessToken, object : FriendApplyListCallback(page, this, isRefresh) {

        })
    }

    /**
     * After sorting, the lowest status comes first; for equal status the larger timestamp comes
     * first. For example, statuses 1 and 0 put the 0 entry first, and two entries of equal status
     * with timestamps 200 and 100 put the 200 entry first.
     */
    internal fun sortList() {
        if (mFriendApplyListResult != null) {
            // Lower status first; within the same status, newer entries first
            mFriendApplyListResult?.dataList?.sortWith(Comparator<FriendApplyListResult.Data> { data1, data2 ->
                if (data1.status <= data2.status) {
                    if (data1.status < data2.status) {
                        -1
                    } else {
                        if (data1.status == data2.status) {
                            if (data1.getTimeStamp() > data2.getTimeStamp()) {
                                -1
                            } else if (data1.getTimeStamp() < data2.getTimeStamp()) {
                                1
                            } else {
                                0
                            }
                        } else {
                            0
                        }
                    }
                } else {
                    1
                }
            })

            // Only the head of the sorted list is checked, so the notification fires only when the
            // lowest-status entry has the adapter's accepted status.
            val dataList = mFriendApplyListResult!!?.dataList
            if (dataList != null && dataList!!.size > 0) {
                val data = dataList!!.get(0)
                if (data.status == FriendApplyListNewAdapter.acceptedStatus) {
                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.IM_UPDATE_FRIEND_APPLY_MSG, data)
                }
            }

        }
    }

    internal fun updateItem() {
        // An empty result also replaces the adapter's previous data.
        if (this.mFriendApplyListResult != null) {
            this.mAdapter?.setResult(this.mFriendApplyListResult)
        }
        // Refreshes the empty view and other helpers even when the result is null.
        this.mUltimateRecyclerView?.updateHelperDisplays()
        if (!isFinishing) {
            // A scroll state of 0 is the idle state. Notifying while the RecyclerView is computing
            // layout throws IllegalStateException, so in those cases the adapter holds the new
            // data without this notify.
            if (this.mUltimateRecyclerView!!.recyclerView.scrollState == 0 && !this.mUltimateRecyclerView!!.recyclerView.isComputingLayout) {
                this.mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only wires up the view; no request is made here, because the first load comes from onResume
     * calling onRefresh.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(FriendApplyActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_apply)
        addActionBarAction()
        mUltimateRecyclerView = findViewById<View>(R.id.recycler_view) as UltimateRecyclerView
        mUltimateRecyclerView!!.setHasFixedSize(false)
        mUltimateRecyclerView!!.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        mUltimateRecyclerView!!.setRecylerViewBackgroundColor(resources.getColor(R.color.white))
        mUltimateRecyclerView!!.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        mAdapter = FriendApplyListNewAdapter(this)
        mUltimateRecyclerView!!.setAdapter(mAdapter)
        mUltimateRecyclerView!!.setDefaultOnRefreshListener(this)
        mUltimateRecyclerView!!.updateHelperDisplays()
        ActivityInfo.endTraceActivity(FriendApplyActivity::class.java.getName())
    }

    /**
     * The guards keep a second request from starting while one refresh or load-more is running.
     * Since onResume calls this, every return to the screen reloads from the first page.
     */
    override fun onRefresh() {
        if (isFinishing || mUltimateRecyclerView == null) {
            return
        }
        if (mUltimateRecyclerView!!.isRefreshing()) {
            return
        }
        if (mUltimateRecyclerView!!.isLoadingMore()) {
            return
        }
        mUltimateRecyclerView!!.scrollToPosition(0)
        mUltimateRecyclerView!!.setRefreshing(true)
        requestApplyList(true)

    }

    override fun onResume() {
        ActivityInfo.resumeActivity(FriendApplyActivity::class.java.getName())
        super.onResume()
        onRefresh()
        ActivityInfo.endResumeTrace(FriendApplyActivity::class.java.getName())
    }

    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(FriendApplyActivity::class.java.getName())
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(FriendApplyActivity::class.java.getName())
        super.onPause()
        ActivityInfo.endPauseActivity(FriendApplyActivity::class.java.getName())
    }

    override fun onRestart() {
        ActivityInfo.onReStartTrace(FriendApplyActivity::class.java.getName())
        super.onRestart()
        ActivityInfo.endReStartTrace(FriendApplyActivity::class.java.getName())
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(FriendApplyActivity::class.java.getName())
        super.onStart()
        ActivityInfo.endStartTrace(FriendApplyActivity::class.java.getName())
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

    companion object {

        private val TAG = FriendApplyActivity::class.java.getSimpleName()
        /**
         * Page size sent to the API; the callback writes the same 50 into each result.
         */
        private val SIZE = 50

        /**
         * Throws when both results are null and returns the non-null one when only one is given.
         * Otherwise it appends new items whose id is not already present, keeping the cached
         * order. For example, cache ids [1,2] and new ids [2,3] give [1,2,3]. Repeated ids inside
         * the new list are also dropped, since each added id joins the set.
         */
        fun combineResults(cacheResult: FriendApplyListResult?, newResult: FriendApplyListResult?): FriendApplyListResult {
            if (cacheResult == null && newResult == null) {
                throw IllegalArgumentException("combineResult failed!Both result are null!" + "CacheResult:["
                        + cacheResult + "] newResult:[" + newResult + "]")
            }
            if (newResult == null || cacheResult == null) {
                return newResult ?: cacheResult!!
            }
            val resultList = ArrayList<FriendApplyListResult.Data>()
            resultList.addAll(cacheResult.dataList)
            val ids = HashSet<Int>()
            for (item in cacheResult.dataList) {
                ids.add(item.id)
            }
            for (loadMoreItem in newResult.dataList) {
                if (ids.contains(loadMoreItem.id)) {
                    continue
                }
                ids.add(loadMoreItem.id)
                resultList.add(loadMoreItem)
            }
            // The cached object is changed in place and returned, taking its page and size from
            // the new result.
            cacheResult.page = newResult.page
            cacheResult.size = newResult.size
            cacheResult.setDataList(resultList)
            return cacheResult
        }
    }

}
