/*
 * Keeps one Socket.IO connection open for the current live room and routes its traffic. Commands
 * from the module's command map call connectWebSocket or switchSocketUrlReconect. Those drop any
 * old socket, record the room and start time, build a query string and open a websocket-only
 * connection. Library callbacks run off the main thread, so received payloads and reconnect timers
 * are posted to a main-looper Handler, which parses JSON or reconnects. A connect error schedules
 * a random route switch after 30 s while a broadcast-room activity is open.
 * disconnectedAndReconnect retries with a linearly growing delay up to a configured cap, and
 * messages sent while offline wait in waitMsg until the next connect.
 */
package com.welnotix.android.modules.socket;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.base.BaseModule;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.SocketFlint;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LiveMessageParseUtils;
import com.welnotix.android.utils.RoomLoadTimeHelper;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl;
import com.welnotix.android.utils.report.MemeReportEventKt;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.wxapi.shareutils.UrlUtil;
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
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * wesocket连接及管理模块
 */
public class SocketModule extends BaseModule implements OnDataChangeObserver {
    public static final String TAG = "SocketModule";
    /**
     * Base reconnect delay in milliseconds; disconnectedAndReconnect multiplies it by the error
     * count.
     */
    private static final int MSG_RECONNECT_INTERVAL = 5000;
    /**
     * Handler message codes; they must stay distinct from each other and from MSG_DISCONNECT_TRACT
     * (8), which is declared further down.
     */
    private static final int MSG_RECONNECT = 6;
    private static final int MSG_RECEIVE = 5;
    private static final int MSG_ERROR_RECONNECT = 7;

    /**
     * Query parameter names that buildSocketParam appends to the socket URL.
     */
    private static final String PARAM_ROOM_ID = "room_id";
    private static final String PARAM_ACCESS_TOKEN = "access_token";
    /**
     * Also reused as a JSON key in sendSensorJsonToWeb, where it carries a generated short id
     * rather than the cached device client id.
     */
    private static final String CLIENT_ID = "client_id";
    private static final String PARAM_DISABLE_VERIFY = "disable_verify";
    private static final String PARAM_IS_NEARBY = "is_nearby";
    private static final String PARAM_PLATFORM = "platform";
    private static final String PARAM_VERSION = "version";
    private static final String PARAM_ENTER_FROM = "enter_from";
    private static final String PARAM_ENTER_FROM_OPTIONS = "enter_from_options";
    private static final String ROOM_TYPE = "room_type";

    /**
     * Replaced and nulled only inside blocks synchronized on this module; the callbacks and
     * sendMessage check it for null.
     */
    private Socket mSocket = null;
    /**
     * Static so getSocketUrl can return the last address passed to switchSocketUrlReconect, even
     * before that connection succeeds.
     */
    private static String mSocketUrl;
    private long mRoomId;
    /**
     * Counts scheduled reconnects for the delay and the cap. It is reset to 0 by any received
     * message, not by a successful connect.
     */
    private int mErrorCount;
    private StarRoomInfo.RoomExtraInfo mExtraInfo;
    private boolean mIsNearBy;
    /**
     * Built lazily by getOpts and reused for every socket.
     */
    private IO.Options opts = null;
    /**
     * Set by resetOnStart. It is the origin for connect time, the first-connect report and the
     * disconnect duration.
     */
    private long mStartTime;
    /**
     * Ensures socket_first_connect is tracked at most once per resetOnStart.
     */
    private boolean isCurrentRoomLoadTimeReported = false;
    private static NumberFormat upToOneEffectiveDecimalFormat;

    static {
        // Truncates to one decimal place without digit grouping, e.g. 2.37 formats as "2.3" and
        // 12345.68 as "12345.6".
        upToOneEffectiveDecimalFormat = NumberFormat.getNumberInstance();
        upToOneEffectiveDecimalFormat.setMaximumFractionDigits(1);
        upToOneEffectiveDecimalFormat.setGroupingUsed(false);
        upToOneEffectiveDecimalFormat.setRoundingMode(RoundingMode.DOWN);
    }

