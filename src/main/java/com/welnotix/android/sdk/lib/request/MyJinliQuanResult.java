package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's lucky tickets in the current draw.
 */
public class MyJinliQuanResult extends BaseResult {

    @SerializedName("items")
    private List<String> items;

    public List<String> getItems() {
        return items == null ? new ArrayList<String>() : items;
    }
}
