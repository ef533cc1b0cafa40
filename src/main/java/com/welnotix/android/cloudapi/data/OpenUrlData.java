package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

/**
 * A page for HybridWindow.showActivityView, as JSON: its url and its height as a share of the
 * screen above the bottom margin (1 fills it).
 */
public class OpenUrlData {

    @SerializedName("url")
    private String url;

    @SerializedName("height")
    private int height;

    public OpenUrlData(String url, int height) {
        this.url = url;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getHeight() {
        return height;
    }
}