    /**
     * Bound to the main looper, so message parsing and reconnects run on the UI thread whichever
     * socket thread posted them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECEIVE:
                    Object obj = msg.obj;
                    if (obj == null) {
                        break;
                    }
                    // Only JSONObject payloads reach the parser; strings, arrays or other types
                    // are dropped.
                    if (obj instanceof JSONObject) {
                        JSONObject json = (JSONObject) obj;
                        if (json != null) {
                            LogUtils.i(TAG, "json:"+json.toString());
                            LiveMessageParseUtils.doParse(json);
                        }
                    }
                    break;
                case MSG_RECONNECT:
                    // A reconnect timer that fires after the socket has already come back does
                    // nothing.
                    if ((mSocket != null) && (mSocket.connected())) {
                        return;
                    }
                    // Tells sendSensorJsonToWeb to stamp the enter time with the current time
                    // instead of the room's start time.
                    isReconnect = true;
                    // Reuses the last room, nearby flag and extras. It goes through
                    // connectWebSocket, so a token-expired state blocks it and a route chosen by
                    // findNewSocketUrl is picked up.
                    connectWebSocket(mRoomId, mIsNearBy, mExtraInfo);
                    break;

                case MSG_ERROR_RECONNECT:
                    errorReconnect();
                    break;
                case MSG_DISCONNECT_TRACT:
                    trackSocketDisConnectedPerMinute();
                    break;
            }
        }
    };

    /**
     * Holds messages sent while disconnected. It is cleared on every switchSocketUrlReconect, so
     * messages queued for one room are not sent into the next.
     */
    private ConcurrentLinkedQueue<String> waitMsg = new ConcurrentLinkedQueue<>();

    public SocketModule() {
        // CONNECTION_TIMEOUT is static; each construction overwrites it from the preference,
        // falling back to the current value (20000 ms by default).
        CONNECTION_TIMEOUT = Preferences.getLong("connection_timeout", CONNECTION_TIMEOUT);
        /**
         * 输出socket库层的日志
         */
        AndroidLoggingHandler.reset();
        // Routes the socket library's java.util.logging output at every level through
        // AndroidLoggingHandler.
        Logger.getLogger("io.socket").setLevel(Level.ALL);

        // The registration made here is for ISSUE_LOGINDFAILED_DIALOG_CLOSE; onDataChanged reacts
        // only to the token-expired and token-refresh keys.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGINDFAILED_DIALOG_CLOSE, this);
    }

    @Override
    protected ModuleID id() {
        return ModuleID.SOCKET;
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // Each command ID is bound to a method by its name string, so these strings must stay in
        // step with the method names below.
        CommandMapBuilder.from(this, map).build(CommandID.CONNECT_SOCKET, "connectWebSocket")
                .build(CommandID.RECONNECT_SOCKET, "reconnectWebSocket")
                .build(CommandID.DISCONNECT_SOCKET, "disconnectWebSocket")
                /* 发送消息 */
                .build(CommandID.SEND_MESSAGE, "sendMessage")
                .build(CommandID.SWITCH_SOCKET_HOST_RECOMMNET, "switchSocketUrlReconect");
    }

    /**
     * Set when the handler performs a timer-driven reconnect, and cleared the next time
     * sendSensorJsonToWeb runs.
     */
    private boolean isReconnect;

    /**
     * Pending address for the next connect. Empty means use the configured URL; findNewSocketUrl
     * sets it to a chosen route; onConnect saves it through ShowConfig and clears it.
     */
    private static String mCurrentWSocketUrl = "";

    public void connectWebSocket(Long roomId, Boolean isNearBy, StarRoomInfo.RoomExtraInfo extraInfo) {
        // While the token is expired, both explicit connects and handler-driven reconnects stop
        // here.
        if (tokenExpired) {
            LogUtils.i(TAG, "token expired skip connectWebSocket");
            return;
        }
        LogUtils.i(TAG, "connectWebSocket");
        // After an error reconnect picks a route, that route is used instead of the configured URL
        // until a connect succeeds.
        if (TextUtils.isEmpty(mCurrentWSocketUrl)) {
            mCurrentWSocketUrl = ShowConfig.getWebSocketUrl();
        }
        switchSocketUrlReconect(mCurrentWSocketUrl, roomId, isNearBy, false, extraInfo);
    }

