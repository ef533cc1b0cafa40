/*
 * Adapts IOCallback events into OnWebSocketListener calls delivered through a Handler, so the
 * listener runs on the thread whose Looper built this object rather than on the caller's thread.
 * Each callback is tagged with a what-code: 0 error, 1 connected, 2 disconnected, 3 message. JSON
 * payloads are turned into strings first.
 */
package com.welnotix.android.framework.modules.socket;

import android.os.Handler;
import android.os.Message;

import com.bonree.sdk.agent.engine.external.Instrumented;

import org.json.JSONObject;
import com.welnotix.android.modules.socket.IOCallback;

/*服务器数据变更通知*/
@Instrumented
public class WebSocket implements IOCallback {
    private OnWebSocketListener listener;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With a null listener every message is dropped.
            if (listener != null) {
                switch (msg.what) {
                    case 0:
                        listener.onError((SocketIOException) msg.obj);
                        break;
                    case 1:
                        listener.onConnected();
                        break;
                    case 2:
                        listener.onDisconnected();
                        break;
                    case 3:
                        listener.onMessage((String) msg.obj);
                        break;
                }
            }
        }
    };

    public WebSocket(OnWebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDisconnect() {
        handler.sendMessage(Message.obtain(handler, 2, null));
    }

    @Override
    public void onConnect() {
        handler.sendMessage(Message.obtain(handler, 1, null));
    }

    @Override
    public void onMessage(String data, IOAcknowledge acknowledge) {
        handler.sendMessage(Message.obtain(handler, 3, data));
    }

    @Override
    public void onMessage(JSONObject json, IOAcknowledge acknowledge) {
        // json must be non-null; its string form is what the listener receives.
        handler.sendMessage(Message.obtain(handler, 3, json.toString()));
    }

    @Override
    public void onError(SocketIOException socketIOException) {
        handler.sendMessage(Message.obtain(handler, 0, socketIOException));
    }

    /**
     * Named custom events are ignored; only the callbacks above reach the listener.
     */
    @Override
    public void on(String event, IOAcknowledge acknowledge, Object... args) {

    }

    public interface OnWebSocketListener {
        void onConnected();

        void onDisconnected();

        void onMessage(String data);

        void onError(SocketIOException socketIOException);
    }
}
