package com.welnotix.android.hybrid.data;

/**
 * A message the app publishes to a web page: the action that names it and its data.
 */
public class PublishData<T> {

    private String action;
    private Object data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
