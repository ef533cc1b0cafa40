/*
 * Shows the followed streamers who are not live right now, as one page built on BaseFavFragment.
 * requestStarList fetches the follow list. transList turns its not-live rooms into FavStarInfo
 * rows, and these go to the inherited mAdapter along with the raw room list. Command results reach
 * this class's handlers by method name through the command map, and pull-to-refresh sends a list
 * request command. After every response, success or failure, the empty-state checks run so the
 * placeholder matches the list.
 */
package com.welnotix.android.fragment.main

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welnotix.android.cloudapi.data.FavStarInfo
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.result.FollowListData
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.Updatable
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import java.lang.reflect.Method

class AllUnliveStarFragment : BaseFavFragment(),OnDataChangeObserver, Updatable,
    ViewTreeObserver.OnGlobalLayoutListener,
    SwipeRefreshLayout.OnRefreshListener {


    companion object {
        fun newInstance(): AllUnliveStarFragment {
            return AllUnliveStarFragment()
        }
    }

    /**
     * Fills in the inherited settings for this page (tracking button id, the forced list command,
     * the empty-list text, the issue key and the unlive page type) and reports the screen view.
     */
    override fun init() {
        buttonId = "A167b002"
        commandID = CommandID.REQUEST_FAV_STAR_LIST_FORCE
        empStr = "没有未开播的主播"
        issueKey = IssueKey.ISSUE_GET_MY_FAV_STAR_NUM
        SensorsUtils.instance.reportAppViewScreen("A167")
        pageType =TYPE_UNLIVE

    }

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID?, Method?>) {
        // Each entry binds a command to a method by its name string, so renaming a handler without
        // changing its string breaks the lookup, which is why NoSuchMethodException is declared.
        CommandMapBuilder.from(this, commandMap)
            .build(CommandID.REQUEST_FAV_STAR_LIST_SUCCESS, "onRequestFavStarListSuccess")
            .build(CommandID.REQUEST_FAV_STAR_LIST_FAIL, "onRequestFavStarListFailed")
            .build(CommandID.DEL_FAV_STAR_SUCCESS, "onDelFavStarSuccess")
            .build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess")
            .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
            .build(CommandID.LOGOUT, "onLogout")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Switches the inherited adapter into its not-live mode for this page.
        mAdapter.isUnlive = true
    }

    override fun requestStarList() {
        RetrofitManager.mainPageService().followList(
            UserUtils.accessToken,
            UserUtils.accessToken
        ).setTag(TAG)
            .enqueue({ result: DataResult<FollowListData>? ->
                val data = result?.data
                // Both stay null when the response or its data is null; the adapter then gets a
                // null room list, while the star list falls back to empty.
                var liveList: List<RoomListResult.Data> ?= null
                var starList: List<FavStarInfo> ? = null
                if (data !=null) {
                    // The adapter's room list is the not-live rooms, the same source transList
                    // converts, so each room has one row in the same order.
                    liveList = data.noLiveList ?: ArrayList()
                    starList = transList(data)
                }

                val resultList: List<FavStarInfo> = starList ?: ArrayList<FavStarInfo>()
                mAdapter.setRoomList(liveList)
                mStarsList = resultList
                mAdapter.replaceData(mStarsList)
                autoPullHelper.chekEmptyData()
                updateEmptyStatus()

            }, {
                // On failure the current rows are kept and only the empty-state checks run.
                autoPullHelper.chekEmptyData()
                updateEmptyStatus()
            })
    }

    private fun transList(data: FollowListData): List<FavStarInfo> {
        val list: MutableList<FavStarInfo> = mutableListOf<FavStarInfo>()
        // Despite the names, nowList holds the live rooms and liveList the not-live ones; only
        // liveList becomes rows, while nowList feeds the counts. For example, 3 live and 5
        // not-live rooms give liveCount 3, totalCount 8 and five rows, each with onlineSize 3 and
        // totalSize 8.
        val nowList = data.liveList?:ArrayList()
        val liveList = data.noLiveList?:ArrayList()
        liveCount = nowList.size
        totalCount = nowList.size + liveList.size;
        // Inside the loop, data is each room and shadows the FollowListData parameter.
        for (data in liveList) {
            val info = FavStarInfo().apply {
                this.setIsLive(data.isLive)
                this.isShowing = data.isShowing
                this.starId = data.xyStarId
                this.roomId = data.id
                this.userPicUrl = data.appCoverUrl
                this.nickName = data.nickName
                this.roomPicUrl = data.getmCoverUrl()
                this.vtype = data.vtype
                this.liveType = data.liveType
                this.isShowing = data.isShowing
                this.multi_room_extension_type = data.multi_room_extension_type
                // A non-positive extension id falls back to the room id, so a room with id 42 and
                // extension id 0 gets 42.
                this.extension_room_id =
                    if (data.extension_room_id <= 0) data.id.toLong() else data.extension_room_id
                this.extension_type = data.extension_type
                this.liveStreamType = data.liveStreamType
                this.type = data.followType
                this.visitorCount = data.heat
                this.timestamp = data.getmLiveEndTime()
                this.finance = Finance().apply {
                    this.benefitTotal = data.benefit_total
                }
                this.followers = data.followers

                this.onlineSize = nowList.size
                this.totalSize = nowList.size+ liveList.size

            }
            list.add(info)
        }
        return list
    }

    override fun refreshData() {
        requestStarList()
    }


    /**
     * 删除订阅明星成功的通知处理
     */
    fun onDelFavStarSuccess(starId: Long?) {
        // Reached through the DEL_FAV_STAR_SUCCESS map entry; starId is unused and the inherited
        // refresh starts with false.
        LogUtils.d(TAG, "onDelFavStarSuccess")
        starRefreshDataAsyncTask(false)
    }

    /**
     * 添加订阅明星成功的通知处理
     */
    fun onAddFavStarSuccess(starId: Long?) {
        LogUtils.d(TAG, "onAddFavStarSuccess")
        starRefreshDataAsyncTask(false)
    }

    /**
     * Left empty, but kept because the command map looks it up by name.
     */
    fun onRequestFavStarListFailed() {

    }

    fun onRequestFavStarListSuccess() {}
    override fun onRefresh() {
        // Flags the refresh as manual before sending the non-forced list request, unlike the
        // forced command set in init.
        mManualRefresh = true
        CommandCenter.instance()
            .exeCommand(Command(CommandID.REQUEST_FAV_STAR_LIST))
    }

}
