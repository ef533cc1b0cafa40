/*
 * Keeps one socket.io connection to a chat room and routes its incoming messages to registered
 * parsers. connect builds a URL from the cached host list and query parameters, creates a socket
 * and attaches the listener map, which checkInit fills once. Those listeners then report each
 * event, reset state on success and schedule delayed retries on error. Incoming JSON goes to the
 * data pool and then, on this object's HandlerThread, to each parser in turn until one claims it.
 * Changes to the parser set are posted to that same thread, so parserList is only touched there.
 */
package com.welnotix.android.utils.socket

import android.os.Handler
import android.os.HandlerThread

import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.check.NetWorkStateHelper
import com.welnotix.android.utils.config.ApiConfig
import com.welnotix.android.utils.config.DevicesConfig
import com.welnotix.android.utils.config.EnvironmentUtils
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.log
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.ext.forString
import com.welnotix.android.utils.ext.put
import com.welnotix.android.utils.ext.buildUrl
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.parse.SocketEventParserManager
import com.welnotix.android.utils.report.ElkParams
import com.welnotix.android.utils.socket.data.From
import com.welnotix.android.utils.socket.data.SendModel

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.Transport

import java.util.logging.Level
import java.util.logging.Logger

import okhttp3.WebSocket

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object SocketManager : SocketEventParser {
    var TAG = SocketManager::class.java.simpleName

    private val PARAM_ROOM_ID = "room_id"

    private val PARAM_PLATFORM = "platform"

    private const val CONNECTION_TIMEOUT = 20000L

    private val CLIENT_ID = "client_id"

    private val ENTER_FROM = "enter_from"

    private val STAR_NAME = "star_name"

    /**
     * Maps event name to listener and is filled by initListener; realConnect attaches every entry
     * to each new socket, and disconnectRoom detaches them.
     */
    private val mListeners: MutableMap<String, Emitter.Listener> = mutableMapOf<String, Emitter.Listener>()

    /**
     * Set by realConnect before the URL is built, so buildSocketParam, buildMsg and report all see
     * the room being joined.
     */
    internal var mRoomId: String = ""

    const val ACTION = "action"

    const val MESSAGE = "new message"

    const val ACTION_DATA = "data"

    const val HISTORY = "history.get"

    const val ROOM_CHAT = "room.chat"

    private val parserList = mutableSetOf<SocketEventParser>()

    /**
     * Set true as soon as connect() is called, not when the "connect" event arrives; it only
     * decides whether realConnect tears down the previous socket first.
     */
    private var isConnect: Boolean = false

    /* 进房来源 */
    var mEnterFrom = ""

    private var mInitialize: Boolean = false

    private val mThread: HandlerThread by lazy {
        HandlerThread(TAG)
    }

    private var flintConfig: JSONArray? = null

    private val mHandler: Handler by lazy {
        Handler(mThread.looper)
    }

    /*失败次数及最高次数*/
    private var retryCount: Int = 0
    /**
     * Stays 0 until getConnUrl reads the host list; while it is 0, the first retryConnect gives up
     * at once.
     */
    private var retryMax: Int = 0

    /*重连间隔*/
    private val MSG_RECONNECT_INTERVAL: Long = 5000

    /**
     * Runs on the main thread after a connect error and, within the retry limit, reconnects to the
     * current room. disconnectRoom cancels it while it is still pending.
     */
    private val reconnectTask = Runnable {
        if (retryConnect(mRoomId)) {
            report(socket_reconnect)
        }
    }

    /**
     * Within the retry limit, connects to roomId again and returns true; past it, tells the user,
     * resets and returns false.
     */
    private fun retryConnect(roomId: String): Boolean {
        // 是否超出最对回试次数
        if (retryCount >= retryMax) {
            // Example: with retryMax 3, three calls reconnect and the fourth shows this toast and
            // clears the counter.
            toast("当前网络或者服务不可靠，聊天服务器无法连接~")
            reset()
            return false
        }
        retryCount++
        connect(roomId)
        return true
    }

    /**
     * Starts the handler thread before anything is posted to it, and registers this object with
     * SocketEventParserManager, which hands events back through eventParser.
     */
    init {
        mThread.start()
        SocketEventParserManager.addParser(this)
    }

    /**
     * 初始化重连次数 retryCount 为0
     * 清空地址 队列
     *
     */
    private fun reset() {
        retryCount = 0
        // Clearing the tried hosts lets the next getConnUrl start again from the configured list.
        connUrls.clear()
        mEnterFrom = ""
    }

    /**
     * 当前聊天使用的域名
     */
    private var connUrls = mutableSetOf<String>()

    /*连接房间*/
    fun connect(roomId: Long) {
        // A zero id is treated as no room, so nothing is connected.
        if (roomId == 0L) {
            LogUtils.i(TAG, "roomid is 0 !!")
            return
        }
        realConnect(roomId.toString())
    }

    /*连接房间*/
    fun connect(roomId: String) {
        realConnect(roomId)
    }

    private fun realConnect(roomId: String) {
        checkInit() // check初始化
        // disconnectRoom also cancels a pending reconnect, so only the new socket carries the
        // listeners.
        if (isConnect) {
            disconnectRoom()
        }
        mRoomId = roomId
        try {
            // 拼接连接地址
            val connectUrl = buildSocketParam(getConnUrl())
            mSocket = IO.socket(connectUrl, mOptions)
            mSocket?.io()?.timeout(CONNECTION_TIMEOUT)
            for (mutableEntry in mListeners) {
                mSocket?.on(mutableEntry.key, mutableEntry.value)
            }
            mSocket?.connect()
            isConnect = true
            report(socket_connect_start)
        } catch (ex: Exception) {
            ex.log()
            // When the socket cannot be built, this retries on the main thread only while the
            // network is available; otherwise the attempt is dropped.
            main {
                // 网络是否可用
                if (NetWorkStateHelper.networkonAvailable()) {
                    retryConnect(roomId)
                }
            }
        }
    }

    /**
     * 发送消息
     * @param msg String
     * @param to From?
     */
    fun sendTextMsg(msg: String, to: From? = null) {
        // Does nothing when no socket has been created; buildMsg wraps the text with the receiver
        // and the current room.
        mSocket?.send(buildMsg(msg, to))
    }

    /**
     * 发送Action
     * @param action String
     * @param content Any?
     */
    @Throws(JSONException::class)
    fun sendAction(action: String, content: Any? = null) {
        // Produces {"action": action, "data": content}, leaving out "data" when content is null,
        // then sends it as the text of a chat message.
        val jsonObject = JSONObject()
        jsonObject.put(SocketManager.ACTION, action)
        if (content != null) {
            jsonObject.put(SocketManager.ACTION_DATA, content)
        }
        SocketManager.sendTextMsg(jsonObject.toString())
    }

    /**
     * 连接地址
     *
     */
    private fun getConnUrl(): String {
        // Falls back to ApiConfig.getWsUrl() when the cached config is empty or unreadable. Every
        // returned URL is added to connUrls, so later attempts skip configured hosts already tried
        // until reset() clears the set.
        var url: String = ApiConfig.getWsUrl()
        try {

            if (flintConfig == null) {
                // Parsed once and cached, so later changes to the "ws_url" cache entry are not
                // seen; a parse error leaves url as the default.
                flintConfig = JSONArray(FlintCache.get("ws_url", "[]"))
            }

            // Example: two configured hosts give retryMax 3, and five give 5.
            val max = flintConfig!!.length()
            //  最大尝试次数 3 或者 服务器配置数量
            retryMax = Math.max(max, 3)

            var result = false
            // Each configured host not yet in connUrls is assigned to url; the lambda returns
            // whether one was found, and forString receives that flag.
            flintConfig?.forString {
                //  遍历所有刷配置
                val contains = connUrls.contains(it)
                if (!contains) {
                    url = it
                    result = true
                }
                result
            }

        } catch (e: Exception) {
            e.log()
        }
        connUrls.add(url)
        return url
    }

    /**
     * 聊天内容
     * @param msg String
     * @return String
     */
    private fun buildMsg(msg: String, to: From? = null): String {
        val sendModel = SendModel.obtain(msg)
        sendModel.msg.to = to //接收人

        sendModel.msg.roomId = mRoomId
        // Serialized before recycle, because recycle hands the pooled model back for reuse.
        val str = JSONUtils.toJsonString(sendModel)
        sendModel.recycle()
        return str
    }

    /*初始化房间 websocket 监听*/
    private fun initListener() {

        mListeners["connect"] = Emitter.Listener {
            // 客户端连接成功
            LogUtils.i(TAG, "event_connect")
            report(socket_connect)
            // Once a connection succeeds, this clears the retry count, the tried hosts and the
            // entry source on the main thread.
            main {
                reset()
            }
        }

        mListeners["transport"] = Emitter.Listener {
            // 请求头信息
            val any = it[0]
            if (any is Transport) {
                LogUtils.i(TAG, "headers = $any")
                // Replaces User-Agent in the header map of each request this transport emits.
                any.on("requestHeaders") { objects ->
                    if (objects[0] is Map<*, *>) {
                        val map: MutableMap<String, List<String>> =
                            objects[0] as MutableMap<String, List<String>>
                        map["User-Agent"] = listOf(EnvironmentUtils.getCustomUserAgentExt())
                        LogUtils.i(TAG, "headers = $map")
                    }
                }
            }
        }

        mListeners["connect_error"] = Emitter.Listener {
            // 客户端连接错误
            LogUtils.i(TAG, "event_connect_error")
            report(socket_connecterror)
            // Tears the socket down and, within the retry limit, reconnects to the same room after
            // a delay; the registered parsers are kept.
            disconnectRoom()
            Manager.instance().delayExcuteMain(reconnectTask, MSG_RECONNECT_INTERVAL)
        }

        mListeners["disconnect"] = Emitter.Listener {
            // 断开连接
            report(socket_disconnect)
            LogUtils.i(TAG, "event_disconnect")
        }

        // Fired by the client's own reconnection settings from initOptions, separate from
        // reconnectTask.
        mListeners["reconnect_attempt"] = Emitter.Listener {
            LogUtils.i(TAG, "event_reconnect_attempt")
            report(socket_reconnect)
        }

        mListeners["message"] = Emitter.Listener {
            //房间消息
            val data = it[0] as? JSONObject
            // Payloads that are not a JSONObject are ignored.
            if (data != null) {
                LogUtils.i(TAG, data.toString())
                dispatchMessage(data)
            }
        }
    }

    private fun dispatchMessage(data: JSONObject) {
        // A message with no action field is treated as "new message".
        val action = data.optString(SocketManager.ACTION, SocketManager.MESSAGE)

        //非聊天消息加入数据池
        if (action != SocketManager.ROOM_CHAT) {
            IDataPoolHandleImpl.addActionData(action, data.toString())
        }

        // Parsers run on the handler thread in set insertion order; the first that returns true
        // stops the loop, so later parsers never see that message.
        mHandler.post {
            for (item in parserList) {
                if (item.eventParser(action, data)) {
                    LogUtils.i(TAG, "${item.javaClass.name}已处理")
                    break
                }
            }
        }
    }

    fun addParser(parser: SocketEventParser) {
        mHandler.post {
            // Runs on the handler thread, like dispatch, so adding never overlaps the loop; a
            // parser added twice is kept once.
            if (!parserList.contains(parser)) {
                parserList.add(parser)
            }
        }
        // Logged at once, before the posted add has run.
        LogUtils.i(TAG, "addParser ${parser.javaClass.name}")
    }

    fun clearParser() {
        mHandler.post {
            parserList.clear()
        }
    }

    fun removeParser(parser: SocketEventParser) {
        mHandler.post {
            parserList.remove(parser)
        }
    }

    /**
     *  断开连接
     */
    fun disconnect() {
        // Unlike disconnectRoom, this also clears retry state, tried hosts, the entry source and
        // all parsers.
        reset()
        disconnectRoom()
        clearParser()
    }

    /**
     *  断开连接
     */
    fun disconnectRoom() {
        Manager.instance().cancelMain(reconnectTask)
        // mSocket is kept after disconnect, so sendTextMsg still calls into it.
        mSocket?.disconnect()
        isConnect = false
        for (mutableEntry in mListeners) {
            mSocket?.off(mutableEntry.key, mutableEntry.value)
        }
    }

    /*参数*/
    lateinit var mOptions: IO.Options

    /*实例*/
    private var mSocket: Socket? = null

    /**
     * 初始化 用户配置参数
     */
    private fun initOptions() {
        if (!this::mOptions.isInitialized) {
            mOptions = IO.Options()
            mOptions.apply {
                // With multiplex off, each IO.socket call opens its own manager instead of sharing
                // one per URL.
                multiplex = false
                // The client retries up to 10 times with a delay growing from 1 to 5 seconds, uses
                // only the websocket transport and takes the app's HTTP client as its websocket
                // factory.
                reconnection = true
                reconnectionAttempts = 10
                reconnectionDelay = 1000
                reconnectionDelayMax = MSG_RECONNECT_INTERVAL
                webSocketFactory = HttpRequest.getHttpClient() as WebSocket.Factory
                transports = arrayOf("websocket")
            }
        }
    }

    /**
     * 保证 用户配置参数 、监听 只初始化一次
     */
    private fun checkInit() {
        // Runs initOptions and initListener only on the first connect, before anything reads
        // mOptions or mListeners.
        if (mInitialize) {
            return
        }
        initOptions()
        initListener()
        mInitialize = true
    }

    private fun initLog() {
        AndroidLoggingHandler.reset()
        Logger.getLogger("io.socket").level = Level.ALL
    }

    private fun buildSocketParam(url: String): String {
        val builder = StringBuilder(url)
        // Query parameters follow "?" in this order; mRoomId must already be set, and realConnect
        // sets it before calling.
        builder.append("?")

        builder.put(PARAM_ROOM_ID, mRoomId)
        builder.put("access_token", UserUtils.accessToken)
        builder.put(CLIENT_ID, clientId)
        builder.put(PARAM_PLATFORM, "Android")
        builder.put(ENTER_FROM, mEnterFrom)

        return builder.buildUrl()
    }

    /**
     * A getter, so a new short id is generated on every connect.
     */
    private val clientId get() = DevicesConfig.generateShortUuid()

    /**
     * 上报埋点数据
     * @param eventType String 此故障出故障的信息 socket_connecterror
     * @param evetContent String 故障发生现场的描述
     */
    fun report(eventType: String, evetContent: String = ApiConfig.getWsUrl()) {
        // Every event type, including a successful connect, is reported at level "error"; the
        // default content is the configured ws URL rather than the host in use, followed by the
        // current room id.
        ElkParams.report {
            event = socket_status

            this.event_type = eventType

            level = "error"

            content = "$evetContent roomId:$mRoomId"
        }
    }

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        // Forwards events from SocketEventParserManager into this object's dispatch and returns
        // false, so it never claims them.
        dispatchMessage(msgObject)
        return false
    }
}
