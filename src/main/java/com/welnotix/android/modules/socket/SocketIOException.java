package com.welnotix.android.modules.socket;

/**
 * The error a socket connection hands to its IOCallback's onError.
 */
public class SocketIOException extends Exception {

    public SocketIOException(String message) {
        super(message);
    }
}
