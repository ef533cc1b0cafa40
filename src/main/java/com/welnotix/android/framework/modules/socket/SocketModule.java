/*
 * Keeps one Socket.IO connection per live room, built from a host, the room id and query
 * parameters, and turns its events into app work. CommandCenter commands reach the public connect,
 * reconnect, disconnect, send and switch methods, and every connect goes through
 * switchSocketUrlReconect: it tears down the old socket, resets timing state and opens a new one
 * with the listeners attached. Listener callbacks report connect, error and disconnect metrics,
 * then pass server messages and retry steps to a Handler by what-code, so parsing, delayed
 * reconnects and host switching run on the Handler's thread. Connect errors while a broadcast room
 * screen is open lead, 30 seconds later, to a random backup host and a delayed reconnect. That
 * reconnect waits longer as errorCount grows, and stops at a configured cap. Text sent while
 * offline is queued and replayed when the connect event fires, unless a new attempt clears the
 * queue first.
 */
package com.welnotix.android.framework.modules.socket;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.SocketFlint;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.LiveMessageParseUtils;
import com.welnotix.android.framework.utils.RoomLoadTimeHelper;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl;
import com.welnotix.android.framework.utils.report.MemeReportEventKt;
import com.welnotix.android.framework.utils.report.MemeReporter;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

@Instrumented
public class SocketModule extends BaseModule implements OnDataChangeObserver {
    public final static String TAG = "SocketModule";

    /**
     * Last URL handed to switchSocketUrlReconect; being static, it is shared by every instance and
     * is what getSocketUrl, the logs and the error reports show.
     */
    private static String socketUrl;
    /**
     * Host for the next attempt; pickRandomHost fills it, and connectWebSocket falls back to
     * ShowConfig when it is empty. After a successful connect it is handed to
     * ShowConfig.saveSocketHost and reset to empty, so the next connectWebSocket reads from
     * ShowConfig again.
     */
    private static String currentHost = ""; //当前使用的地址,如果请求socket成功, 存入ShowConfig
    /**
     * Room of the current attempt, set by resetConnectState; disconnectedAndReconnect drops a
     * scheduled retry when this no longer equals LiveCommonData's star id.
     */
    private long roomId;
    private boolean isNearBy;
    private StarRoomInfo.RoomExtraInfo roomExtraInfo;
    /**
     * Reconnect attempts scheduled by disconnectedAndReconnect since the last server push;
     * messageListener sets it back to zero, and it drives both the retry delay and the cap check.
     */
    private int errorCount;
    /**
     * Set by resetConnectState when an attempt begins; connect cost, first-connect time and
     * disconnect time are all measured from it.
     */
    private long connectStartTime;
    /**
     * Lets socket_first_connect be tracked once per attempt started by resetConnectState, whether
     * it fires from the connect listener or from onDestroy.
     */
    private boolean firstConnectReported = false;

    /**
     * Set only by a handler retry (what 6); the next statistics message then stamps the current
     * time instead of the room entry time, and clears the flag.
     */
    private boolean isFirstConnect;

