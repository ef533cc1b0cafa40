/*
 * Keeps one socket.io connection for a game room. registerCommands binds CONNECT, RECONNECT and
 * DISCONNECT_GAME_SOCKET by method name to connectWebSocket, reconnectWebSocket and
 * disconnectWebSocket. Each connect closes the old socket, stores the room id and opens a socket
 * to a base URL plus a query carrying the room id, access token, platform and app version.
 * Incoming "message" events go through an Android Handler, and LiveMessageParseUtils parses them
 * on that handler's thread. After every third connection error the module moves to the next spare
 * URL in turn. The socket and the current URL change only under the module's lock.
 */
package com.welnotix.android.framework.modules.socket

import android.os.Handler
import android.os.Message
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.base.BaseModule
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.LiveMessageParseUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONObject
import java.lang.reflect.Method
import java.net.URISyntaxException

/**
 * 游戏Socket
 */
class GameSocketModule : BaseModule(), Handler.Callback {

    //--------------------------------Action-------------------------------
    private val logTag = GameSocketModule::class.java.simpleName

    //路径前缀
    private val pathPrefix = "ultraman"

    //房间ID
    private val roomIdParam = "room_id"

    //TOKEN
    private val tokenParam = "access_token"

    //平台
    private val platformParam = "platform"

    //版本
    private val versionParam = "v"

    //拼装JSON数据消息标识
    private val jsonMessageWhat = 4

    //解析数据消息标识
    private val parseMessageWhat = 5

    //重新连接
    private val reconnectWhat = 6

    //连接超时时间
    private val timeout = 10 * 1000L

    // Android handler，对应msg字段和obj
    private val handler = Handler(this)

    // 当前连接的地址
    private var mCurrentUrl = ""
    //--------------------------------Widget-------------------------------
    private var socket: Socket? = null //Socket

    //--------------------------------Action-------------------------------
    //连接失败的次数
    private var connectErrorCount = 0

    // 连接备用地址
    private var mSpareUrlIndex = 0

    /**
     * Set by connectWebSocket or reconnectWebSocket. It must be set before onConnectError falls
     * back to a spare URL or a reconnectWhat message arrives, since reading a lateinit before
     * assignment throws.
     */
    private lateinit var mRoomId: java.lang.Long //房间ID

    //--------------------------------Listener-----------------------------
    //Connect 监听
    private val onConnectListener = Emitter.Listener { os ->
        onConnect()
    }

    //Disconnect 监听
    private val onDisconnectListener = Emitter.Listener { os ->
        onDisconnect()
    }

    //Error 监听
    private val onErrorListener = Emitter.Listener { os ->
        onConnectError(os)
    }

    //Message 监听
    private val onMessageListener = Emitter.Listener { os ->
        onMessage(os)
    }
    //------------------------------Action func----------------------------
    /**
     * 拼接url
     */
    private fun buildSocketUrl(roomId: java.lang.Long): String {
        val roomIdParams = "$roomIdParam=$roomId"
        val tokenParams = "$tokenParam=${UserUtils.getCachedAccessToken()}"
        val platformParams = "$platformParam=Android"
        val versionParams = "$versionParam=${EnvironmentUtils.Config.getAppVersion()}"
        // For room 42 this yields
        // "ultraman?room_id=42&access_token=<token>&platform=Android&v=<version>", which is
        // appended to the base URL as its path and query.
        return "$pathPrefix?$roomIdParams&$tokenParams&$platformParams&$versionParams"
    }

