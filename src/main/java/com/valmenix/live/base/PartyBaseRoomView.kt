/*
 * Abstract ConstraintLayout base for room views that receive socket messages and room events.
 * Subclasses register with SocketEventParserManager through addParser and subscribe to named
 * events through a MultipleEventBus created on the first addRoomEvent call. roomDestoryLoad undoes
 * both, while roomStop drops only the event subscriptions.
 */
package com.valmenix.live.base

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.eventbus.MultipleEventBus
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.parse.SocketEventParserManager
import org.json.JSONObject

/**
 * 直播房间基类
 */
abstract class PartyBaseRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), ControllerProxy, Observer<MultipleEvent>, SocketEventParser {

    /**
     * Stays null until addRoomEvent runs, so removeRoomEvent and removeAllRoomEvent do nothing
     * before then.
     */
    var multipleEventBus: MultipleEventBus? = null

    /**
     * 添加一个事件解析
     *
     */
    open fun addParser() {
        SocketEventParserManager.addParser(this)
    }

    /**
     * 注销事件解析
     *
     */
    open fun removeParser() {
        SocketEventParserManager.removeParser(this)
    }

    /**
     * 添加房间事件监听
     */
    fun addRoomEvent(eventName: String) {
        if (multipleEventBus == null) {
            multipleEventBus = MultipleEventBus(this)
        }
        multipleEventBus?.addMultipleEventForever(eventName)
    }

    /**
     * 删除房间事件监听
     */
    fun removeRoomEvent(eventName: String) {
        multipleEventBus?.removeMultipleEventForever(eventName)
    }

    /**
     * 删除所有房间事件
     *
     */
    fun removeAllRoomEvent() {
        multipleEventBus?.removeAllMultipleEventForever()
    }

    /**
     * 销毁视图
     *
     */
    override fun roomDestoryLoad() {
        removeParser()
        removeAllRoomEvent()
    }

    /**
     * 停止视图
     *
     */
    override fun roomStop() {
        // The parser stays registered here; only roomDestoryLoad removes it.
        super<ControllerProxy>.roomStop()
        removeAllRoomEvent()
    }

    /**
     * 解析事件
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        if (action == "oath-invite") {
            val msg: JSONObject? = msgObject.optJSONObject("data")
            LogUtils.i("PartyBaseRoomView", "Oath: action=${action}, msg=${msg}")
            // Shows the invite dialog only when data is present, its room differs from the current
            // room, and the extension type is not STAR_ROOM_TYPE. For example, an invite for room
            // 123 while in room 456 shows it, and a missing room reads as 0 through optLong.
            if (msg != null && msg.optLong("room") != LiveCommonData.getRoomId() && LiveCommonData.getExtensionType() != LiveCommonData.STAR_ROOM_TYPE) {
                RouterServiceManager.showDialogManager?.showOathIniteDialog(context, msg)
            }
        }
        // Returns false for every action, including after handling oath-invite.
        return false
    }
}
