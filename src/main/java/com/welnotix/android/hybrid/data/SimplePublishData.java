package com.welnotix.android.hybrid.data;

import com.google.gson.Gson;

/**
 * A message for a web page with plain text data; its string form is the JSON the page reads.
 */
public class SimplePublishData {

    private String action;
    private String data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
