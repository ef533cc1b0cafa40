package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.ResultCode;

import java.io.Serializable;

/**
 * The common part of every answer: "code" (1 is success), "msg" and the server's message to show
 * the user, "server_msg". The raw JSON and the HTTP status are kept beside them and are not read
 * from the JSON.
 */
public class BaseResult implements Serializable {

    @SerializedName("code")
    private int mCode;

    @SerializedName("msg")
    private String mMessage;

    @SerializedName("server_msg")
    private String mServerMsg;

    private transient String mJson;

    /** With a freeze error: until when (epoch milliseconds) the account or device stays frozen. */
    @SerializedName("freeze_time")
    private long mFreezeTime;

    private transient int mHttpCode;

    public BaseResult() {
    }

    /** A result made on this side, for a failure found before or without asking the server. */
    public BaseResult(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getServerMsg() {
        return mServerMsg;
    }

    /**
     * What to tell the user of a failure: the server's message when it sent one, else msg.
     */
    public String getErrorMsg() {
        return mServerMsg != null && !mServerMsg.isEmpty() ? mServerMsg : mMessage;
    }

    public long getFreezeTime() {
        return mFreezeTime;
    }

    /** True when the server answered with its success code. */
    public boolean isSuccess() {
        return mCode == ResultCode.SUCCESS.getCode();
    }

    /** True when the request never reached the server (no network, time-out). */
    public boolean isUnableConnectServer() {
        return mCode == ResultCode.UNABLE_CONNECT_TO_SERVER.getCode();
    }

    public String getJson() {
        return mJson;
    }

    public void setJson(String json) {
        mJson = json;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public void setHttpCode(int httpCode) {
        mHttpCode = httpCode;
    }

    /**
     * How long, in milliseconds, a Request may serve this result from its cache; 0 keeps none.
     */
    public long getTTL() {
        return 0;
    }
}
