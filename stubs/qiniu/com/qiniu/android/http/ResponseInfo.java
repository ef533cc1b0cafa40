// Stand-in for Qiniu's ResponseInfo: the outcome of an upload; isOK only for a 200 status.
package com.qiniu.android.http;

public class ResponseInfo {
    /** The status given when the file can't be read or stored. */
    public static final int FILE_ERROR = -3;
    /** The status given when the key or the token is missing. */
    public static final int INVALID_ARGUMENT = -4;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}
