package com.welnotix.android.hybrid.data;

import com.google.gson.Gson;

/**
 * One call between the web page and the app: the action named by the page, the result code
 * (0 done, 1 the call could not be read, 2 no such action, others as an action sets them), a
 * message and the data of the call or its answer. mdata holds the raw call as the page sent it;
 * it is not sent back.
 */
public class CallData<T> {

    private String action;
    private int code;
    private String message;
    private Object data;
    private transient Object mdata;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getMdata() {
        return mdata;
    }

    public void setMdata(Object mdata) {
        this.mdata = mdata;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
