/*
 * Listener contract with connect, disconnect and error hooks, plus text, JSON and named-event
 * handlers that each receive an IOAcknowledge.
 */
package com.welnotix.android.modules.socket;

import org.json.JSONObject;

public interface IOCallback {

	public void onDisconnect();

	public void onConnect();

	public void onMessage(String data, IOAcknowledge ack);

	public void onMessage(JSONObject json, IOAcknowledge ack);

	public void on(String event, IOAcknowledge ack, Object... args);

	public void onError(SocketIOException socketIOException);

}