    /**
     * Disconnects the old socket first so its listeners are detached and its late events cannot
     * touch the new state. It then records the URL, room, start time and extras before connecting,
     * so onConnect measures from this point. Any exception falls into the backoff reconnect path.
     */
    public void switchSocketUrlReconect(final String newAddress, final Long roomId, final Boolean isNearBy, final Boolean disableVerify, final StarRoomInfo.RoomExtraInfo mExtraInfo) {
        LogUtils.i(TAG, "switchSocketUrlReconect:" + newAddress + "  roomId=" + roomId + ",mIsNearBy=" + isNearBy + ",disableVerify=" + disableVerify);
        try {
            disconnectSocket();
            mSocketUrl = newAddress;
            resetOnStart(roomId);
            mIsNearBy = isNearBy;
            this.mExtraInfo = mExtraInfo;

            waitMsg.clear();

            // disableVerify is false on the connectWebSocket path and only set here when a caller
            // passes true.
            connectSocket(newAddress, buildSocketParam(roomId, isNearBy, disableVerify, mExtraInfo));
        } catch (final Exception e) {
            disconnectedAndReconnect();
            LogUtils.e("switchSocketUrlReconect", Log.getStackTraceString(e));
            reportError("错误堆栈：" + Log.getStackTraceString(e));
        }
    }

    private void resetOnStart(Long roomId) {
        mRoomId = roomId;
        mStartTime = System.currentTimeMillis();
        isCurrentRoomLoadTimeReported = false;
    }

