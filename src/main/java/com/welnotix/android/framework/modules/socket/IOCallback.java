/*
 * Declares callbacks for a socket client: connect, disconnect, errors, string and JSON messages,
 * and named events with acknowledgements.
 */
package com.welnotix.android.framework.modules.socket;

import org.json.JSONObject;

public interface IOCallback {
    void onError(SocketIOException socketIOException);

    void onStringMessage(String data, IOAcknowledge ack);

    void onEvent(String event, IOAcknowledge ack, Object... args);

    void onJsonMessage(JSONObject json, IOAcknowledge ack);

    void onConnect();

    void onDisconnect();
}