    private Socket socket = null;
    /**
     * Built lazily by getOpts and reused by each socket this module creates.
     */
    private IO.Options options = null;
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the module. Socket listeners post here by what-code instead of parsing or reconnecting
     * inside the socket callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 5 carries a server push from messageListener; only a JSONObject payload
                // reaches LiveMessageParseUtils, anything else, such as a plain string, is
                // dropped.
                case 5:
                    if (msg.obj != null && msg.obj instanceof JSONObject) {
                        final JSONObject json = (JSONObject) msg.obj;
                        if (json != null) {
                            LogUtils.d(TAG, "json:" + json.toString());
                            LiveMessageParseUtils.parseMessage(json);
                        }
                    }
                    break;
                // What 6 is the delayed retry from disconnectedAndReconnect; it does nothing if a
                // socket is already connected, otherwise it reconnects with the saved room id,
                // nearby flag and extra info.
                case 6://重新连接Socket
                    if (socket == null || !socket.connected()) {
                        isFirstConnect = true;
                        connectWebSocket(roomId, isNearBy, roomExtraInfo);
                    }
                    break;
                // What 7 arrives 30 seconds after a connect error on a broadcast room screen and
                // moves to a random backup host.
                case 7:
                    switchHostAndReconnect();
                    break;
                // What 8 comes from disconnectListener and tracks the time since the attempt
                // started.
                case 8:
                    reportDisconnectTime();
                    break;
            }
        }
    };

    /**
     * The stored timeout replaces the 20000 ms default before any socket is built, because
     * connectSocket and the error text both read it; the observer added here is removed in
     * onDestroy.
     */
    public SocketModule() {
        connectTimeout = Preferences.getLong("connection_timeout", connectTimeout);
        AndroidLoggingHandler.install();
        Logger.getLogger("io.socket").setLevel(Level.ALL);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGINDFAILED_DIALOG_CLOSE, this);
    }

    /**
     * Binds each CommandID to the public method with the given name, so commands from
     * CommandCenter invoke these methods; renaming one of those methods needs the string here
     * changed too, or lookup can fail with the declared NoSuchMethodException.
     */
    @Override
    protected void registerCommands(final Map<CommandID, Method> map)
            throws NoSuchMethodException {
        CommandMapBuilder commandBuilder = CommandMapBuilder.create(this, map);
        commandBuilder.add(CommandID.CONNECT_SOCKET, "connectWebSocket");
        commandBuilder.add(CommandID.RECONNECT_SOCKET, "reconnectWebSocket");
        commandBuilder.add(CommandID.DISCONNECT_SOCKET, "disconnectWebSocket");
        commandBuilder.add(CommandID.SEND_MESSAGE, "sendMessage");
        commandBuilder.add(CommandID.SWITCH_SOCKET_HOST_RECOMMNET, "switchSocketUrlReconect");
    }

    /**
     * 连接 WebSocket
     */
    public void connectWebSocket(final Long roomId, final Boolean isNearBy, final StarRoomInfo.RoomExtraInfo roomExtraInfo) {
        // Raised by onDataChanged when the session token expires; while it holds, neither commands
        // nor the handler's what-6 retries open a socket.
        if (tokenExpired) {
            LogUtils.i(TAG, "token expired skip connectWebSocket");
            return;
        }
        LogUtils.i(TAG, "connectWebSocket");

        // Empty means no backup host was picked, or the last one was already saved on success, so
        // the URL comes from ShowConfig.
        if (TextUtils.isEmpty(currentHost)) {
            currentHost = ShowConfig.getWebSocketUrl();
        }
        // Passing false leaves disable_verify out of the query.
        switchSocketUrlReconect(currentHost, roomId, isNearBy, false, roomExtraInfo);
    }

    /**
     * 断开 WebSocket
     */
    public void disconnectWebSocket() {
        LogUtils.i(TAG, "disconnectWebSocket");
        // Cancels queued parse, retry and host-switch messages so nothing reopens the socket after
        // an explicit disconnect; a pending what-8 report is left in place.
        if (handler != null) {
            handler.removeMessages(6);
            handler.removeMessages(5);
            handler.removeMessages(7);
        }
        disconnectSocket();
    }

    /**
     * 重连 WebSocket
     */
    public void reconnectWebSocket(Long roomId, Boolean isNearBy) {
        LogUtils.i(TAG, "reconnectWebSocket");
        // Tearing down first cancels pending retries before the new attempt starts; the nearby
        // flag and extra info kept from the last attempt are reused.
        disconnectWebSocket();
        this.connectWebSocket(roomId, this.isNearBy, roomExtraInfo);
    }

    /**
     * 发送消息
     */
    public void sendMessage(String message) {
        // While disconnected the text is queued; connectListener replays the queue after the next
        // connect, but switchSocketUrlReconect empties it when a new attempt starts.
        if (socket != null && socket.connected()) {
            LogUtils.i(TAG, "sendmsg:" + message);
            socket.emit("message", message);
        } else {
            pendingMessages.add(message);
        }
    }

    /**
     * Concurrent queue, since sendMessage and the connect callback may be called from different
     * threads.
     */
    private ConcurrentLinkedQueue<String> pendingMessages = new ConcurrentLinkedQueue<>();

    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i(TAG, "onConnect url = " + socketUrl);

            if (socket == null)
                return;
            // Time from resetConnectState to this connect event, used in both the report and the
            // Sensors track.
            long cost = System.currentTimeMillis() - connectStartTime;

            EventParam param = new EventParam();
            param.setEvent(MemeReportEventKt.getSocket_status());
            param.setEvent_type(MemeReportEventKt.getSocket_connect());
            param.setIm_connnect_time(cost);
            param.setContent(socketUrl);
            MemeReporter.Companion.getInstance().logInfo(param);

            SensorsUtils.getInstance().trackSocketConnect(0, socketUrl, cost);
            // Posted through Manager rather than notifying observers from inside the socket
            // callback.
            Manager.instance().post(new Runnable() {
                @Override
                public void run() {
                    DataChangeNotification.getInstance().notifyIssue(IssueKey.ISSUE_MOBILE_SOCKET_CONNECT_SUCCESS);
                }
            });

            // A non-empty host means this connect used a host picked by pickRandomHost or read by
            // connectWebSocket; saving it through ShowConfig and clearing it means
            // connectWebSocket reads from ShowConfig again next time.
            if (!currentHost.isEmpty()) {

                ShowConfig.saveSocketHost(currentHost);
                currentHost = "";
            }

            // Statistics go out before the queued user messages are replayed at the end of this
            // callback.
            sendStatisticsInfo();
            requestNewUserGifts();
            reportFirstConnectTime();
            RoomLoadTimeHelper.INSTANCE.onSocketConnectResult(true, socketUrl);
            //连接成功后发消息
            if (pendingMessages.size() > 0) {
                // Each call emits right away while the socket is connected; the queue is then
                // emptied so the same texts are not replayed on a later connect.
                for (String message : pendingMessages) {
                    SocketModule.this.sendMessage(message);
                }
                pendingMessages.clear();
            }
        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i(TAG, "onDisconnect");

            EventParam param = new EventParam();
            param.setEvent(MemeReportEventKt.getSocket_status());
            param.setEvent_type(MemeReportEventKt.getSocket_disconnect());
            param.setContent(socketUrl);
            MemeReporter.Companion.getInstance().logError(param);

            // Removing before sending keeps a single pending what-8 message when disconnect events
            // arrive in a burst.
            handler.removeMessages(8);
            handler.sendEmptyMessage(8);
        }
    };


    private Emitter.Listener transportListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            // The transport event passes the new Transport; hooking its requestHeaders event lets
            // the handshake requests carry the app's User-Agent.
            if (args[0] != null && args[0] instanceof Transport) {
                Transport transport = (Transport) args[0];
                LogUtils.i(TAG, "headers = " + transport.toString());
                transport.on("requestHeaders", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] != null && args[0] instanceof Map<?, ?>) {
                            Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
                            // put replaces any existing User-Agent list with a single value.
                            headers.put("User-Agent", Arrays.asList(
                                    EnvironmentUtils.getUserAgent()));
                            LogUtils.i(TAG, "headers = " + headers.toString());
                        }
                    }
                });
            }

        }
    };

    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Serves both connect_error and connect_timeout; only an Exception payload is
            // reported, with message, stack and the timeout in whole seconds, e.g. 20000 / 1000 =
            // 20.
            if (args[0] != null && args[0] instanceof Exception) {
                Exception e = (Exception) args[0];
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(e.getMessage());
                stringBuilder.append("\n");
                for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                    stringBuilder.append(stackTraceElement.toString()).append("\n");
                }

                String errorInfo = stringBuilder.toString() + ("  超时时间:" + connectTimeout / 1000);
                LogUtils.i(TAG, "onConnectError :" + errorInfo);
                reportError(errorInfo);
            }
            // Room load is marked failed on every error event, reported or not.
            RoomLoadTimeHelper.INSTANCE.onSocketConnectResult(false, socketUrl);
            // Cancels an earlier host switch so repeated errors do not stack; a new one is
            // scheduled only while a screen whose class name contains BroadCastRoomActivity is
            // open, 30 * 1000 = 30000 ms later.
            handler.removeMessages(7);
            for (Activity activity : ActivityManager.instance().getActivities()) {
                if (activity.getClass().getSimpleName().contains("BroadCastRoomActivity")) {
                    handler.removeMessages(7);
                    handler.sendEmptyMessageDelayed(7, 30 * 1000);
                    break;
                }
            }

        }
    };


    /**
     * Any server push resets errorCount, so the next failure starts retries from the shortest
     * delay again; the payload goes to the handler as what 5.
     */
    private Emitter.Listener messageListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            // 收到服务器推送的消息
            errorCount = 0;
            Message msg = new Message();
            msg.what = 5;
            msg.obj = args[0];
            handler.sendMessage(msg);
        }
    };

    public static String getSocketUrl() {
        return socketUrl;
    }

    /**
     * Every connect passes through here: it drops the old socket, records url and room, resets
     * timing, and keeps the nearby flag and extra info for handler retries. It then clears queued
     * texts and connects; connectSucceed true adds disable_verify=1. Any exception leads to
     * disconnectedAndReconnect for a delayed retry and is reported.
     */
    public void switchSocketUrlReconect(String url, Long roomId, Boolean isNearBy, Boolean connectSucceed, StarRoomInfo.RoomExtraInfo roomExtraInfo) {
        LogUtils.i(TAG, "switchSocketUrlReconect:" + url + "  roomId=" + roomId + ",mIsNearBy=" + isNearBy + ",disableVerify=" + connectSucceed);
        try {
            disconnectSocket();
            socketUrl = url;

            resetConnectState(roomId);

            this.isNearBy = isNearBy;
            this.roomExtraInfo = roomExtraInfo;

            pendingMessages.clear(); //清空之前的消息
            connectSocket(url, buildUrlParams(roomId, isNearBy, connectSucceed, roomExtraInfo));
        } catch (Exception e) {
            disconnectedAndReconnect();
            LogUtils.print("switchSocketUrlReconect", Log.getStackTraceString(e));
            //上报切换地址时，出错的报错信息
            reportError("错误堆栈：" + Log.getStackTraceString(e));
        }
    }

    /**
     * Synchronized on this, like connectSocket, so teardown and creation cannot interleave;
     * listeners are removed before disconnect so the disconnect event of this teardown does not
     * reach disconnectListener.
     */
    private void disconnectSocket() {
        synchronized (this) {
            if (socket != null) {
                LogUtils.i(TAG, "disconnectSocket");
                socket.off("connect", connectListener);
                socket.off("transport", transportListener);
                socket.off("disconnect", disconnectListener);
                socket.off("connect_error", errorListener);
                socket.off("connect_timeout", errorListener);
                socket.off("message", messageListener);
                socket.disconnect();
                socket = null;
            }
        }
    }

    /**
     * The Socket.IO URL is the host with the query string appended; listeners are attached before
     * connect() so no early event is missed, and a failure here leads to disconnectedAndReconnect.
     */
    private void connectSocket(String urlString, String param) {
        synchronized (this) {
            try {
                socket = IO.socket(urlString.concat(param), getOpts());
                // io() is this socket's Manager; its timeout limits each connection attempt to
                // connectTimeout ms.
                socket.io().timeout(connectTimeout);

                socket.on("connect", connectListener);
                socket.on("transport", transportListener);
                socket.on("disconnect", disconnectListener);
                socket.on("connect_error", errorListener);
                socket.on("connect_timeout", errorListener);
                socket.on("message", messageListener);
                socket.connect();

                IDataPoolHandleImpl.reset();

                MemeReporter mem = MemeReporter.getInstance();
                mem.reportEvent(MemeReportEventKt.getSocket_status(), MemeReportEventKt.getSocket_connect_start(), "");
            } catch (Exception e) {
                disconnectedAndReconnect();
                e.printStackTrace();
                reportError(Log.getStackTraceString(e));

            }
        }
    }

    /**
     * Builds the query from every non-empty value as key=value pairs joined by '&' after a leading
     * '?'. Pairs follow HashMap iteration order, not insertion order.
     */
    private String buildUrlParams(Long roomId, boolean isNearBy, boolean connectSucceed, StarRoomInfo.RoomExtraInfo roomExtraInfo) {
        // URL Params
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("room_id", roomId + "");

        if (!StringUtils.isEmpty(Cache.getAccessToken())) {
            paramMap.put("access_token", Cache.getAccessToken());
        }

        paramMap.put("client_id", Cache.getClientId());

        if (isNearBy) {
            paramMap.put("is_nearby", "" + 1);
        }

        if (connectSucceed) {
            paramMap.put("disable_verify", 1 + "");
        }

        paramMap.put("platform", "Android");
        paramMap.put("version", EnvironmentUtils.Config.getVersionName());

        //统计参数上报
        if (roomExtraInfo != null && !TextUtils.isEmpty(roomExtraInfo.getEnter_from())) {
            paramMap.put("enter_from", roomExtraInfo.getEnter_from());
        }

        StringBuilder sb = new StringBuilder();
        sb.append("?");
        Set<String> set = paramMap.keySet();
        for (String s : set) {
            if (paramMap.get(s) != null && !StringUtils.isEmpty(paramMap.get(s).toString())) {
                sb.append(s + "=" + paramMap.get(s).toString() + "&");
            }
        }
        // room_id and platform are never empty, so at least one pair and one trailing '&' exist
        // and the substring drops just that '&', e.g. "?room_id=42&platform=Android&" becomes
        // "?room_id=42&platform=Android".
        String param = sb.substring(0, sb.toString().length() - 1);
        // 日志中不输出 access_token
        String token = Cache.getAccessToken();
        LogUtils.i(TAG, "switchSocketUrlReconect,param:" + (StringUtils.isEmpty(token) ? param : param.replace(token, "***")));
        return param;
    }

    /**
     * Created once and reused. multiplex false gives each socket its own Manager, so a new socket
     * does not share the old connection. socket.io retries on its own up to 10 times, waiting from
     * 1 s up to 5 s, over the websocket transport only, using the app's OkHttp client.
     */
    public IO.Options getOpts() {
        if (options == null) {
            options = new IO.Options();
            options.multiplex = false;
            options.reconnection = true;
            options.reconnectionAttempts = 10;
            options.reconnectionDelay = 1000;
            options.reconnectionDelayMax = 5000;
            options.webSocketFactory = HttpRequest.getOkHttpClient();
            options.transports = new String[]{"websocket"};
        }
        return options;
    }

    /**
     * Schedules this module's own retry, separate from socket.io's built-in reconnection. The work
     * is posted through Manager and stops if the user has moved to another star room. While
     * errorCount is at most the configured maximum, the wait is max(1, errorCount) × 5000 ms:
     * counts 0 and 1 give 5 s, 2 gives 10 s, 3 gives 15 s. Users see that wait in seconds, and
     * what 6 makes the attempt. Past the cap a final notice is shown and reported.
     */
    private void disconnectedAndReconnect() {
        SensorsUtils.getInstance().trackSocketReconnect(0, socketUrl + "  重连次数" + errorCount + "\n" + Log.getStackTraceString(new Exception("调用堆栈")));
        LogUtils.i(TAG, "disconnectedAndReconnect  mErrorCount = " + errorCount);
        Manager.instance().post(new Runnable() {
            @Override
            public void run() {
                if (SocketModule.this.roomId != LiveCommonData.getStarId()) {
                    return;
                }
                final SocketFlint socketFlint = PropertiesUtils.getSocketFlint();
                if (errorCount <= socketFlint.getReconnectMaxCount()) {
                    int duration = Math.max(1, errorCount) * 5000;
                    String desc = BaseApplication.context.getString(R.string.disconnected_reconnect_after_seconds, duration / 1000);
                    DataChangeNotification.getInstance().notifyIssueWithData(IssueKey.WEB_SOCKET_RECONNECT, desc);
                    // Only one retry is pending at a time; the count rises after scheduling, so
                    // the next failure waits one step longer.
                    handler.removeMessages(6);
                    handler.sendEmptyMessageDelayed(6, duration);
                    errorCount++;
                } else {
                    DataChangeNotification.getInstance().notifyIssueWithData(IssueKey.WEB_SOCKET_RECONNECT, "重新连接次数超过上限，请退出重试");
                    reportError("到达重连上限");
                }
            }
        });
    }

    // 从备用地址中随机选一个后重连
    private void switchHostAndReconnect() {
        // The comma-separated backup list is parsed once and cached; if the config is empty hosts
        // stays null and is read again on the next call.
        if (hosts == null) {
            String hostStr = PropertiesUtils.getSocketFlint().getSocket_network_point_v2();
            if (!TextUtils.isEmpty(hostStr)) {
                hosts = hostStr.split(",");
            }
        }
        pickRandomHost();
        // currentHost now names the picked host, which the what-6 retry reaches through
        // connectWebSocket.
        disconnectedAndReconnect();
    }

    /**
     * Backup hosts, filled lazily by switchHostAndReconnect.
     */
    String[] hosts = null;

    private void pickRandomHost() {
        // With no hosts currentHost is left as it is, so the retry uses the previous or ShowConfig
        // URL; one host needs no randomness; otherwise each index from 0 to length - 1 is equally
        // likely.
        if (hosts == null || hosts.length < 1) {
            return;
        } else if (hosts.length == 1) {
            currentHost = hosts[0]; //只有一个不需要随机
        } else {
            Random r = new Random();
            int index = r.nextInt(hosts.length);
            currentHost = hosts[index];
        }
    }

    /**
     * Marks the start of an attempt; connect cost and the once-only first-connect report both
     * depend on these values.
     */
    private void resetConnectState(Long roomId) {
        this.roomId = roomId;
        connectStartTime = System.currentTimeMillis();
        firstConnectReported = false;
    }

    /**
     * Asks for new-user gifts once after a connect, then clears the flag in LiveCommonData so
     * reconnects do not repeat the request.
     */
    private void requestNewUserGifts() {
        Manager.instance().post(new Runnable() {
            @Override
            public void run() {
                if (LiveCommonData.isNeedRequestNewUserGifts()) {
                    CommandCenter.instance().execute(new Command(CommandID.REQUEST_NEW_USER_GET_GIFTS, roomId, Cache.getAccessToken()));
                    LiveCommonData.setNeedRequestNewUserGifts(false);
                }
            }
        });
    }

    /**
     * Skipped when the live session id is 0. Builds {"action":"statistics.info","data":{...}} and
     * emits it straight on the socket, not through sendMessage, so it is never queued; a failure
     * while collecting fields is printed and the message dropped.
     */
    private void sendStatisticsInfo() {
        try {
            if (LiveCommonData.getLiveSessionId() == 0) {
                return;
            }

            JSONObject command = new JSONObject();
            command.put("action", "statistics.info");
            JSONObject jsonObject = new JSONObject();
            // After a handler retry the time is now; otherwise it is the time the room was
            // entered.
            if (isFirstConnect) {
                jsonObject.put(SensorsConfig.KEY_TIME, System.currentTimeMillis());
                isFirstConnect = false;
            } else {
                jsonObject.put(SensorsConfig.KEY_TIME, LiveCommonData.getEnterRoomTime());
            }
            jsonObject.put(SensorsConfig.KEY_GENERAL, EnvironmentUtils.GeneralParameters.getValue());

            if (LiveCommonData.getStarId() > 0) {
                jsonObject.put("starId", String.valueOf(LiveCommonData.getStarId()));
            }
            if (UserUtils.getUserId() > 0) {
                jsonObject.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            jsonObject.put("client_id", AppUtils.getClientId());

            Context context = BaseApplication.getInstance().getApplicationContext();

            RoomType roomType = LiveCommonData.getRoomType();
            jsonObject.put("roomType", roomType == RoomType.MOBILE ? "Mobile" : "PC");

            if (!TextUtils.isEmpty(SensorsConfig.videoChannel)) {
                jsonObject.put("video_channel", SensorsConfig.videoChannel);
            }

            jsonObject.put(SensorsConfig.KEY_LIVE_STATUS, LiveCommonData.isLiveStatusOn() ? "true" : "false");
            jsonObject.put("$screen_height", DisplayUtils.heightPixels);
            jsonObject.put("$screen_width", DisplayUtils.widthPixels);
            jsonObject.put("$network_type", EnvironmentUtils.Network.getNetworkType());
            jsonObject.put("$manufacturer", Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER);
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // $carrier is added only when a SIM operator code is present.
            if (!TextUtils.isEmpty(manager.getSimOperator())) {
                jsonObject.put("$carrier", SensorsDataUtils.getCarrier(BaseApplication.context));
            }

            jsonObject.put("client_type", "Android");
            jsonObject.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
            jsonObject.put("$os", "Android");
            jsonObject.put("$model", Build.MODEL == null ? "UNKNOWN" : Build.MODEL);
            jsonObject.put("packageName", EnvironmentUtils.getPackageName());
            jsonObject.put("channel", EnvironmentUtils.Config.getChannel());

            // $app_id is copied only when Sensors super properties hold one.
            Object appIdObject = SensorsDataAPI.sharedInstance().getSuperProperties().opt("$app_id");
            if (appIdObject != null) {
                jsonObject.put("$app_id", appIdObject);
            }
            jsonObject.put("$app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            command.put("data", jsonObject);
            String statisticsInfo = JSONObjectInstrumentation.toString(command);
            if (socket != null) {
                socket.emit("message", statisticsInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * numberFormat keeps one decimal, rounded down, without grouping, so 2378 ms logs as 2.3. The
     * Sensors event goes out once per attempt; when called from onDestroy without a prior connect,
     * it records the time until teardown.
     */
    private void reportFirstConnectTime() {
        LogUtils.print("tags", "socket连接时间：" + numberFormat.format((System.currentTimeMillis() - connectStartTime) / 1000.0) + "秒");

        if (!firstConnectReported) {
            firstConnectReported = true;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("first_connect_time", numberFormat.format((System.currentTimeMillis() - connectStartTime) / 1000.0))
                        .put("room_id", roomId)
                        .put("platform", "Android");
            } catch (Exception e) {
            }
            SensorsDataAPI.sharedInstance(BaseApplication.context).track("socket_first_connect", jsonObject);
        }
    }

    /**
     * Seconds from the start of the attempt, not from when the connection came up, until the
     * what-8 message is handled.
     */
    private void reportDisconnectTime() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sec", numberFormat.format((System.currentTimeMillis() - connectStartTime) / 1000.0))
                    .put("room_id", roomId)
                    .put("platform", "Android");
        } catch (Exception e) {
        }

        SensorsDataAPI.sharedInstance(BaseApplication.context).track("socket_disconnect_ts", jsonObject);
    }

    /**
     * Disconnects and cancels queued work first, then sends a first-connect report not yet sent,
     * then stops observing notifications.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disconnectWebSocket();
        reportFirstConnectTime();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * Written only by onDataChanged and read by connectWebSocket.
     */
    boolean tokenExpired = false;

    /**
     * Token expiry blocks new connect attempts and a finished token refresh lifts the block; other
     * issues leave the flag unchanged.
     */
    @Override
    public void onDataChanged(IssueKey issue, Object data) {
        //只要session有过期, 就取消socket的重连
        if (issue == IssueKey.ISSUE_TOKEN_EXPIRED) {
            tokenExpired = true;
        } else if (issue == IssueKey.ISSUE_KEY_TOKEN_REFRESH_COMPLETE) {
            tokenExpired = false;
        }
    }

    /**
     * Each report carries the current URL, errorCount and whether the network is up, so failures
     * can be matched to retry progress.
     */
    public void reportError(String errorInfo) {
        {
            EventParam param = new EventParam();
            param.setEvent(MemeReportEventKt.getSocket_status());
            param.setEvent_type(MemeReportEventKt.getSocket_connecterror());
            boolean netStatus = EnvironmentUtils.Network.isConnected();
            param.setContent("当前地址：" + socketUrl + "   errorCount=" + errorCount + " 网络状态    " + netStatus + "     errorInfo:" + errorInfo);
            MemeReporter.Companion.getInstance().logError(param);
        }
    }

    /**
     * Static default; each constructor overwrites it from the Preferences key connection_timeout,
     * so the value is shared by all instances.
     */
    private static long connectTimeout = 20000;//socket连接超时前的数据，20000ms

    /**
     * Shared formatter for second values in the Sensors events, set up once in the static block
     * below.
     */
    private static NumberFormat numberFormat = NumberFormat.getNumberInstance();

    static {
        numberFormat.setMaximumFractionDigits(1); //设置最大小数位 浮点数的精度
        numberFormat.setGroupingUsed(false); //设置是否使用分组
        numberFormat.setRoundingMode(RoundingMode.DOWN);
    }
}
