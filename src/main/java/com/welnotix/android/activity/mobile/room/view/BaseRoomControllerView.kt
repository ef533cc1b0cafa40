/*
 * Forms the base for room controller views that act as data-change observers and ControllerProxy
 * implementations, driven by the room lifecycle callbacks. roomStartLoad builds a command map with
 * collectCommands and passes it to bindCommands before CommandCenter stores it. roomDataLoad
 * broadcasts hybrid-window notices and, in a multi room, fetches group info into LiveCommonData.
 * roomStopLoad and roomDestoryLoad detach the view from both DataChangeNotification and
 * CommandCenter. The hosting Activity is looked up from the context and cached.
 */
package com.welnotix.android.activity.mobile.room.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.LoveGroupInfoResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.sdk.lib.request.RequestCallback
import java.lang.reflect.Method

/**
 * Controller基础View
 */
abstract class BaseRoomControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver, ControllerProxy {
    var BASETAG: String = "Controller"

    private var activity: Activity? = null

    /**
     * Scans the context on every read instead of using the cached activity. Returns null when the
     * activity found is not a FragmentActivity.
     */
    val supportFragmentManager: FragmentManager?
        get() {
            val activity = ActivityManager.scanForActivity(context)
            if (activity is FragmentActivity) {
                return activity.supportFragmentManager
            }
            return null
        }

    /**
     * Caches the first non-null scan result; while the scan returns null, every call scans again.
     */
    fun getActivity(): Activity? {
        if (activity == null) {
            activity = ActivityManager.scanForActivity(context)
        }
        return activity
    }

    /**
     * Replaces the cached activity; passing null makes the next getActivity call scan the context
     * again.
     */
    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * Does nothing outside a multi room. The room id is sent as a string, together with the access
     * token and extension type.
     */
    fun getJoinMultiRroom() {
        if (LiveCommonData.isInMultiRoom()) {
            RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V1(),
                ApiV1SerVice::class.java
            ).getJoinMultiRroom(
                UserUtils.accessToken,
                LiveCommonData.getRoomId().toString(),
                LiveCommonData.getExtensionType()
            )
                .retry(3).enqueue(object : RequestCallback<LoveGroupInfoResult> {
                    // A null result is ignored, as is a failure below, so any previously saved
                    // group info is kept.
                    override fun onRequestSuccess(result: LoveGroupInfoResult?) {
                        if (result != null) {
                            LiveCommonData.saveMultGroupInfo(result)
                        }
                    }

                    override fun onRequestFailure(result: LoveGroupInfoResult?) {

                    }
                })
        }
    }

    /**
     * 命令注册方法
     */
    protected open fun registerCommands() {
        // An already registered view returns here, so the map is neither rebuilt nor bound and
        // registered a second time.
        if (CommandCenter.instance().checkRegister(this)) {
            return
        }

        var commandMap = createCommandMap()

        // Subclasses see the map before CommandCenter registers it.
        bindCommands(commandMap)

        CommandCenter.instance().registerCommandMap(this, commandMap)
    }

    /**
     * 创建命令注册MAP
     */
    protected open fun createCommandMap(): Map<CommandID, Method> {
        val map: MutableMap<CommandID, Method> = HashMap()
        try {
            // Any exception from a subclass's collectCommands is rethrown wrapped in a
            // RuntimeException, so it escapes registerCommands and roomStartLoad.
            collectCommands(map)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
        return map
    }

    /**
     * Command收集方法
     */
    protected open fun collectCommands(map: MutableMap<CommandID, Method>?) {

    }

    /**
     * 配合[registerCommands]方法来将收集好的命令注册<br></br>
     */
    protected open fun bindCommands(commandMap: Map<CommandID, Method>) {

    }

    /**
     * 观察者接收信息处理，子类需要收到某个信息时重写此方法即可<br></br>
     * @param issue
     * @param value
     */
    override fun onDataChanged(issue: IssueKey, value: Any?) {

    }

    /**
     * 房间资料加载完成处理
     */
    override fun roomDataLoad(refresh: Boolean) {
        //通知将Hybrid窗口层级调整为底部
        DataChangeNotification.getInstance().dispatchDataChanged(
            IssueKey.ISSUE_ADJUST_HIBRID_WINDOW_LEVEL,
            "bottom"
        )
        // Sent after the window-level notice; the multi-room request follows both notices.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_HYBRID)
        getJoinMultiRroom()
    }

    /**
     * 房间任务开启处理
     */
    override fun roomStartLoad() {
        registerCommands()
    }

    /**
     * 房间任务停止处理
     */
    override fun roomStopLoad() {
        // Only detaches this view; unlike roomDestoryLoad, it broadcasts nothing.
        DataChangeNotification.getInstance().removeObserver(this)
        CommandCenter.instance().unRegisterCommandMap(this)
    }

    /**
     * 房建销毁时处理
     */
    override fun roomDestoryLoad() {
        // The destroy notice goes out before this view removes itself as an observer.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_ONDESTORY);
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.instance().unRegisterCommandMap(this)
    }
}