    /**
     * 连接Socket
     */
    private fun connectSocket(url: String, query: String) {
        synchronized(this@GameSocketModule) {
            try {
                mCurrentUrl = url
                // A base URL with no trailing slash gets one, so "ultraman" becomes a path
                // segment. reconnectWebSocket reuses this stored form.
                if (!mCurrentUrl.endsWith("/")) {
                    mCurrentUrl += "/"
                }
                val fullUrl = mCurrentUrl + query
                LogUtils.i(logTag, "connectWebSocket+$fullUrl")
                socket = IO.socket(fullUrl)
                if (socket != null) {
                    socket?.apply {
                        // Limits each connect attempt of the underlying manager to 10 s.
                        this.io().timeout(timeout)
                        on(Socket.EVENT_CONNECT, onConnectListener)
                        on(Socket.EVENT_DISCONNECT, onDisconnectListener)
                        on(Socket.EVENT_CONNECT_ERROR, onErrorListener)
                        // Timeouts and connect errors share one listener, so both count toward the
                        // three-failure switch.
                        on(Socket.EVENT_CONNECT_TIMEOUT, onErrorListener)
                        on("message", onMessageListener)
                        // connect() returns at once; the outcome arrives through the listeners
                        // registered above.
                        connect()
                    }
                }
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
        }
    }

    //关闭socket
    private fun closeSocket() {
        synchronized(this@GameSocketModule) {
            socket?.apply {
                // off needs the same listener instances used in on, which is why they are fields.
                off(Socket.EVENT_CONNECT, onConnectListener)
                off(Socket.EVENT_DISCONNECT, onDisconnectListener)
                off(Socket.EVENT_CONNECT_ERROR, onErrorListener)
                off(Socket.EVENT_CONNECT_TIMEOUT, onErrorListener)
                off("message", onMessageListener)
                disconnect()
            }
            // Cleared so that a later closeSocket call does nothing.
            socket = null
        }
    }

    //Socket连接成功
    private fun onConnect() {
        LogUtils.i(logTag, "onConnect")
    }

    // 连接Socket出错，多次失败后换备用地址重连
    private fun onConnectError(os: Array<Any>) {
        connectErrorCount++
        LogUtils.i(logTag, "onConnectError+" + os[0] + "   " + connectErrorCount + "次" + "  mCurrentUrl=" + mCurrentUrl)
        // With spare URLs [A, B]: errors 1 and 2 only log. The third connects to A and sets the
        // index to 1. The next third error uses B and sets it to 2. The one after that wraps the
        // index to 0, so A is used again.
        if (connectErrorCount >= 3) {
            val urls = ShowConfig.getSpareGameSocketUrls()
            if (urls.size > 0) {
                closeSocket()
                if (mSpareUrlIndex > urls.size - 1) {
                    mSpareUrlIndex = 0
                }
                val newUrl = urls[mSpareUrlIndex]
                //备用地址重连
                connectSocket(newUrl, buildSocketUrl(mRoomId))
                mSpareUrlIndex++
            }
            // The counter is reset even when there are no spare URLs, so failures on the current
            // URL keep counting toward a new group of three.
            connectErrorCount = 0
        }
    }

    //Socket断开连接
    private fun onDisconnect() {
        LogUtils.i(logTag, "onDisconnect")
    }

    //Socket消息到来
    private fun onMessage(args: Array<Any>) {
        val message = Message()
        message.what = parseMessageWhat // 交给Handler处理
        // Only the first event argument is forwarded.
        message.obj = args[0]
        // The Handler was created without a Looper, so it is bound to the Looper of the thread
        // that built the module, and parsing runs there.
        handler.sendMessage(message)
    }

    //--------------------------------Override-----------------------------
    override fun registerCommands(commands: Map<CommandID, Method>?) {
        // Methods are reached by the names given here through reflection, so renaming a bound
        // method breaks its command.
        val commandMapBuilder = CommandMapBuilder.forTargetWithMap(this, commands)
        //连接Socket
        commandMapBuilder.bindMethod(CommandID.CONNECT_GAME_SOCKET, "connectWebSocket")

        //重连Socket
        commandMapBuilder.bindMethod(CommandID.RECONNECT_GAME_SOCKET, "reconnectWebSocket")

        //断开Socket
        commandMapBuilder.bindMethod(CommandID.DISCONNECT_GAME_SOCKET, "disconnectWebSocket")
    }

    // 通过 registerCommands 中的名称反射调用
    //连接Socket
    fun connectWebSocket(roomId: java.lang.Long) {
        LogUtils.i(logTag, "connectWebSocket")
        // Closing first means the module never holds more than one socket.
        closeSocket()
        this.mRoomId = roomId
        val gameSocketUrl = ShowConfig.getGameSocketUrl()
        connectSocket(gameSocketUrl, buildSocketUrl(roomId))
    }

    //关闭Socket
    fun disconnectWebSocket() {
        LogUtils.i(logTag, "disconnectWebSocket")
        closeSocket()
    }

    //handleMessage
    override fun handleMessage(msg: Message): Boolean {
        val messageWhat = msg.what
        if (messageWhat == jsonMessageWhat) {// 回复的是 json
            val json = msg.obj as JSONObject
            LogUtils.i(logTag, "json:$json")
        } else if (messageWhat == parseMessageWhat
                && msg.obj is JSONObject) {// 处理一般事件
            val json = msg.obj as JSONObject
            LogUtils.i(logTag, "json:$json")
            LiveMessageParseUtils.parseRoomMessage(json)
        } else if (messageWhat == reconnectWhat) {
            // Reconnects through connectWebSocket, which uses the primary game socket URL, not a
            // spare.
            connectWebSocket(mRoomId)
        }
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // defines.
        return false
    }

    override fun onDestroy() {
        closeSocket()
        // Drops queued parse or reconnect messages so none run after the module is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    //重连Socket
    fun reconnectWebSocket(roomId: java.lang.Long) {
        LogUtils.i(logTag, "reconnectWebSocket")
        closeSocket()
        this.mRoomId = roomId
        // Reuses the last stored base URL, which may be a spare one chosen after repeated
        // failures.
        connectSocket(mCurrentUrl, buildSocketUrl(roomId))
    }
}
