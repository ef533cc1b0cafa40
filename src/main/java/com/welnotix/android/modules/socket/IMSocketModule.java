/*
 * Keeps one socket.io connection to the IM server and passes incoming messages to IMUtils.
 * connectWebSocket builds a query with the access token, platform code 2 and an encrypted smid,
 * creates the socket once and registers its listeners. disconnectWebSocket tears the socket down
 * and clears mSocket. Disconnects and connection errors both go through disconnectedAndReconnect,
 * which schedules a fresh connect through mHandler. Received JSON is posted to mHandler and parsed
 * on the handler's thread. Each connect and each disconnect is also reported to SensorsUtils with
 * the socket URL.
 */
package com.welnotix.android.modules.socket;

import android.os.Handler;
import android.os.Message;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.base.BaseModule;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.IMUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.constant.ShowConfig;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IMSocketModule extends BaseModule {

    private static final String PARAM_ACCESS_TOKEN = "accessToken";
    private static final String PARAM_PLATFORM = "platform";
    private static final String TAG = "IMSocket";
    private static final int MSG_RECEIVE = 5;
    private static final int MSG_RECONNECT = 6;
    /**
     * Delay in milliseconds before reconnecting after a drop or an error, i.e. 5 seconds.
     */
    private static final int MSG_RECONNECT_INTERVAL = 5000;
    /**
     * Passed to the socket manager's timeout; 10 * 1000 gives 10000 ms.
     */
    private static final long CONNECTION_TIMEOUT = 10 * 1000;
    private Socket mSocket = null;
    private long mStartTime;
    private String mSocketUrl;

    @Override
    protected ModuleID id() {
        return ModuleID.IM_SOCKET;
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandList) throws
            NoSuchMethodException {
        CommandMapBuilder.from(this, commandList)
                .build(CommandID.CONNECT_IM_SOCKET, "connectWebSocket")
                .build(CommandID.RECONNECT_IM_SOCKET, "reconnectWebSocket")
                .build(CommandID.DISCONNECT_IM_SOCKET, "disconnectWebSocket")
                .build(CommandID.SEND_IM_MESSAGE, "sendMessage");
    }

    public void connectWebSocket() {
        LogUtils.d(TAG, "connectWebSocket");
        try {

            // For example, with token "t1" the query reads ?accessToken=t1&platform=2&smid=… in
            // some order, since HashMap sets no key order. A missing token simply drops that pair.
            // Every pair ends in '&', which is why smid is appended with no separator.
            Map<String, Object> paramMap = new HashMap<>();
            String sessionId = UserUtils.getAccessToken();
            if (!StringUtils.isEmpty(sessionId)) {
                paramMap.put(PARAM_ACCESS_TOKEN, sessionId);
            }
            paramMap.put(PARAM_PLATFORM, 2);

            StringBuilder builder = new StringBuilder();
            builder.append("?");
            for (String key : paramMap.keySet()) {
                Object value = paramMap.get(key);
                if (value != null && !StringUtils.isEmpty(value.toString())) {
                    builder.append(key + "=" + value.toString() + "&");
                }
            }
            // smid=RC4(dna,包名,时间戳)
            String dna = EnvironmentUtils.GeneralParameters.getDna();
            String packageName = BaseApplication.getApplication().getPackageName();
            long currentTime = System.currentTimeMillis();
            builder.append("smid=");
            // smid is the RC4 output of the dna, the package name and the current time joined by
            // commas, so it changes on every call.
            builder.append(SecurityUtils.RC4.encrypt(dna + "," + packageName + "," + currentTime));

            mStartTime = System.currentTimeMillis();
            mSocketUrl = ShowConfig.getImSocketUrl();
            LogUtils.d(TAG, mSocketUrl);
            // The query is rebuilt on every call but used only when a new socket is made. A socket
            // that still exists reconnects with the query it was created with.
            if (mSocket == null) {
                mSocket = IO.socket(ShowConfig.getImSocketUrl() + builder.toString());
                mSocket.io().timeout(CONNECTION_TIMEOUT);
                mSocket.on(Socket.EVENT_CONNECT, onConnect);
                mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
                mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
                mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
                mSocket.on("message", onMessage);
            }
            mSocket.connect();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public void reconnectWebSocket() {
        LogUtils.d(TAG, "reconnectWebSocket");
        // Disconnecting first sets mSocket to null, which makes connectWebSocket build a new
        // socket with a fresh token and smid.
        disconnectWebSocket();
        connectWebSocket();
    }

    public void disconnectWebSocket() {
        LogUtils.d(TAG, "disconnectWebSocket");
        // Removing queued messages cancels any pending reconnect and discards received JSON that
        // has not been parsed yet.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RECONNECT);
            mHandler.removeMessages(MSG_RECEIVE);
        }
        if (mSocket != null) {
            try {
                mSocket.disconnect();
                mSocket.off(Socket.EVENT_CONNECT, onConnect);
                mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
                mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
                mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
                mSocket.off("message", onMessage);
            } catch (Exception ignore) {
            }
        }
        // Cleared even if disconnect threw, so the next connect always builds a new socket.
        mSocket = null;
    }

    public void sendMessage(String message) {
        Socket current = mSocket;
        // When not connected, a connect is started and the message is emitted at once on the new
        // socket, without waiting for the connect event.
        if (current == null || !current.connected()) {
            connectWebSocket();
            current = mSocket;
        }
        if (current != null) {
            LogUtils.d(TAG, "sendmsg:" + message);
            current.emit("message", message);
        }
    }

    private void disconnectedAndReconnect() {
        LogUtils.d(TAG, "disconnectedAndReconnect");
        disconnectWebSocket();
        // disconnectWebSocket has just removed any reconnect already queued, so repeated drops
        // leave only one reconnect pending, due 5000 ms later.
        mHandler.sendEmptyMessageDelayed(MSG_RECONNECT, MSG_RECONNECT_INTERVAL);
        SensorsUtils.getInstance().reportSocketDisconnect(1, mSocketUrl);
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates
     * this module. That thread must have a Looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {

                case MSG_RECEIVE:
                    // Assumes the first event argument is a JSONObject; any other type fails this
                    // cast.
                    JSONObject content = (JSONObject) msg.obj;
                    LogUtils.d(TAG, "json:" + content.toString());
                    IMUtils.parseMessage(content.toString());
                    break;

                case MSG_RECONNECT:
                    connectWebSocket();
                    break;
            }
        }
    };

    private Emitter.Listener onMessage = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            LogUtils.d(TAG, "onMessage");
            Message message = new Message();
            message.what = MSG_RECEIVE;
            message.obj = args[0];
            mHandler.sendMessage(message);
        }
    };

    private Emitter.Listener onConnect = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            LogUtils.d(TAG, "onConnect");
            // Time since the last connectWebSocket call. For example, if the connect event comes
            // 800 ms after mStartTime was set, 800 is reported.
            long duration = System.currentTimeMillis() - mStartTime;
            SensorsUtils.getInstance().reportSocketConnect(1, mSocketUrl, duration);
            try {
                JSONObject jsonObject = new JSONObject();
                // Right after connecting, a delay.check action carrying the client timestamp is
                // sent as the first message.
                jsonObject.put("action", "delay.check");
                jsonObject.put("timestamp", System.currentTimeMillis());
                if (mSocket != null) {
                    mSocket.emit("message", jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            LogUtils.d(TAG, "onDisconnect");
            disconnectedAndReconnect();
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            LogUtils.d(TAG, "onConnectError");
            if (mSocket != null) {
                try {
                    // Listeners are removed before disconnect, so this teardown cannot also fire
                    // onDisconnect and run disconnectedAndReconnect a second time.
                    mSocket.off(Socket.EVENT_CONNECT, onConnect);
                    mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
                    mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
                    mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
                    mSocket.off("message", onMessage);
                    mSocket.disconnect();
                    mSocket = null;
                } catch (Exception ignore) {
                }
            }

            disconnectedAndReconnect();
        }
    };
}
