/*
 * Shows the user's collected stage rooms in the shared favorites list. init sets the command,
 * empty text, issue key and page type, and subscribes to stage-collect changes. loadData and
 * pull-to-refresh both call requestStarList, and onLoadCommandMap routes the finish, login and
 * logout commands to methods by name. When the request finishes, starRefreshDataAsyncTask is
 * called, and refreshData turns the cached collected rooms into mStarsList. In that list, live
 * rooms come first, sorted by follower count, and offline rooms follow in cache order. The
 * observer added in init is removed in onDestroy.
 */
package com.welnotix.android.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.FavStarInfo
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.sdk.lib.util.LogUtils

import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Collections

class CollectedRoomFragment : BaseFavFragment(), ViewTreeObserver.OnGlobalLayoutListener,
    SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver {

    companion object {}

    override fun init() {
        commandID = CommandID.REQUEST_MY_COLLECT_STAGE_LIST

        buttonId = ""
        empStr = "没有收藏的舞台房"
        issueKey = IssueKey.ISSUE_GET_MY_COLLECT_ROOM_NUM
        pageType = TYPE_COLLECT

        // Paired with removeObserver in onDestroy, so notifications stop once the fragment is
        // destroyed.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_COLLECT, this)
    }

    override fun loadData() {
        requestStarList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // Keeps the header and footer shown even when the list has no items.
        mAdapter.headerWithEmptyEnable = true
        mAdapter.footerWithEmptyEnable = true
        return v
    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        if (issue == IssueKey.ISSUE_STAGE_COLLECT) {
            // Only stage-collect notifications start a refresh; any other issue is ignored.
            starRefreshDataAsyncTask(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: Map<CommandID, Method>?) {
        // Each build links a CommandID to a method of this class by its name string, so renaming
        // onRequestCollectRoomsFinish breaks that lookup.
        CommandMapBuilder.from(this, commandMap).apply {
            build(CommandID.REQUEST_MY_COLLECT_STAGE_LIST_FINISH, "onRequestCollectRoomsFinish")
            build(CommandID.LOGIN_FINISHED, "onLoginFinish")
            build(CommandID.LOGOUT, "onLogout")
        }
    }

    override fun onRefresh() {
        requestStarList()
    }

    fun onRequestCollectRoomsFinish(commonResult: CommonResult<*, *>) {
        LogUtils.d(TAG, "onRequestCollectRoomsFinish")
        if (mManualRefresh) {
            if (commonResult.getResultCode() == ResultCode.SUCCESS) {
                starRefreshDataAsyncTask(false)
            }
            // The flag is cleared whatever the result code, so only the first finish after a
            // manual refresh enters this branch.
            mManualRefresh = false
        }
        // Runs on every finish, whether the request succeeded or not.
        starRefreshDataAsyncTask(false)
    }

    override fun refreshData() {
        val itemsBeans = Cache.getMyCollectRooms()
        val onLineList: MutableList<FavStarInfo> = ArrayList()
        val offLineList: MutableList<FavStarInfo> = ArrayList()
        // A null cache or an empty item list skips the loop, so mStarsList becomes an empty list.
        if (itemsBeans != null && itemsBeans.getItems().size > 0) {
            val now = System.currentTimeMillis()
            for (data in itemsBeans.getItems()) {
                val item = FavStarInfo().apply {
                    setIsLive(data.isShowing())
                    setNickName(data.getNickName())
                    setRoomId(data.getMid())
                    setStarId(data.getId())
                    roomPicUrl = data.getmCoverUrl()
                    userPicUrl = data.getAppCoverUrl()
                    // visitorCount holds the follower count and is the key for the live-room sort
                    // below.
                    visitorCount = data.getFollowers().toInt()
                    liveType = data.getLiveType()
                    setTimestamp(data.getmTimestamp())
                    setExpireTime(data.getmLiveEndTime())
                    setFinance(data.getFinance())
                    setType(1)
                    vtype = data.vtype
                    // An empty title is used when the room has no showInfo.
                    program = data.showInfo?.title ?: ""
                    extension_type = data.extension_type
                    // Both extension fields get the same source value.
                    multi_room_extension_type = data.extension_type
                }
                // Rooms are split by isLive, which was set from isShowing above.
                if (item.isLive()) {
                    onLineList.add(item)
                } else {
                    offLineList.add(item)
                }
            }
            // Example: live rooms with 5, 20 and 12 followers come out as 20, 12, 5, because the
            // comparator subtracts the first item's count from the second's.
            if (onLineList.isNotEmpty()) {
                // Live rooms with the most followers first
                Collections.sort(onLineList) { item1, item2 ->
                    item2.visitorCount - item1.visitorCount
                }
            }
            // Offline rooms are appended after the live ones, in the order the cache returned
            // them, without sorting.
            if (offLineList.isNotEmpty()) {
                onLineList.addAll(offLineList)
            }
        }
        // Replaces the whole list each time rather than merging into it.
        mStarsList = onLineList
    }
}
