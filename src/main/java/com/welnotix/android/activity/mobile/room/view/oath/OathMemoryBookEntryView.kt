/*
 * Fetches the current room's oath memory book list and shows this clickable entry only when the
 * list is non-empty and the room allows low-level info to show. The view registers with RoomRouter
 * when it is built, but it only subscribes to notifications in roomDataLoad and unsubscribes in
 * roomDestoryLoad. The needShow flag remembers whether the entry should be visible, so that hide
 * and can-show events can restore it. A click or an ISSUE_OATH_MEMORY_BOOK_SHOW event fetches the
 * list again and passes it on through ISSUE_OATH_MEMORY_BOOK_LIST_SHOW.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.controller.RoomInfoViewManager
import com.welnotix.android.cloudapi.result.OathRiteItemResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 发誓纪念册条目
 */
@NBSInstrumented
class OathMemoryBookEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    //获取的纪念册状态数据列表
    private var riteList: List<OathRiteItemResult>? = null

    /**
     * True while the list has items, so that ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW knows whether to
     * restore the view; a live stop clears it.
     */
    private var needShow = false

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context)
            .inflate(R.layout.layout_oath_memory_book_entry, this, true)
        isClickable = true
        // Each click fetches again instead of reusing riteList, so the list that is shown is
        // current.
        setOnClickListener {
            initData { list: List<OathRiteItemResult> ->
                //展示弹窗
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_OATH_MEMORY_BOOK_LIST_SHOW, list)
            }
        }
    }

    override fun roomDataLoad(p0: Boolean) {
        // Observers are added here rather than in init, so they match the removeObserver call in
        // roomDestoryLoad.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_OATH_MEMORY_BOOK_SHOW, this)
            .addObserver(IssueKey.ISSUE_LIVE_STOP, this)
            .addObserver(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW, this)
            .addObserver(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_HIDE, this)
        initData() //房间首次加载自己初始化
    }

    override fun roomStopLoad() {
    }

    override fun roomStop() {
        visibility = View.GONE
    }

    override fun roomStartLoad() {
    }

    override fun onDataChanged(issueKey: IssueKey?, data: Any?) {
        when(issueKey) {
            IssueKey.ISSUE_OATH_MEMORY_BOOK_SHOW -> {
                // The list is forwarded only if initData ends up making the view visible.
                initData { riteList: List<OathRiteItemResult> ->
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_OATH_MEMORY_BOOK_LIST_SHOW, riteList)
                }
            }
            IssueKey.ISSUE_LIVE_STOP -> {
                // Cleared so that a later ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW does not bring the
                // entry back after the live has stopped.
                needShow = false
                visibility = View.GONE
            }
            IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW -> {
                //恢复显示
                if (needShow) {
                    visibility = View.VISIBLE
                }
            }
            IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_HIDE -> {
                //当前显示，才需要隐藏
                if (this.visibility == View.VISIBLE) {
                    needShow = true
                    visibility = View.GONE
                }
            }
            else -> {
            }
        }
    }

    override fun roomDestoryLoad() {
        visibility = View.GONE
        // Unsubscribes from all keys, so the view no longer reacts to any notification.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * 获取发誓纪念册状态，成功后刷新UI
     */
    fun initData(alsoCall: ((List<OathRiteItemResult>)->Unit)? = null) {
        getOathMemoryBookList {
            riteList = it
            // A null or empty result hides the entry and reports false through
            // ISSUE_REFRESH_ROOM_UI_OATH_ICON.
            if (riteList.isNullOrEmpty()) {
                needShow = false
                visibility = View.GONE
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_OATH_ICON, false)
            } else {
                // Set even when the view cannot be shown yet, so a later can-show event makes it
                // visible.
                needShow = true
                if (RoomInfoViewManager.checkCanShowLowLevel()) {
                    visibility = View.VISIBLE
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_OATH_ICON, true)

                    // Runs only on the visible path, so a click or show request made while
                    // low-level info is blocked opens nothing.
                    alsoCall?.invoke(it)
                }
            }
        }
    }

    /**
     * 获取发誓纪念册状态
     */
    private fun getOathMemoryBookList(callback: ((List<OathRiteItemResult>)->Unit)) {
        LogUtils.i("OathRiteView", "获取誓约纪念册状态 ${LiveCommonData.getRoomId()}")
        // The request is made for the current room id, and the callback always receives a list,
        // never null.
        RetrofitManager.liveToolV1Service().oathRiteList(LiveCommonData.getRoomId())
            .retry(3)
            .enqueue({
                val data = it?.data
                if (data != null) {
                    callback(data)
                } else {
                    //无数据时按空列表处理
                    callback(ArrayList())
                }
            })
    }
}