    /**
     * Builds a query string starting with "?". HashMap gives no fixed parameter order. Values are
     * appended as they are, and enter_from_options is added only when UrlUtil.checkParameter
     * accepts it.
     */
    private String buildSocketParam(Long roomId, boolean isNearBy, boolean disableVerify, StarRoomInfo.RoomExtraInfo extraInfo) {
        Map<String, Object> map = new HashMap<>();
        // String concatenation always yields a non-empty value here ("null" for a null id), so at
        // least one pair is always appended.
        map.put(PARAM_ROOM_ID, roomId + "");

        if (!StringUtils.isEmpty(UserUtils.getAccessToken())) {
            map.put(PARAM_ACCESS_TOKEN, UserUtils.getAccessToken());
        }

        map.put(CLIENT_ID, DevicesCache.INSTANCE.getClientId());

        if (isNearBy) {
            map.put(PARAM_IS_NEARBY, "1");
        }
        if (disableVerify) {
            map.put(PARAM_DISABLE_VERIFY, "1");
        }
        map.put(PARAM_PLATFORM, "Android");
        map.put(PARAM_VERSION, EnvironmentUtils.Config.getAppVersion());
        if (extraInfo != null) {
            if (!TextUtils.isEmpty(extraInfo.getEnter_from())) {
                map.put(PARAM_ENTER_FROM, extraInfo.getEnter_from());
            }

            String enterFromOptions = extraInfo.getEnterFromOptions();
            if (!TextUtils.isEmpty(enterFromOptions) && UrlUtil.checkParameter(enterFromOptions)) {
                map.put(PARAM_ENTER_FROM_OPTIONS, enterFromOptions);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("?");
        for (String key : map.keySet()) {
            Object value = map.get(key);
            // Parameters whose value is null or empty are left out of the query.
            if (value == null || StringUtils.isEmpty(value.toString())) {
                continue;
            }
            sb.append(key + "=" + value + "&");
        }
        // Drops the trailing '&', e.g. "?room_id=5&platform=Android&" becomes
        // "?room_id=5&platform=Android".
        String p = sb.substring(0, sb.toString().length() - 1);
        // 日志中隐藏access_token
        String accessToken = UserUtils.getAccessToken();
        // Only the logged copy has the token masked; the returned string still carries it.
        String logParam = StringUtils.isEmpty(accessToken) ? p : p.replace(accessToken, "***");
        LogUtils.i(TAG, "switchSocketUrlReconect,param:" + logParam);
        return p;
    }

    /**
     * Synchronized with disconnectSocket so one thread cannot swap mSocket while another tears it
     * down. Listeners are attached before connect() so early events are not missed.
     */
    private void connectSocket(final String newAddress, final String socketParam) {
        synchronized (SocketModule.this) {
            try {
                mSocket = IO.socket(newAddress.concat(socketParam), getOpts());
                // Applies the shared connection timeout to this socket's Manager.
                mSocket.io().timeout(CONNECTION_TIMEOUT);
                mSocket.on(Socket.EVENT_CONNECT, onConnect);
                // Registered on the Manager, not the Socket, because transport creation is a
                // Manager event; onHeader uses it to rewrite request headers.
                mSocket.io().on(io.socket.client.Manager.EVENT_TRANSPORT, onHeader);
                mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
                mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
                // A connect timeout is handled exactly like a connect error.
                mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
                mSocket.on(Socket.EVENT_MESSAGE, onMessage);

                mSocket.connect();
                IDataPoolHandleImpl.clearActionPool();
                MemeReporter.getInstance().reportEvent(MemeReportEventKt.getSocket_status(), MemeReportEventKt.getSocket_connect_start(), "");
            } catch (Exception e) {
                // A failure while building or starting the socket goes into the same backoff path
                // as a runtime error.
                disconnectedAndReconnect();
                e.printStackTrace();
                reportError(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Each listener is removed before disconnect(), so a deliberate close does not run
     * onDisconnect's report or duration tracking. The later null check makes sendMessage queue
     * instead of emit.
     */
    private void disconnectSocket() {
        synchronized (SocketModule.this) {
            if (mSocket != null) {
                LogUtils.i(TAG, "disconnectSocket");
                mSocket.off(Socket.EVENT_CONNECT, onConnect);
                mSocket.io().off(io.socket.client.Manager.EVENT_TRANSPORT, onHeader);
                mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
                mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
                mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
                mSocket.off(Socket.EVENT_MESSAGE, onMessage);

                mSocket.disconnect();
                mSocket = null;
            }
        }
    }

    /**
     * Reconnects with the given room id but the stored nearby flag and extras.
     */
    public void reconnectWebSocket(Long roomId, Boolean isNearBy) {
        LogUtils.i(TAG, "reconnectWebSocket");
        disconnectWebSocket();
        connectWebSocket(roomId, mIsNearBy, mExtraInfo);
    }

    /**
     * Cancels pending reconnect, receive and error-reconnect messages, so no timer reopens the
     * socket after an explicit disconnect; already-received messages not yet parsed are dropped
     * too.
     */
    public void disconnectWebSocket() {
        LogUtils.i(TAG, "disconnectWebSocket");
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RECONNECT);
            mHandler.removeMessages(MSG_RECEIVE);
            mHandler.removeMessages(MSG_ERROR_RECONNECT);
        }
        disconnectSocket();
    }

    /**
     * Runs on a socket thread. It cancels pending reconnects and reports the connect time since
     * resetOnStart, e.g. a start at t=1000 and a connect at t=3450 gives 2450 ms. It then saves
     * the working address, sends the statistics payload and new-user request, tracks the first
     * connect and flushes queued messages.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i(TAG, "onConnect url = " + mSocketUrl);
            if (mSocket == null) {
                return;
            }
            mHandler.removeMessages(MSG_RECONNECT);
            mHandler.removeMessages(MSG_ERROR_RECONNECT);
            long connectTime = System.currentTimeMillis() - mStartTime;
            EventParam param = new EventParam();
            param.setEvent(MemeReportEventKt.getSocket_status());
            param.setEvent_type(MemeReportEventKt.getSocket_connect());
            param.setIm_connnect_time(connectTime);
            param.setContent(mSocketUrl);
            MemeReporter.Companion.getInstance().i(param);
            SensorsUtils.getInstance().reportSocketConnect(0, mSocketUrl, connectTime);

            // Observers are notified on the main thread.
            Manager.instance().executeMain(new Runnable() {
                @Override
                public void run() {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SOCKET_CONNECT_SUCCESS);
                }
            });
            // Persists the address that just worked and clears the pending one, so later connects
            // start from the configured URL.
            if (!mCurrentWSocketUrl.isEmpty()) {
                ShowConfig.setWebSocketIp(mCurrentWSocketUrl);
                mCurrentWSocketUrl = "";
            }
            sendSensorJsonToWeb();
            sendNewUserGetGiftInfo();
            trackSocketConnected();
            RoomLoadTimeHelper.INSTANCE.sendSocketFirstTime(true,mSocketUrl);
            // Queued messages are emitted in the order they were queued, then the queue is
            // emptied.
            if (waitMsg.size() > 0) {
                for (String msg : waitMsg) {
                    sendMessage(msg);
                }
                waitMsg.clear();
            }
        }
    };

    /**
     * Only sockets that are still attached reach this, because disconnectSocket removes the
     * listener first. Recovery from an unexpected drop is left to the library reconnection
     * settings in getOpts.
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i(TAG, "onDisconnect");
            EventParam param = new EventParam();
            param.setEvent(MemeReportEventKt.getSocket_status());
            param.setEvent_type(MemeReportEventKt.getSocket_disconnect());
            param.setContent(mSocketUrl);
            MemeReporter.Companion.getInstance().e(param);
            // Removing before posting keeps at most one pending duration report.
            mHandler.removeMessages(MSG_DISCONNECT_TRACT);
            mHandler.sendEmptyMessage(MSG_DISCONNECT_TRACT);
        }
    };

    /**
     * Comma-split route list loaded lazily by errorReconnect; it is loaded only while null.
     */
    String[] arrRoutes = null;

    /**
     * For each new transport, attaches a request-headers listener that replaces User-Agent with
     * the app's custom value before the handshake request goes out.
     */
    private Emitter.Listener onHeader = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Object obj = args[0];
            if (obj != null && obj instanceof Transport) {
                Transport transport = (Transport) obj;
                final String headerString = transport.toString();
                LogUtils.i(TAG, "headers = " + headerString);
                transport.on(Transport.EVENT_REQUEST_HEADERS, new Emitter.Listener() {
                    @Override
                    public void call(Object ... args) {
                        Object objs = args[0];
                        if (objs != null && objs instanceof Map) {
                            Map<String, List<String>> headers = (Map<String, List<String>>) objs;
                            // The header map expects a list of values, so the custom agent is
                            // wrapped as a single-element list.
                            List<String> userAgents = Arrays.asList(new String[]{EnvironmentUtils.getCustomUserAgentExt()});
                            headers.put("User-Agent", userAgents);
                            String newHeaderString = headers.toString();
                            LogUtils.i(TAG, "headers = " + newHeaderString.toString());
                        }
                    }
                });
            }
        }
    };

    /**
     * Shared by connect errors and timeouts. When the argument is an Exception, it builds a report
     * from the message, the stack frames and the timeout in whole seconds (20000 ms shows as 20),
     * then notifies WEB_SOCKET_RECONNECT_ERROR.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Object obj = args[0];
            if (obj != null && obj instanceof Exception) {
                Exception ex = (Exception) obj;
                StringBuilder sb = new StringBuilder();
                sb.append(ex.getMessage()).append("\n");
                for (StackTraceElement stackTraceElement : ex.getStackTrace()) {
                    sb.append(stackTraceElement.toString()).append("\n");
                }
                sb.append("  超时时间:" + CONNECTION_TIMEOUT / 1000);
                String errorString = sb.toString();
                LogUtils.i(TAG, "onConnectError :" + errorString);
                reportError(errorString);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEB_SOCKET_RECONNECT_ERROR);

            }
            // Tells the room load-time helper the first connection attempt failed.
            RoomLoadTimeHelper.INSTANCE.sendSocketFirstTime(false,mSocketUrl);
            // Removing first means repeated errors never stack several delayed route switches.
            mHandler.removeMessages(MSG_ERROR_RECONNECT);
            // Only while an open activity's simple name contains "BroadCastRoomActivity" is a
            // route switch scheduled 30 s later; otherwise no error reconnect is queued here.
            for (Activity activity : ActivityManager.instance().getActivities()) {
                String name = activity.getClass().getSimpleName();
                if (name.contains("BroadCastRoomActivity")) {
                    mHandler.removeMessages(MSG_ERROR_RECONNECT);
                    mHandler.sendEmptyMessageDelayed(MSG_ERROR_RECONNECT, 30 * 1000);
                    break;
                }
            }
        }
    };

    /**
     * Any incoming message proves the link works, so the error counter resets. The payload is
     * handed to the main-thread handler for parsing.
     */
    private Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            mErrorCount = 0;
            final Message msg = new Message();
            msg.what = MSG_RECEIVE;
            msg.obj = args[0];
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Reports the disconnect with a captured call stack, then decides on the main thread. It does
     * nothing if the user has left the room this socket was opened for.
     */
    private void disconnectedAndReconnect() {
        SensorsUtils.getInstance().reportSocketDisconnect(0, mSocketUrl + "  重连次数" + mErrorCount + "\n" + Log.getStackTraceString(new Exception("调用堆栈")));
        LogUtils.i(TAG, "disconnectedAndReconnect  mErrorCount = " + mErrorCount);
        Manager.instance().executeMain(new Runnable() {
            @Override
            public void run() {
                if (mRoomId != LiveCommonData.getRoomId()) {
                    return;
                }
                SocketFlint socketFlint = PropertiesUtils.getSocketFlint();
                // Retries continue while the count is at most the cap, e.g. a cap of 3 allows
                // counts 0 to 3 (four scheduled attempts) before the limit message.
                if (mErrorCount <= socketFlint.getReconnectMaxCount()) {
                    int reconnectDelay = MSG_RECONNECT_INTERVAL;
                    if (Math.max(1, mErrorCount) > 0) {
                        // The delay grows linearly: counts 0 and 1 wait 5000 ms, and count 3 waits
                        // 15000 ms.
                        reconnectDelay = Math.max(1, mErrorCount) * MSG_RECONNECT_INTERVAL;
                    }

                    // The tip shows whole seconds, e.g. 15000 ms shows as 15.
                    String reconnectTip = BaseApplication.mContext.getString(R.string.disconnected_reconnect_after_seconds, reconnectDelay / 1000);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEB_SOCKET_RECONNECT, reconnectTip);

                    // Only one reconnect stays pending; the counter increments after scheduling,
                    // so the next failure waits longer.
                    mHandler.removeMessages(MSG_RECONNECT);
                    mHandler.sendEmptyMessageDelayed(MSG_RECONNECT, reconnectDelay);
                    mErrorCount++;
                } else {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEB_SOCKET_RECONNECT, "重新连接次数超过上限，请退出重试");
                    reportError("到达重连上限");
                }
            }
        });
    }

