/*
 * Reports exposure of room-list items in a RecyclerView to analytics, at most once per adapter
 * position. recordViewShow attaches a scroll listener that calls findVisibleViews on the first
 * scroll and whenever scrolling settles. findVisibleViews turns the layout manager's visible range
 * into positions and passes each item view to recordViewCount, which checks on-screen coverage and
 * attached room data before tracking the event. The reported-position set and the first-scroll
 * flag live in this object, so every list registered here shares them.
 */
package com.welnotix.android.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsReportHelper
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager

import java.util.HashSet

import kotlin.jvm.JvmStatic

object ViewShowFindUtils {

    private const val TAG = "ViewShowCountUtils"

    /**
     * Shared by every registered list, so only the first onScrolled after the object loads, on any
     * list, triggers an immediate scan; later scans wait for the idle state.
     */
    private var isFirstVisible: Boolean = true

    /**
     * Adapter positions already reported; repeats are skipped until a call with isRefresh clears
     * it, and reporting stops once it holds more than 12 entries.
     */
    private val dataList = HashSet<Int>()

    /**
     * 监听RecyclerView滚动状态，判断当前的可见item
     */
    @JvmStatic
    fun recordViewShow(recyclerView: RecyclerView?) {
        if (null != recyclerView && recyclerView.visibility == View.VISIBLE) {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        findVisibleViews(recyclerView)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (isFirstVisible) {
                        findVisibleViews(recyclerView)
                        isFirstVisible = false
                    }
                }
            })
        }
    }

    /**
     * 刷新时调用则flag传true
     */
    fun findVisibleViews(reView: RecyclerView?, isRefresh: Boolean = false) {

        if (reView == null || reView.visibility != View.VISIBLE || !reView.isShown || !reView.getGlobalVisibleRect(
                Rect()
            )
        ) return

        if (isRefresh) {
            dataList.clear()
        }

        try {
            var visibleItemCount = intArrayOf(0, 0)
            val layoutManager = reView.layoutManager

            // For a non-null layout manager that matches none of these branches, the range stays
            // 0..0, so only position 0 is checked.
            when (layoutManager) {
                is LinearLayoutManager -> visibleItemCount = findRangeLinear(layoutManager)
                is GridLayoutManager -> visibleItemCount = findRangeGrid(layoutManager)
                is StaggeredGridLayoutManager -> visibleItemCount =
                    findRangeStaggeredGrid(layoutManager)
            }
            // Scans only when the first visible position is 10 or less, so once the list is
            // scrolled further down nothing more is reported.
            if (visibleItemCount.size < 2 || visibleItemCount[0] > 10) return

            LogUtils.d(TAG, "屏幕内可见条目的起始位置：${visibleItemCount[0]}---${visibleItemCount[1]}")
            for (childPos in visibleItemCount[0]..visibleItemCount[1]) {
                recordViewCount(layoutManager!!.findViewByPosition(childPos), childPos)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 统计可见view曝光上报
     */
    private fun recordViewCount(view: View?, index: Int) {

        if (dataList.contains(index) || dataList.size > 12 || view == null || view.visibility != View.VISIBLE || !view.isShown ||
            !view.getGlobalVisibleRect(Rect())) return

        // For a 400 px item, a top of -250 hides 250 px above the list, more than the 200 px half,
        // so the next check returns; a top of -150 still reports.
        val top = view.top
        val halfHeight = view.height / 2

        val screenRealHeight = DisplayUtils.screenRealHeight
        val statusBarHeight = DisplayUtils.getStatusBarHeight()

        //条目超过二分之一不可见时不上报
        if (top < 0 && Math.abs(top) > halfHeight) return
        // With a 2400 px real screen height, an 80 px status bar and a 400 px item, any top above
        // 2120 is skipped; top is the item's offset inside the list, not a screen coordinate.
        if (top > (screenRealHeight - halfHeight - statusBarHeight)) return

        // Only views tagged under R.string.no_data with room data report and enter the set;
        // untagged views are checked again on every scan.
        val tag = view.getTag(R.string.no_data)
        if (tag != null && tag is RoomListResult.Data) {
            SensorsReportHelper()
                .put("seat", getIndexName(index, tag))
                .put("room_id", tag.xyStarId)
                .put("room_label", tag.corner_v6?.text ?: "")
                .put("room_theme", tag.showInfo?.title ?: tag.title)
                .put("is_play", isCurrItemPlay(index, tag))
                .track("home_exposure_log")
            LogUtils.d(TAG, "index = $index $tag")
            dataList.add(index)
        }
    }

    /**
     * 当前index条目是否是播放条目
     */
    private fun isCurrItemPlay(index: Int, roomData: RoomListResult.Data): Boolean {
        val playId = StreamPlayerManager.StreamPlayer.mCurrentStreamId
        LogUtils.d(TAG, "playId = $playId")
        // Picks the room's stream key by type: a GM_TYPE room with a positive xyStarId uses that
        // id, a MULTIPLE_ROOM_TYPE room uses stream_alias, otherwise a positive id; e.g. id 57
        // matches a current stream id of "57".
        val id = when {
            roomData.liveType == LiveCommonData.GM_TYPE && roomData.xyStarId > 0 -> roomData.xyStarId.toString()
            roomData.extension_type == LiveCommonData.MULTIPLE_ROOM_TYPE -> roomData.stream_alias
            roomData.id > 0 -> roomData.id.toString()
            else -> ""
        }
        return id == playId
    }


    /**
     * 获取当前位置
     */
    private fun getIndexName(index: Int, data: RoomListResult.Data): String {
        val position = "位置${index + 1}"
        // When getmHuDongRoomType() is 3, index 0 is named "舞台1" and every other index "舞台2";
        // other rooms use the 1-based position, so index 4 becomes "位置5".
        return if (data.getmHuDongRoomType() == 3) {
            if (index == 0) "舞台1" else "舞台2"
        } else position


    }

    private fun findRangeLinear(manager: LinearLayoutManager): IntArray {
        val start = manager.findFirstVisibleItemPosition()
        val end = manager.findLastVisibleItemPosition()
        return intArrayOf(start, end)
    }

    private fun findRangeGrid(manager: GridLayoutManager): IntArray {
        val start = manager.findFirstVisibleItemPosition()
        val end = manager.findLastVisibleItemPosition()
        return intArrayOf(start, end)
    }

    private fun findRangeStaggeredGrid(manager: StaggeredGridLayoutManager): IntArray {
        val into = IntArray(manager.spanCount)
        val end = IntArray(manager.spanCount)
        manager.findFirstVisibleItemPositions(into)
        manager.findLastVisibleItemPositions(end)
        return findRange(into, end)
    }


    /**
     * Returns the smallest start and largest end across spans, e.g. starts [3, 2] and ends [6, 7]
     * give 2..7; both arrays must be non-empty.
     */
    private fun findRange(startPos: IntArray, endPos: IntArray): IntArray {
        var min = startPos[0]
        var max = endPos[0]
        for (value in startPos) {
            if (min > value) {
                min = value
            }
        }
        for (value in endPos) {
            if (max < value) {
                max = value
            }
        }
        return intArrayOf(min, max)
    }
}
