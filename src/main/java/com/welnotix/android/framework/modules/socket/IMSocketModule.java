/*
 * Keeps one socket.io connection to the IM server, passes each server message to
 * IMUtils.dispatchMessage, and reconnects after drops or errors. Commands reach connect,
 * reconnect, disconnect and sendMessage. Socket listeners run on the client's own threads and hand
 * work to a Handler with codes 6 (reconnect) and 5 (incoming JSON), so dispatch and reconnects run
 * on the Handler's thread. The socket field is shared by all these paths. Teardown sets it to
 * null, and the next connectWebSocket then builds a new socket with a fresh query string.
 */
package com.welnotix.android.framework.modules.socket;

import android.os.Handler;
import android.os.Message;

import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.IMUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IMSocketModule extends BaseModule {

    private Socket socket = null;

    /**
     * Wall-clock time of the latest connectWebSocket call, read by connectListener to measure how
     * long connecting took.
     */
    private long connectStartTime;

    private String socketUrl;

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that creates the
     * module. Codes 5 and 6 are handled there, not on the socket threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 6: 重新连接
                case 6:
                    connectWebSocket();
                    break;

                // 5: 收到服务端消息
                case 5:
                    final JSONObject jsonEx = (JSONObject) msg.obj;
                    LogUtils.i("IMSocket", "json:" + jsonEx.toString());
                    IMUtils.dispatchMessage(jsonEx.toString());
                    break;

                default:
                    break;
            }
        }
    };

    private void scheduleReconnect() {
        LogUtils.i("IMSocket", "disconnectedAndReconnect");
        // Teardown also clears any pending code 6, and the new one is posted after it. Posting it
        // first would let this teardown remove it, so at most one reconnect stays queued.
        disconnectWebSocket();
        /** 5秒后尝试重新连接 */
        handler.sendEmptyMessageDelayed(6, 5000L);

        SensorsUtils.getInstance().reportSocketReconnect(1, socketUrl);
    }

    @Override
    protected void registerCommands(Map<CommandID, Method> commandMap)
            throws NoSuchMethodException {
        CommandMapBuilder builder = CommandMapBuilder.forTargetWithMap(this, commandMap);
        builder.bindMethod(CommandID.CONNECT_IM_SOCKET, "connectWebSocket");
        builder.bindMethod(CommandID.RECONNECT_IM_SOCKET, "reconnectWebSocket");
        builder.bindMethod(CommandID.DISCONNECT_IM_SOCKET, "disconnectWebSocket");
        builder.bindMethod(CommandID.SEND_IM_MESSAGE, "sendMessage");
    }

    public void connectWebSocket() {
        LogUtils.i("IMSocket", "connectWebSocket");
        String options;
        try {
            // Entries with null or empty values are skipped, and each kept pair ends with '&' so
            // smid can follow. With token abc the query is ?accessToken=abc&platform=2&smid=...,
            // though HashMap does not fix the order of the first two pairs. Without a token, only
            // platform=2 comes before smid.
            final Map<String, Object> params = new HashMap<String, Object>();
            final String accessToken = UserUtils.getCachedAccessToken();
            if (!StringUtils.isEmpty(accessToken)) {
                params.put("accessToken", accessToken);
            }
            params.put("platform", 2);
            final StringBuilder sb = new StringBuilder();
            sb.append("?");
            Set<String> set = params.keySet();
            for (String key : set) {
                Object value = params.get(key);
                if (value == null
                        || StringUtils.isEmpty(value.toString())) {
                    continue;
                }
                sb.append(key + "=" + value.toString() + "&");
            }

            final String deviceName = EnvironmentUtils.GeneralParameters.getDeviceName();
            final String appPackageName = BaseApplication.getApplication()
                    .getPackageName();
            final long currentTimeMillis = System.currentTimeMillis();
            // The smid plaintext is the device name, package name and current milliseconds joined
            // by commas, RC4-encrypted before it is appended.
            final String sb1 = deviceName + "," + appPackageName + ","
                    + currentTimeMillis;
            sb.append("smid=");
            sb.append(SecurityUtils.RC4.encrypt(sb1));
            options = sb.toString();

            connectStartTime = System.currentTimeMillis();
            socketUrl = ShowConfig.getImSocketUrl();
            LogUtils.i("IMSocket", ShowConfig.getImSocketUrl());
            // Listeners are attached only when a new socket is built, so repeated calls do not
            // register them twice. An existing socket keeps the query it was created with.
            if (socket == null) {
                socket = IO.socket(ShowConfig.getImSocketUrl() + options);
                // Connection attempts time out after 10,000 ms; connect_timeout goes to the same
                // error listener as connect_error.
                socket.io()
                        .timeout(10000L);
                socket.on("connect", connectListener);
                socket.on("disconnect", disconnectListener);
                socket.on("connect_error",
                        connectErrorListener);
                socket.on("connect_timeout",
                        connectErrorListener);
                socket.on("message",
                        messageListener);
            }
            socket.connect();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public void disconnectWebSocket() {
        LogUtils.i("IMSocket", "disconnectWebSocket");
        if (handler != null) {
            // Removing queued codes 6 and 5 cancels a scheduled reconnect and drops incoming
            // messages not yet dispatched.
            handler.removeMessages(6);
            handler.removeMessages(5);
        }

        if (socket != null) {
            try {
                socket.disconnect();
                socket.off("connect", connectListener);
                socket.off("disconnect", disconnectListener);
                socket.off("connect_error",
                        connectErrorListener);
                socket.off("connect_timeout",
                        connectErrorListener);
                socket.off("message",
                        messageListener);
            } catch (Exception e) {

            }
        }

        // The field is cleared even if teardown threw, so the next connect always builds a new
        // socket.
        socket = null;
    }

    public void reconnectWebSocket() {
        LogUtils.i("IMSocket", "reconnectWebSocket");
        // Because disconnect nulls the field, the connect that follows builds a fresh socket with
        // a newly read token and a new smid.
        disconnectWebSocket();
        connectWebSocket();
    }

    public void sendMessage(final String json) {
        Socket current = socket;
        // A missing or unconnected socket triggers a connect, and the message is emitted right
        // after without waiting for the connect event.
        if (current == null || !current.connected()) {
            connectWebSocket();
            current = socket;
        }
        if (current != null) {
            LogUtils.i("IMSocket", "sendmsg:" + json);
            current.emit("message", json);
        }
    }

    private Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i("IMSocket", "onMessage");
            // Only the first argument is forwarded. Posting it as code 5 moves dispatch to the
            // Handler's thread, where it is cast to JSONObject.
            Message msg = new Message();
            msg.what = 5;
            msg.obj = args[0];
            handler.sendMessage(msg);
        }
    };


    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i("IMSocket", "onConnect");
            //upload socket connect time
            long currentTime = System.currentTimeMillis();
            // Example: if connectWebSocket ran at 1,000 ms and this event fires at 1,350 ms, 350
            // ms is reported with the current socketUrl.
            long duration = currentTime - connectStartTime;
            SensorsUtils.getInstance().trackReservedFirst(1, socketUrl, duration);

            try {
                JSONObject json = new JSONObject();
                json.put("action", "delay.check");
                json.put("timestamp", System.currentTimeMillis());
                if (socket != null)
                    socket.emit("message", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i("IMSocket", "onDisconnect");
            // Each disconnect event schedules a reconnect attempt 5 seconds later.
            scheduleReconnect();
        }
    };

    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i("IMSocket", "onConnectError");
            // Listeners are detached before disconnect() is called, the reverse of the order used
            // in disconnectWebSocket.
            if (socket != null) {
                try {
                    socket.off("connect", connectListener);
                    socket.off("disconnect", disconnectListener);
                    socket.off("connect_error",
                            connectErrorListener);
                    socket.off("connect_timeout",
                            connectErrorListener);
                    socket.off("message",
                            messageListener);
                    // Since the field is already null here, the teardown in scheduleReconnect only
                    // clears pending Handler messages before code 6 is posted.
                    socket.disconnect();
                    socket = null;
                } catch (Exception e) {
                }
            }
            scheduleReconnect();
        }
    };
}
