package com.welnotix.android.hybrid.data;

/**
 * A message the app publishes to a web page: the action that names it and its data.
 */
public class PublishData<T> {

    private String action;
    private T data;
    /** Tells one published message from another (a fresh random id per message). */
    private String trackId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }
}
