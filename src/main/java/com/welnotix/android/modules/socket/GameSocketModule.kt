/*
 * Manages one socket.io connection for a game room and feeds its "message" events into
 * live-message parsing. A connect call builds a query with room id, access token, platform and app
 * version, then opens a socket on the configured URL. Reconnect reuses the last base URL. After
 * three connect errors or timeouts, the module moves through the spare URL list in turn. Socket
 * callbacks only post Messages to mHandler, so parsing runs on that handler's thread. Connecting
 * and disconnecting synchronize on this, and onDestroy closes the socket and drops queued
 * messages.
 */
package com.welnotix.android.modules.socket

import android.os.Handler
import android.os.Message
import com.welnotix.android.base.BaseModule
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.ModuleID
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.LiveMessageParseUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.constant.ShowConfig
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.lang.reflect.Method
import java.net.URISyntaxException
import org.json.JSONObject

class GameSocketModule : BaseModule(), Handler.Callback {

    private val TAG = "GameSocketModule"
    private val ultraman = "ultraman"

    /* 参数 */
    private val PARAM_ROOM_ID = "room_id"
    private val PARAM_ACCESS_TOKEN = "access_token"
    private val PARAM_PLATFORM = "platform"
    //版本号
    private val PARAM_VERSION = "v"

    private val MSG_GAMEUSER_RECEIVE = 4
    private val MSG_RECEIVE = 5
    private val MSG_RECONNECT = 6
    private val MSG_ERROR_RECONNECT = 7
    private val MSG_RECONNECT_INTERVAL = 5 * 1000

    private val CONNECTION_TIMEOUT = (10 * 1000).toLong()

    /**
     * Counts connect errors and timeouts together, and resets to 0 once it reaches 3.
     */
    private var mConnectErrorTime: Int = 0
    private var mSocket: Socket? = null
    private val mHandler = Handler(this)
    /**
     * Set before every connect, so the error listener and handler can read it; it always holds a
     * Long, so the "as Long" casts succeed.
     */
    private lateinit var mRoomId: Any                                               //RoomID
    private var mCurrentUrl: String = ""
    /**
     * Next spare URL to try; wraps to 0 when it passes the end of the list.
     */
    private var mSpareUrlIndex: Int = 0

    /* Socket消息回调 */
    private val onConnect = Emitter.Listener {
        LogUtils.d(TAG, "onConnect")
    }
    private val onDisconnect = Emitter.Listener {
        LogUtils.d(TAG, "onDisconnect")
    }
    private val onConnectError = Emitter.Listener { args ->
        mConnectErrorTime++
        LogUtils.d(TAG, "onConnectError+" + args[0] + "   " + mConnectErrorTime + "次" + "  mCurrentUrl=" + this@GameSocketModule.mCurrentUrl)
        // With two spare URLs, the third error connects spare[0] and sets the index to 1; three
        // more errors use spare[1] and set it to 2, and the next round wraps back to spare[0].
        if (mConnectErrorTime >= 3) {
            val spareSocketUrl = ShowConfig.getGameSpareSocketUrl()
            val size = spareSocketUrl.size
            // With no spare URLs, only the counter is reset and the current socket is left as it
            // is.
            if (size > 0) {
                disconnectSocket()
                if (mSpareUrlIndex > size - 1) {
                    mSpareUrlIndex = 0
                }
                val url = spareSocketUrl[mSpareUrlIndex]
                connectSocket(url, buildSocketParam(mRoomId as Long))
                mSpareUrlIndex++
            }

            mConnectErrorTime = 0
        }
    }
    /**
     * Runs on the socket client's thread, so the payload is handed to mHandler instead of being
     * parsed here.
     */
    private val onMessage = Emitter.Listener { args ->
        val s = Message()
        s.what = MSG_RECEIVE
        s.obj = args[0]
        mHandler.sendMessage(s)
    }
    private val onChannelUser = Emitter.Listener { args ->
        val msg = Message()
        msg.what = MSG_GAMEUSER_RECEIVE
        msg.obj = args[0]
        mHandler.sendMessage(msg)
    }

