/*
 * Chooses which RecyclerView items should show a stream preview and keeps that choice in step with
 * scrolling. Each time scrolling goes idle, checkoutPreViewItem finds the completely visible range
 * and picks a position: the touched item, the first eligible item or a random one. It widens that
 * pick to a row range, stops the last range, reports stream ids to StreamPlayerManager and, when
 * allowed, refreshes the new range. startPreView and stopPreview gate this through canPreview, and
 * the stored last range lets an unchanged range be skipped. Idle scrolls also track the last
 * visible position and flip the top-level isRefreshState flag.
 */
package com.welnotix.android.widget.mainpage

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import java.util.ArrayList
import java.util.Random

/**
 * Top-level and therefore shared by every manager instance; checkoutHomeButton notifies observers
 * only when it flips.
 */
var isRefreshState =false

/**
 * Construction registers the scroll and touch listeners and runs one non-scroll check. If
 * openAutoPreview is false, checkoutPreViewItem returns at once on every call.
 */
class PreViewViewItemManager constructor(
        recyclerView: RecyclerView,
        adapter: BaseQuickAdapter<RoomListResult.Data, out BaseViewHolder>,
        var openAutoPreview: Boolean = true) {
    val TAG = "PreViewViewItemManager"
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: BaseQuickAdapter<RoomListResult.Data, out BaseViewHolder>

    /**
     * Adapter position under the first touch event recorded after a check, or -1. It is cleared
     * only when a check runs to its end.
     */
    var mPrePosition = -1
    /**
     * Allows one touch capture per check: the touch listener sets it false and checkoutPreViewItem
     * sets it back to true.
     */
    var isFind = true


    //当前预览的ItemPosition
    var preViewItemPosition = -1

    //当前开始预览ItemPosition
    var startPreViewPosition = -1

    //当前结束预览ItemPosition
    var endPreViewPosition = -1

    //上次开始显示的ItemPosition
    private var lastStartPreViewPosition = -1

    //上次结束显示的ItemPosition
    private var lastEndPreViewPosition = -1

    //当前列表最后可见的position
    internal var lastPosition = -1

    /**
     * Set true by startPreView and false by stopPreview; items are refreshed only while it is
     * true.
     */
    var canPreview = false

    private val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The preview check runs before lastPosition is updated for the home-button logic.
                checkoutPreViewItem(recyclerView, true)
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView.layoutManager
                when (layoutManager) {
                    is GridLayoutManager -> {
                        lastPosition = (layoutManager).findLastVisibleItemPosition()
                    }
                    is LinearLayoutManager -> {
                        lastPosition = layoutManager.findLastVisibleItemPosition()
                    }
                    is StaggeredGridLayoutManager -> {
                        // A staggered layout reports one last position per span, and the largest
                        // is taken as the last visible one.
                        val lastPositions = IntArray(layoutManager.spanCount)
                        layoutManager.findLastVisibleItemPositions(lastPositions)
                        lastPosition = findMax(lastPositions)
                    }
                }
                // For any other layout manager, lastPosition keeps its previous value here.
                checkoutHomeButton()
            }
        }
    }

    /**
     * A lastPosition of 30 or more sets the flag true, and anything below 30 sets it false. A
     * notification goes out only on a change: scrolling to 10, then 35, then 40 notifies once,
     * with true.
     */
    fun checkoutHomeButton() {
        if (lastPosition < 30) {
            if (isRefreshState) {
                isRefreshState = false
                DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState)
            }
        } else {
            if (!isRefreshState) {
                isRefreshState = true
                DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState)
            }
        }
    }

    /**
     * Scrolls to the top and resets the flag and lastPosition before running the action; no
     * ISSUE_UPDATE_HOME_BUTTON notification is sent here.
     */
    fun performRefresh(refreshAction: () -> Unit) {
        mRecyclerView.scrollToPosition(0)
        isRefreshState = false
        lastPosition = 0
        refreshAction()
    }


    /**
     * Returns the adapter position of the child under the event's coordinates, or -1 when no child
     * is there.
     */
    fun findChildViewUnder(event: MotionEvent): Int {
        val childView = mRecyclerView.findChildViewUnder(event.x, event.y)
        return if (childView != null) {
            mRecyclerView.getChildAdapterPosition(childView)
        } else -1
    }

    /**
     * Default of 3 is used by checkPreviewIds for the first row. It is overwritten from a
     * StaggeredGridLayoutManager whenever a non-full-span item is picked.
     */
    var spanCount = 3
    /**
     * Reads index 0 first, so the array must not be empty.
     */
    private fun findMax(lastPositions: IntArray): Int {
        var max = lastPositions[0]
        for (value in lastPositions) {
            if (value > max) {
                max = value
            }
        }
        return max
    }

    private fun findMin(lastPositions: IntArray): Int {
        var min = lastPositions[0]
        for (value in lastPositions) {
            if (value < min) {
                min = value
            }
        }
        return min
    }

    /**
     * Main-looper handler used only for the delayed check in startPreView;
     * removeCallbacksAndMessages(null) drops everything pending.
     */
    var mHandler = Handler(Looper.getMainLooper())

    init {
        mRecyclerView = recyclerView
        mAdapter = adapter
        mRecyclerView.addOnScrollListener(onScrollListener)
        // Returns false so the list still handles the touch; the listener only records the
        // position.
        mRecyclerView.setOnTouchListener { _, event ->
            if (isFind) {
                mPrePosition = findChildViewUnder(event)
                isFind = false
                LogUtils.d(TAG, "findChildViewUnder : " + mPrePosition + "  -- " + event.action)
            }
            false
        }
        checkoutPreViewItem(recyclerView, false)
    }

    /**
     * Returns early when auto preview is off, the view is null or layout is being computed.
     * Otherwise it runs the whole pick, range, stop and start sequence described above.
     */
    private fun checkoutPreViewItem(recyclerView: RecyclerView?, isScroll: Boolean) {
        var firstCompletelyVisibleItemPosition = -1
        if (!openAutoPreview) {
            return
        }
        if (recyclerView == null) return
        if (recyclerView.isComputingLayout) {
            return
        }
        val layoutManager = recyclerView.layoutManager
        // 找到可见区域的ItemPosition
        var first = -1
        var last = -1

        // GridLayoutManager is a LinearLayoutManager, so its branch must come first to be matched;
        // both branches call the same methods.
        if (layoutManager is GridLayoutManager) {
            first = layoutManager.findFirstCompletelyVisibleItemPosition()
            last = layoutManager.findLastCompletelyVisibleItemPosition()
        } else if (layoutManager is LinearLayoutManager) {
            first = layoutManager.findFirstCompletelyVisibleItemPosition()
            last = layoutManager.findLastCompletelyVisibleItemPosition()
        } else if (layoutManager is StaggeredGridLayoutManager) {
            // Passing null makes the layout manager allocate the per-span arrays. The range runs
            // from the smallest first position to the largest last one.
            val firstPositions = layoutManager.findFirstCompletelyVisibleItemPositions(null)
            val lastPositions = layoutManager.findLastCompletelyVisibleItemPositions(null)
            first = findMin(firstPositions)
            last = findMax(lastPositions)
        }
        // When nothing is completely visible, for example when a header is taller than the screen,
        // and a header exists, the range becomes [0, 0] so the header can still be picked.
        if (first == -1 && last == -1) {
            if (mAdapter.itemCount > 0) {
                if (mAdapter.hasHeaderLayout()) {
                    LogUtils.d(TAG, "存在headLayout没有显示完全")
                    first = 0
                    last = 0
                }
            }
        }
        if (isScroll) {

        } else {
            // In a non-scroll check, an existing pick outside the visible range stops the whole
            // check. With a pick of 12 and visible positions 0..8, nothing changes.
            firstCompletelyVisibleItemPosition = preViewItemPosition
            if (firstCompletelyVisibleItemPosition != -1 && (firstCompletelyVisibleItemPosition < first || firstCompletelyVisibleItemPosition > last)) {
                //当前预览item在可视区域外部，直接return
                logPosition(firstCompletelyVisibleItemPosition)
                return
            }
        }
        //判断预览区域在屏幕内
        if (mPrePosition != -1 && mPrePosition in first..last) {
            // A touched position inside the visible range takes priority over any automatic pick.
            preViewItemPosition = mPrePosition
        } else {
            //点击或者滑动，触发
            if (isScroll) {
                //滑动状态,每次滑动触发
                preViewItemPosition = getPreViewPosition(first, last, true)
            } else {
                //点击状态,预览坐标为当前坐标,每次仅点击触发一次
                if (preViewItemPosition == -1) {
                    // A non-scroll check keeps the existing pick and chooses the first eligible
                    // item only when there is none yet.
                    preViewItemPosition = getPreViewPosition(first, last, false)
                }
            }
        }
        LogUtils.d(TAG, "preViewItemPosition:$preViewItemPosition")
        //清除标志位
        isFind = true
        // The range is recomputed only when the picked item's view is laid out; otherwise the
        // start and end keep their previous values.
        val findViewByPosition = layoutManager!!.findViewByPosition(preViewItemPosition)
        if (findViewByPosition != null) {
            val lp = findViewByPosition.layoutParams
            // Only a staggered layout sets the range. With grid or linear managers the range stays
            // -1, so the bounds check below always returns.
            if (layoutManager is StaggeredGridLayoutManager && lp is StaggeredGridLayoutManager.LayoutParams) {
                val notFullSpan = !lp.isFullSpan
                if (notFullSpan) {
                    LogUtils.d(TAG, "preViewItemPosition=:$preViewItemPosition   notFullSpan")
                    // 预览区间为 preViewItemPosition 所在行的开始位置,到最后位置
                    spanCount = layoutManager.spanCount
                    // Worked example with spanCount 2, one header and a pick of 3. line = 1 and
                    // index = 1, so startLine = 2 and showItemCount = 2 * 2 + 1 = 5. The range is
                    // then [3, 5), covering positions 3 and 4. Without a header, a pick of 3 gives
                    // [2, 4).
                    val line = preViewItemPosition / spanCount
                    val index = preViewItemPosition % spanCount
                    val startLine = if (!mAdapter.hasHeaderLayout() || index > 0) line + 1 else line
                    val showItemCount = startLine * spanCount + mAdapter.headerLayoutCount
                    startPreViewPosition = Math.max(0, showItemCount - spanCount)
                    val headerLayoutCount = mAdapter.headerLayoutCount
                    val itemCount = mAdapter.itemCount
                    // With a footer present, the end is capped at itemCount - 1, so the footer
                    // slot is never counted.
                    endPreViewPosition = if (mAdapter.hasFooterLayout()) {
                        Math.min(showItemCount, mAdapter.itemCount - 1)
                    } else {
                        Math.min(showItemCount, mAdapter.itemCount)
                    }
                } else {
                    LogUtils.d(TAG, "preViewItemPosition=:$preViewItemPosition  isFullSpan")
                    // 全部WIDTH
                    startPreViewPosition = preViewItemPosition
                    endPreViewPosition = startPreViewPosition
                }
            }
            LogUtils.d(TAG, "预览区间[$startPreViewPosition,$endPreViewPosition]")
        }

        //判断本次预览区间跟上次是否一致
        if (startPreViewPosition == lastStartPreViewPosition && endPreViewPosition == lastEndPreViewPosition && startPreViewPosition != -1 && endPreViewPosition != -1) {
            // An identical valid range is left running: nothing is stopped or restarted, and
            // mPrePosition is not cleared on this path.
            LogUtils.d(TAG,
                    "上一次预览区间[$lastStartPreViewPosition,$lastEndPreViewPosition]相同，不重复预览")
            return
        }
        //更新上次布局显示item
        stopLastPosPreView()
        if (recyclerView.isComputingLayout) {
            return
        }
        // The end is exclusive, so end - 1 is the last index that must be inside the adapter; a
        // full-span head (start = end) has only its start.
        if (!checkPositionNotOut(startPreViewPosition) ||
                !checkPositionNotOut(maxOf(startPreViewPosition, endPreViewPosition - 1))) {
            // Returning here skips reporting ids and leaves the last range unchanged.
            return
        }

        // Ids are reported before the network and canPreview checks, so the player's list updates
        // even when no item is refreshed.
        checkPreviewIds(startPreViewPosition, endPreViewPosition)
        StreamPlayerManager.switchRoom("123456")

        // Items are refreshed only when EnvironmentUtils.Network.type() returns 2, canPreview is
        // set and every item in the range is attached.
        if (EnvironmentUtils.Network.type() == 2) {
            if (canPreview) {
                // isChildRangeAttached takes an inclusive end, hence end - 1. For a single item
                // this is an empty range, which counts as attached.
                if (isChildRangeAttached(startPreViewPosition,endPreViewPosition-1)){
                    // A single header item starts its own preview. A row range is rebound instead,
                    // with a count of end - start: [3, 5) rebinds two items.
                    if (endPreViewPosition == startPreViewPosition) {
                        LogUtils.d(TAG, "notifyItemChanged：$startPreViewPosition")
                        val view = checkPositionIsPreViewHeadView(startPreViewPosition)
                        if (view is PreViewHeadViewInterface) {
                            view.startPreView()
                        }
                    } else {
                        LogUtils.d(TAG,
                                "notifyItemRangeChanged：$startPreViewPosition  itemCount:${endPreViewPosition - startPreViewPosition}")
                        mAdapter.notifyItemRangeChanged(startPreViewPosition,
                                endPreViewPosition - startPreViewPosition)
                    }
                }

            }

        }
        // The touch capture is consumed only once a check reaches this point.
        mPrePosition = -1
        //更新布局显示item
        lastStartPreViewPosition = startPreViewPosition
        // The stored range serves the duplicate check and tells stopLastPosPreView what to stop on
        // the next change.
        lastEndPreViewPosition = endPreViewPosition
    }


    /**
     * Collects the ids of the items in [start, end) and hands them to
     * StreamPlayerManager.onPreviewListUpdate. Adapters of type MainRecomAdapter, and adapters
     * with a header, read data index position - 1, because one header slot comes before the data.
     * For example, [3, 5) reads data items 2 and 3.
     */
    fun checkPreviewIds(startPreViewPosition: Int = 0, endPreViewPosition: Int = 0) {
        val streamIds = ArrayList<Long>()
        val isMainRecomAdapter = mAdapter is MainRecomAdapter
        if (isMainRecomAdapter) {
            if (startPreViewPosition == -1 || startPreViewPosition == 0) {
                //  复合布局且 startPreViewPosition 为 -1 或 0 的情况需要用首个head的userId
                streamIds.add(DevicesCache.mainRecomPlazzData?.coreRequirements?.dancer?.get(0)?.id
                        ?: 0)
            } else {
                for (index in startPreViewPosition until endPreViewPosition) {
                    streamIds.add((mAdapter.getItem(index - 1)).id)
                }
            }
        } else {
            if (mAdapter.hasHeaderLayout()) {
                if (startPreViewPosition == -1 || startPreViewPosition == 0) {
                    // A header adapter whose range starts at -1 or 0 returns without updating the
                    // player's list.
                    return
                } else {
                    for (index in startPreViewPosition until endPreViewPosition) {
                        streamIds.add((mAdapter.getItem(index - 1)).id)
                    }
                }

            } else {
                if (startPreViewPosition == -1 || startPreViewPosition == 0) {
                    //  无head时取首行 spanCount 个item的id
                    for (index in 0 until minOf(spanCount, mAdapter.data.size)) {
                        streamIds.add((mAdapter.getItem(index)).id)
                    }
                } else {
                    for (index in startPreViewPosition until endPreViewPosition) {
                        streamIds.add((mAdapter.getItem(index)).id)
                    }
                }
            }
        }
        StreamPlayerManager.onPreviewListUpdate(streamIds)
    }


    /**
     * Always clears PreViewSurfaceCache. Only when the last range lies inside the adapter does it
     * stop the head preview, for an equal start and end, or rebind the old rows. After resetPos
     * the range is -1, so only the cache is cleared.
     */
    private fun stopLastPosPreView() {
        PreViewSurfaceCache.cache.clear()
        // As in checkoutPreViewItem, end - 1 is the last index of a row range; the head's range
        // (start = end) has only its start.
        if (checkPositionNotOut(lastStartPreViewPosition) &&
                checkPositionNotOut(maxOf(lastStartPreViewPosition, lastEndPreViewPosition - 1))) {
            if (lastEndPreViewPosition == lastStartPreViewPosition) {
                val view = checkPositionIsPreViewHeadView(lastStartPreViewPosition)
                if (view is PreViewHeadViewInterface) {
                    view.stopPreview()
                }

            } else {

                mAdapter.notifyItemRangeChanged(lastStartPreViewPosition,
                        lastEndPreViewPosition - lastStartPreViewPosition)
            }
        }
    }

    /**
     * The end is inclusive. The result is true only if every position has an attached view, and an
     * empty range such as (5, 4) returns true.
     */
    fun isChildRangeAttached(startPos: Int, endPos: Int): Boolean {
        var yesOrNo = true
        for (trace in startPos..endPos) {
            if (!isChildAttached(trace)) {
                yesOrNo = false
            }
        }
        return yesOrNo
    }


    /**
     * Returns false when there is no layout manager or no view is laid out at that position.
     */
    fun isChildAttached(position: Int): Boolean {
        val findViewByPosition = mRecyclerView.layoutManager?.findViewByPosition(position)
        findViewByPosition?.let {
            return findViewByPosition.isAttachedToWindow
        }
        return false
    }

    // 在可见区间内挑选可预览的item，isRandom 为 true 时随机取一个
    protected fun getPreViewPosition(firstItemPosition: Int, lastItemPosition: Int, isRandom: Boolean): Int {
        LogUtils.d(TAG, "getPreViewPosition：firstItemPosition：$firstItemPosition   lastItemPosition:$lastItemPosition")
        val positions = ArrayList<Int>()
        // With MainRecomAdapter, head core views and view type 1638 are eligible. Other adapters
        // accept view types 1911 and 2184.
        if (mAdapter is MainRecomAdapter) {
            for (position in firstItemPosition..lastItemPosition) {
                val itemViewType = mAdapter.getItemViewType(position)
                if (checkPositionIsPreViewHeadView(position) != null) {
                    LogUtils.d(TAG, "getPreViewPosition：head：$position")
                    positions.add(position)
                } else if (itemViewType == 1638) {
                    LogUtils.d(TAG, "getPreViewPosition：common：$position")
                    positions.add(position)
                }
            }
        } else {
            for (position in firstItemPosition..lastItemPosition) {
                val itemViewType = mAdapter.getItemViewType(position)
                if (itemViewType == 1911 || itemViewType == 2184) {
                    LogUtils.d(TAG, "getPreViewPosition：common：$position")
                    positions.add(position)
                }
            }
        }
        // A random pick is uniform over the eligible positions; otherwise the first one is used.
        // Returns -1 when none qualify.
        if (positions.size > 0) {
            val firstPosition = positions[0]
            return if (isRandom) positions[Random().nextInt(positions.size)] else firstPosition
        }
        return -1
    }

    private fun logPosition(position: Int) {
        LogUtils.d(TAG, "getPreViewPosition return :$position")
    }

    /**
     * A valid position lies in [0, itemCount).
     */
    private fun checkPositionNotOut(position: Int): Boolean {
        val itemCount = mAdapter.itemCount
        return position >= 0 && position < itemCount
    }

    /**
     * Half-open [start, end): for [3, 5) it matches 3 and 4. An equal start and end, as for a
     * single header item, matches nothing.
     */
    fun checkIsPreViewPosition(position: Int): Boolean {
        return position < endPreViewPosition && startPreViewPosition <= position
    }

    // 该位置为头部item时，返回其中的核心推荐View
    private fun checkPositionIsPreViewHeadView(position: Int): View? {
        // Returns the MainHeadRecomCoreView only for that view type and only when the child view
        // is found with that type. It is used both to pick eligible positions and to start or stop
        // head previews.
        if (mAdapter.getItemViewType(position) == 268435729) {
            val viewByPosition = mAdapter.getViewByPosition(position, R.id.mainHeadRecomCoreView)
            if (viewByPosition is MainHeadRecomCoreView) {
                return viewByPosition
            }
        }
        return null
    }

    /**
     * Drops any pending check. Only when the adapter has items and nothing is picked yet does it
     * set canPreview and schedule a non-scroll check 800 ms later. That check is skipped when
     * there is no current activity.
     */
    fun startPreView() {
        LogUtils.d(TAG, "startPreView")
        mHandler.removeCallbacksAndMessages(null)
        if (mAdapter.itemCount > 0 && preViewItemPosition == -1) {
            mHandler.postDelayed({
                if (ActivityManager.instance().currentActivity != null) {
                    checkoutPreViewItem(mRecyclerView, false)
                }
            }, 800L)
            canPreview = true
        }
    }

    /**
     * The last range must be stopped before resetPos, because afterwards it reads -1 and nothing
     * would be stopped.
     */
    fun stopPreview() {
        LogUtils.d(TAG, "stopPreview")
        stopLastPosPreView()
        mHandler.removeCallbacksAndMessages(null)
        canPreview = false
        resetPos()
    }

    /**
     * After this, the next check treats no position as picked and any range as new.
     */
    fun resetPos() {
        preViewItemPosition = -1
        startPreViewPosition = -1
        endPreViewPosition = -1
        lastStartPreViewPosition = -1
        lastEndPreViewPosition = -1
    }
}
