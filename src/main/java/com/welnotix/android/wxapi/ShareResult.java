package com.welnotix.android.wxapi;

/**
 * The outcome of one share, handed to ApiCallback.onComplete: code 1 for success, 0 for an error
 * and 2 for a cancel, with the message to show the user.
 */
public class ShareResult {

    private final int code;
    private final String message;

    public ShareResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