    /**
     * Handles a message delivered to this Handler.
     *
     *
     * NOTE: If this method returns true, `Message` will not be
     * passed to `Handler.handleMessage`.
     *
     * @param msg A [Message][android.os.Message] object
     * @return True if no further handling is desired
     */
    override fun handleMessage(msg: Message): Boolean {
        // Returning false lets Handler's own handleMessage run as well.
        if (msg.what == MSG_GAMEUSER_RECEIVE) {
            val json = msg.obj as JSONObject
            LogUtils.d(TAG, "json:$json")
        } else if (msg.what == MSG_RECEIVE) {
            val data = msg.obj
            // Payloads that are not JSONObjects are ignored.
            if (data is JSONObject) {
                val json = data
                LogUtils.d(TAG, "json:$json")
                LiveMessageParseUtils.doParse(json)
            }
        } else if (msg.what == MSG_RECONNECT) {
            connectWebSocket(mRoomId as Long)
        }
        return false
    }

    /**
     * Methods are bound by name, so renaming connectWebSocket, reconnectWebSocket or
     * disconnectWebSocket breaks these commands.
     */
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.from(this, commandMap)
            .build(CommandID.CONNECT_GAME_SOCKET, "connectWebSocket")           //连接Socket
            .build(CommandID.RECONNECT_GAME_SOCKET, "reconnectWebSocket")           //重连Socket
            .build(CommandID.DISCONNECT_GAME_SOCKET, "disconnectWebSocket")         //断开Socket
    }

    override fun id(): ModuleID = ModuleID.GAME_SOCKET

    // ---------------------------------------------------------------------------------------------------------------------------------
    fun connectWebSocket(roomId: Long) {
        LogUtils.d(TAG, "connectWebSocket")
        // Closes any previous socket first so two sockets never share the same listeners.
        disconnectSocket()
        mRoomId = roomId
        val gameSocketUrl = ShowConfig.getGameSocketUrl()
        connectSocket(gameSocketUrl, buildSocketParam(roomId))
    }

    private fun buildSocketParam(roomId: Long): String {
        // For room 42 this gives
        // "ultraman?room_id=42&access_token=<token>&platform=Android&v=<version>", with values
        // appended unencoded.
        val sb = StringBuilder()
            .append("$ultraman?")
            .append("$PARAM_ROOM_ID=$roomId").append("&")
            .append("$PARAM_ACCESS_TOKEN=${UserUtils.accessToken}").append("&")
            .append("$PARAM_PLATFORM=Android").append("&")
            .append("$PARAM_VERSION=${EnvironmentUtils.Config.getAppVersion()}")
        return sb.toString()
    }

    private fun connectSocket(socketUrl: String, param: String) {
        synchronized(this) {
            try {
                mCurrentUrl = socketUrl
                // Adds a missing trailing slash so the base and "ultraman?..." join into a valid
                // path; an empty base becomes "/".
                if (!mCurrentUrl.endsWith("/"))
                    mCurrentUrl += "/"
                val url = mCurrentUrl + param
                // the full url carries the access token, so only the base url is logged
                LogUtils.d(TAG, "connectWebSocket+$mCurrentUrl")
                // If the URL is malformed, the exception skips this assignment, so mSocket stays
                // null while mCurrentUrl already holds the new base.
                mSocket = IO.socket(url)
                mSocket?.let {
                    // A 10-second timeout; connect_timeout feeds the same failover counter as
                    // connect_error.
                    it.io().timeout(CONNECTION_TIMEOUT)
                    it.on("connect", onConnect)
                    it.on("disconnect", onDisconnect)
                    it.on("connect_error", onConnectError)
                    it.on("connect_timeout", onConnectError)
                    it.on("message", onMessage)   //广播～的消息
                    it.connect()
                }
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * off() removes the same listener instances that on() registered, so these fields must keep
     * their identity.
     */
    private fun disconnectSocket() {
        synchronized(this) {
            mSocket?.let {
                it.off("connect", onConnect)
                it.off("disconnect", onDisconnect)
                it.off("connect_error", onConnectError)
                it.off("connect_timeout", onConnectError)
                it.off("message", onMessage)
                it.disconnect()
            }
            mSocket = null
        }
    }

    /**
     * 重连机器指定账号的聊天室
     */
    fun reconnectWebSocket(roomId: Long) {
        LogUtils.d(TAG, "reconnectWebSocket")
        disconnectSocket()
        mRoomId = roomId
        // After a failover, mCurrentUrl may be a spare URL, so a reconnect stays on it.
        connectSocket(mCurrentUrl, buildSocketParam(roomId))
    }

    /**
     * 断开当前的socket连接
     */
    fun disconnectWebSocket() {
        LogUtils.d(TAG, "disconnectWebSocket")
        disconnectSocket()
    }

    // ---------------------------------------------------------------------------------------------------------------------------------
    override fun onDestroy() {
        disconnectSocket()
        // Drops queued socket messages so none are parsed after destruction.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
