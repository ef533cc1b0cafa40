/*
 * Base view for a live-room controller, acting as the ControllerProxy that RoomRouter drives and
 * as a DataChangeNotification observer. roomStartLoad registers a command map with CommandCenter,
 * which subclasses fill in onLoadCommandMap. roomStopLoad and roomDestoryLoad remove that map
 * again along with the observer. roomDataLoad pushes hybrid-window updates, joins the multi-room
 * group when the room is one, and tells the party room service a user entered, while roomStop
 * reports the leave.
 */
package com.welnotix.android.room

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.LoveGroupInfoResult
import com.welnotix.android.config.Enums
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.crash.CrashHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import java.lang.reflect.Method

abstract class BaseRoomControllerView : FrameLayout, OnDataChangeObserver, ControllerProxy {
    var BASETAG = "Controller"
    /**
     * Resolved lazily from the view's context on first read and cached; a lookup that returns null
     * is retried on the next read.
     */
    var activity: Activity? = null
        get() {
            if (field == null) {
                field = ActivityManager.scanForActivity(context);
            }
            return field;
        }


    constructor(context: Context) : this(context, null);

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(context, attrs, defStyle)

    fun getSupportFragmentManager(): FragmentManager? {
        // Looked up afresh on every call rather than through the cached activity; returns null
        // when the context does not lead to a FragmentActivity.
        val fragActivity = ActivityManager.scanForActivity(getContext())
        if (fragActivity is FragmentActivity) {
            return fragActivity.supportFragmentManager;
        }
        return null;
    }

    protected open fun registerCommandMap() {
        // Registration runs once per controller: if CommandCenter already holds this instance, the
        // map is neither rebuilt nor checked.
        if (!CommandCenter.instance().checkRegister(this)) {
            val commandMap: MutableMap<CommandID, Method> = requestCommandMap();
            assertCommandMap(commandMap);
            CommandCenter.instance().registerCommandMap(this, commandMap);
        }
    }

    protected open fun assertCommandMap(commandMap: MutableMap<CommandID, Method>) {

    }


    protected open fun reportBugly(ex: Exception) {
        CrashHelper.postCatchedException(ex)
    }

    protected open fun requestCommandMap(): MutableMap<CommandID, Method> {
        val commandMap = HashMap<CommandID, Method>()
        try {
            // Subclasses fill the map here; any exception they throw is rethrown as a
            // RuntimeException, so registration stops.
            onLoadCommandMap(commandMap)
        } catch (e: Exception) {
            throw RuntimeException(e);
        }
        return commandMap;
    }

    protected open fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>?) {

    }

    override fun onDataChanged(issue: IssueKey, `object`: Any?) {

    }

    override fun roomStartLoad() {
        registerCommandMap()
    }

    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
        CommandCenter.instance().unRegisterCommandMap(this)
    }

    override fun roomDataLoad(refresh: Boolean) {
        // 直播间底部面板窗口大小强制设定
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ADJUST_HIBRID_WINDOW_LEVEL, "bottom")
        // 主动更新一次混合数据
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_HYBRID)
        // Runs on every data load, including refreshes started by RoomRouter.startRoomRefreshLoad,
        // so the join request is sent again each time.
        getJoinMultiRroom()


        // 通知盲盒进直播间
        if (RouterServiceManager != null) {
            // blindBoxUserEnterRoom here pairs with blindBoxUserLeaveRoom in roomStop.
            RouterServiceManager.partyRoomService?.blindBoxUserEnterRoom()
        }
    }

    override fun roomDestoryLoad() {
        // Observers hear ISSUE_ROOM_ONDESTORY before this controller stops observing;
        // RoomRouter.destoryRoomLoad calls roomStopLoad just before this, so the removal and
        // unregister run a second time on that path.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_ONDESTORY)
        DataChangeNotification.getInstance().removeObserver(this)
        CommandCenter.instance().unRegisterCommandMap(this)
    }

    fun getJoinMultiRroom() {
        // Only multi-rooms send the join request, with the room id sent as a string.
        if (LiveCommonData.isInMultiRoom()) {
            // The join request is retried up to 3 times.
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                    .getJoinMultiRroom(UserUtils.accessToken, LiveCommonData.getRoomId().toString(), LiveCommonData.getExtensionType())
                    .retry(3).enqueue(
                    object : RequestCallback<LoveGroupInfoResult> {
                        override fun onRequestSuccess(result: LoveGroupInfoResult?) {
                            // A null result or a failure leaves any saved group info unchanged.
                            if (result != null) {
                                LiveCommonData.saveMultGroupInfo(result)
                            }
                        }

                        override fun onRequestFailure(result: LoveGroupInfoResult?) {
                        }
                    }
            )
        }
    }

     override fun roomStop() {
        super.roomStop()
         DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RESET_ROOM_WATCH_TIME)
         if (RouterServiceManager != null) {
             RouterServiceManager.partyRoomService?.blindBoxUserLeaveRoom()
         }

    }

    abstract fun getVideoEngine():Enums.VideoEngine

    abstract fun setTag4Keep()


}
