// Stand-in for vivo push's bind result: the result code and the request it answers.
package com.vivo.push.command;

public class BindResultCommand {
    private final int resultCode;
    private final String requestId;

    public BindResultCommand(int resultCode, String requestId) {
        this.resultCode = resultCode;
        this.requestId = requestId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getRequestId() {
        return requestId;
    }
}
