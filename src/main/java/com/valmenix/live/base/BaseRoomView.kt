/*
 * Base class for room views that follow a room lifecycle, parse socket messages and observe room
 * events. Each lifecycle callback logs with roomTag() and records a status number, returned by
 * getCurrentRoomStatus: preload 1, start 2, data load 3, switch 4, stop 5, destroy 6. Subclasses
 * supply roomTag(), which also tags the network requests cancelled on a switch. onRoomStop undoes
 * what addRoomEvent and addParser registered. getBaseRoomViews walks a view tree so that a
 * container can drive every nested room view through the lifecycle.
 */
package com.valmenix.live.base

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.eventbus.MultipleEventBus
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.socket.SocketManager
import org.json.JSONObject

/**
 * 用于公共底层业务逻辑处理
 */
abstract class BaseRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), ControllerProxy, Observer<MultipleEvent>, SocketEventParser {

    /**
     * Stays 0 until a lifecycle callback runs; each callback overwrites it, so it reflects the
     * last call made, in whatever order the calls came.
     */
    private var roomstatus: Int = 0
    var multipleEventBus: MultipleEventBus? = null

    init {
        LogUtils.d(RoomConfig.ROOMTAG, "${roomTag()} ${hashCode()}    onRoomCreate")
    }

    /**
     * Registers this view with SocketManager as a SocketEventParser; onRoomStop calls removeParser
     * to undo this.
     */
    open fun addParser() {
        SocketManager.addParser(this)
    }

    open fun removeParser() {
        SocketManager.removeParser(this)
    }

    fun addRoomEvent(eventName: String) {
        // Creates the bus lazily on first use, passing this view, which implements
        // Observer<MultipleEvent>; later calls reuse the same bus.
        multipleEventBus ?: run {
            multipleEventBus = MultipleEventBus(this)
        }
        multipleEventBus?.addMultipleEventForever(eventName)
    }

    fun removeRoomEvent(eventName: String) {
        // Does nothing when no event was ever added, since the bus is still null.
        multipleEventBus?.removeMultipleEventForever(eventName)
    }

    fun removeAllRoomEvent() {
        multipleEventBus?.removeAllMultipleEventForever()
    }


    override fun onRoomStart(bundle: Bundle?) {
        roomstatus = 2
        LogUtils.d(RoomConfig.ROOMTAG, "${roomTag()} ${hashCode()}   onRoomStart")

    }

    override fun onRoomDataLoad(bundle: Bundle?) {
        roomstatus = 3
        LogUtils.d(RoomConfig.ROOMTAG, "${roomTag()} ${hashCode()}   onRoomDataLoad")

    }

    override fun onRoomSwitch(bundle: Bundle?) {
        roomstatus = 4
        LogUtils.d(RoomConfig.ROOMTAG, "${roomTag()} ${hashCode()}    onRoomSwitch")
        //取消以roomTag标记的请求
        RetrofitManager.cancelWithTag(roomTag())
    }

    override fun onRoomStop(bundle: Bundle?) {
        roomstatus = 5
        LogUtils.d(RoomConfig.ROOMTAG, "${roomTag()} ${hashCode()}    onRoomStop")
        // Unregistering here means subclasses that call super on stop also drop their room events
        // and socket parser.
        removeAllRoomEvent()
        removeParser()
    }


    override fun onRoomDestory(bundle: Bundle?) {
        roomstatus = 6
        LogUtils.d(RoomConfig.ROOMTAG, "${roomTag()} ${hashCode()}    onRoomDestory")
    }

    override fun onRoomPreload(bundle: Bundle?) {
        roomstatus = 1
        LogUtils.d(RoomConfig.ROOMTAG, "${roomTag()} ${hashCode()}    onRoomPreload")
    }


    /**
     * Empty here; subclasses can override it to handle events registered through addRoomEvent.
     */
    override fun onChanged(event: MultipleEvent) {

    }


    override fun getCurrentRoomStatus(): Int {
        return roomstatus
    }

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        when (action) {
            "oath-invite" -> {
                val msg = msgObject.optJSONObject("data")
                LogUtils.i("PartyBaseRoomView", "Oath: action=$action, msg=$msg")
                // The invite dialog shows only when data exists, its room differs from the current
                // room and the current room is not a star room. optLong yields 0 when "room" is
                // missing. For example, an invite for room 42 while in room 42 is ignored.
                if (msg != null
                        && msg.optLong("room") != LiveCommonData.getRoomId()
                        && LiveCommonData.getExtensionType() != LiveCommonData.STAR_ROOM_TYPE) {
                    RouterServiceManager.showDialogManager?.showOathIniteDialog(context, msg)
                }
            }
            else -> {
            }
        }
        // Returns false for every action, including oath-invite.
        return false
    }

    /**
     * 传入一个ViewGroup
     * 遍历内部所有View中拥有RoomView代理接口的View列表
     */
    fun getBaseRoomViews(rootView: ViewGroup): List<BaseRoomView> {
        // Only the root's descendants are collected, never the root itself.
        val views = mutableListOf<BaseRoomView>()
        findRoomViewByViewTree(rootView, views)
        return views
    }

    fun getBaseRoomViews(): MutableList<BaseRoomView> {
        val views = mutableListOf<BaseRoomView>()
        // Puts this view first, then its descendants in depth-first pre-order.
        views.add(this)
        findRoomViewByViewTree(this, views)
        return views
    }

    private fun findRoomViewByViewTree(viewGroup: ViewGroup, roomViews: MutableList<BaseRoomView>) {
        //遍历布局下的子元素
        for (i in 0 until viewGroup.childCount) {
            //判断子元素是ViewGroup类型 则继续递归查找
            val child = viewGroup.getChildAt(i)
            // Every BaseRoomView is a ConstraintLayout and so a ViewGroup, so this check misses
            // none; non-group children are skipped as leaves. Recursion continues inside found
            // room views, so nested ones are collected too.
            if (child is ViewGroup) {
                //RoomView类型则加入数组
                if (child is BaseRoomView) {
                    roomViews.add(child)
                }
                findRoomViewByViewTree(child, roomViews)
            }
        }
    }


    abstract fun roomTag(): String


    fun closeRoom() {
        // Finishes the activity resolved from this view's context, or does nothing when
        // scanForActivity returns null.
        ActivityManager.scanForActivity(context)?.finish()
    }


}