    /**
     * Attaches the current address, error count and network availability, so errors can be told
     * apart from offline states.
     */
    public void reportError(String errorInfo) {
        EventParam param = new EventParam();
        param.setEvent(MemeReportEventKt.getSocket_status());
        param.setEvent_type(MemeReportEventKt.getSocket_connecterror());
        boolean netWorkAvailable = EnvironmentUtils.Network.isNetWorkAvailable();
        param.setContent("当前地址：" + mSocketUrl + "   errorCount=" + mErrorCount + " 网络状态    " + netWorkAvailable + "     errorInfo:" + errorInfo);
        MemeReporter.Companion.getInstance().e(param);
    }

    /**
     * Emits immediately only when connected; otherwise the message waits in waitMsg for the next
     * onConnect flush, unless a room switch clears it first.
     */
    public void sendMessage(String message) {
        if (mSocket != null && mSocket.connected()) {
            LogUtils.i(TAG, "sendmsg:" + message);
            mSocket.emit(Socket.EVENT_MESSAGE, message);
        } else {
            waitMsg.add(message);
        }
    }

    //上报首次连接耗时
    private void trackSocketConnected() {
        LogUtils.e("tags","socket连接时间：" + upToOneEffectiveDecimalFormat.format((double)(System.currentTimeMillis() - mStartTime) / 1000) + "秒");
        if (!isCurrentRoomLoadTimeReported) {
            isCurrentRoomLoadTimeReported = true;

            JSONObject properties = new JSONObject();
            try {
                // Seconds since mStartTime, truncated, e.g. 2370 ms gives "2.3".
                properties.put("first_connect_time",upToOneEffectiveDecimalFormat.format((double)(System.currentTimeMillis() - mStartTime) / 1000))
                        .put("room_id",mRoomId)
                        .put("platform","Android");

            } catch (Exception e) {

            }
            // The event is tracked even if building properties threw, with whatever properties
            // were set before that.
            SensorsDataAPI.sharedInstance(BaseApplication.mContext).track("socket_first_connect", properties);
        }
    }

    //断开连接时上报连接时长
    private void trackSocketDisConnectedPerMinute() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("sec", upToOneEffectiveDecimalFormat.format((double)(System.currentTimeMillis() - mStartTime) / 1000))
                    .put("room_id", mRoomId)
                    .put("platform", "Android");
        } catch (Exception e) {

        }
        SensorsDataAPI.sharedInstance(BaseApplication.mContext).track("socket_disconnect_ts", properties);
    }

    /**
     * Requests the new-user gifts once on the main thread and clears the flag, so later reconnects
     * do not repeat the request.
     */
    private void sendNewUserGetGiftInfo() {
        Manager.instance().executeMain(new Runnable() {
            @Override
            public void run() {
                if (LiveCommonData.isNewUser()) {
                    CommandCenter.instance()
                            .exeCommand(new Command(CommandID.REQUEST_NEW_USER_GET_GIFTS, mRoomId,UserUtils.getAccessToken()));
                    LiveCommonData.setNewUser(false);
                }
            }
        });
    }

    /**
     * Builds a "statistics.info" action with device, app and user properties and emits it
     * directly, bypassing the queue. It is skipped when starId is 0. Any exception (for example
     * the package lookup) is printed and nothing is sent.
     */
    private void sendSensorJsonToWeb() {
        try {
            long starId = LiveCommonData.getStarId();
            if (starId == 0) {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("action", "statistics.info");

            JSONObject data = new JSONObject();
            // A timer-driven reconnect reports the current time as the enter time; otherwise the
            // room's start time is used. The flag is consumed here.
            if (isReconnect) {
                data.put(SensorsConfig.ENTER_TIME, System.currentTimeMillis());
                isReconnect = false;
            } else {
                data.put(SensorsConfig.ENTER_TIME, LiveCommonData.getStartTime());
            }
            data.put(SensorsConfig.DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId());
            long roomId = LiveCommonData.getRoomId();
            if (roomId > 0) {
                // The room id is sent under the key "starId", and only when it is positive.
                data.put("starId", String.valueOf(roomId));
            }
            if (UserUtils.getUserId() > 0) {
                data.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            data.put(CLIENT_ID, AppUtils.generateShortUuid());

            Context context = BaseApplication.getApplication().getApplicationContext();
            data.put("roomType", LiveCommonData.getRoomType() == RoomType.MOBILE ? "Mobile" : "PC");
            if (!TextUtils.isEmpty(SensorsConfig.TEMP_VIDEO_CHANNEL)) {
                data.put("video_channel", SensorsConfig.TEMP_VIDEO_CHANNEL);
            }
            data.put(SensorsConfig.FOLLOWED, LiveCommonData.isFollowed() ? "true" : "false");
            //恢复默认进房渠道
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.SLIDE_SWITCH_ROOM.getValue();

            data.put("$screen_height", DisplayUtils.heightPixels);
            data.put("$screen_width", DisplayUtils.widthPixels);
            data.put("$network_type", EnvironmentUtils.Network.getType());
            data.put("$manufacturer", Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER);//手机厂商名称
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String carrier = telephonyManager.getSimOperator();
            // The carrier is looked up only when the SIM operator code is non-empty.
            if (!TextUtils.isEmpty(carrier)) {
                data.put("$carrier", SensorsDataUtils.getCarrier(context));
            }
            data.put("client_type", "Android");

            data.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
            data.put("$os", "Android");
            data.put("$model", Build.MODEL != null ? Build.MODEL : "UNKNOWN");
            data.put("packageName", EnvironmentUtils.getPackageName());
            data.put("channel", EnvironmentUtils.Config.getChannel());

            // Copies $app_id from the analytics super properties when it is present.
            Object obj = SensorsDataAPI.sharedInstance().getSuperProperties().opt("$app_id");
            if (obj != null) {
                //授权应用标识 元素
                data.put("$app_id", obj);
            }
            //授权应用的应用版本信息
            data.put("$app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

            json.put("data", data);

            String json_string = json.toString();
            // Emits straight to the socket; the caller onConnect runs after connect, so no
            // queueing applies here.
            if (mSocket != null) {
                mSocket.emit(Socket.EVENT_MESSAGE, json_string);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the route list on first use (e.g. "a,b,c" gives three routes), picks one, then goes
     * through the normal backoff.
     */
    private void errorReconnect() {
        if (arrRoutes == null) {
            String url = PropertiesUtils.getSocketFlint().getSocket_network_point_v2();
            // An empty config leaves arrRoutes null, so the next error reads the config again.
            if (!TextUtils.isEmpty(url)) {
                arrRoutes = url.split(",");
            }
        }
        findNewSocketUrl();
        disconnectedAndReconnect();
    }

    private void findNewSocketUrl() {
        // With no routes, mCurrentWSocketUrl is left unchanged; if it is empty, connectWebSocket
        // falls back to the configured URL.
        if (arrRoutes == null || arrRoutes.length < 1) {

        } else if (arrRoutes.length == 1) {
            mCurrentWSocketUrl = arrRoutes[0];
        } else {
            Random random = new Random();
            // Uniform pick among all routes, e.g. three routes give an index from 0 to 2; it may
            // repeat the route that just failed.
            int index = random.nextInt(arrRoutes.length);
            mCurrentWSocketUrl = arrRoutes[index];
        }
    }

    /**
     * Built once and shared. With multiplex off, each IO.socket call gets its own Manager. The
     * library itself retries up to 10 times with delays between 1 and 5 s, over websocket
     * transport only, using the app HTTP client.
     */
    public IO.Options getOpts() {
        if (null == opts) {
            opts = new IO.Options();
            opts.multiplex = false;
            opts.reconnection = true;
            opts.reconnectionAttempts = 10;
            opts.reconnectionDelay = 1000;
            opts.reconnectionDelayMax = 5000;
            opts.webSocketFactory = HttpRequest.getHttpClient();
            opts.transports = new String[]{"websocket"};
        }
        return opts;
    }

    /**
     * Handler code for the disconnect-duration report posted by onDisconnect.
     */
    private static final int MSG_DISCONNECT_TRACT = 8;
    /**
     * Default connect timeout in milliseconds; the constructor overwrites it from preferences.
     */
    private static long CONNECTION_TIMEOUT = 20000;

    /**
     * Returns null until switchSocketUrlReconect has run once.
     */
    public static String getSocketUrl() {
        return mSocketUrl;
    }

    /**
     * Disconnects first so no timer or listener fires afterwards. It then tracks the first connect
     * if that was not yet done for the current room, and unregisters this observer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disconnectWebSocket();
        trackSocketConnected();
        DataChangeNotification.getInstance().removeObserver(this);
    }
    
    /**
     * Read by connectWebSocket; while true, every connect or reconnect is skipped.
     */
    boolean tokenExpired = false;

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key == IssueKey.ISSUE_TOKEN_EXPIRED) {
            tokenExpired = true;
        } else if (key == IssueKey.ISSUE_KEY_TOKEN_REFRESH_COMPLETE){
            tokenExpired = false;
        }
    }
}
