package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's password boxes: each box's id, whether the user already got it, and the seconds left
 * before it opens.
 */
public class CommandBoxListResult extends BaseResult {

    @SerializedName("items")
    private List<Items> items;

    public List<Items> getItems() {
        return items == null ? new ArrayList<Items>() : items;
    }

    public static class Items {

        @SerializedName("_id")
        private String id;

        @SerializedName("got")
        private boolean got;

        @SerializedName("cd")
        private int cd;

        public String getId() {
            return id;
        }

        public boolean getGot() {
            return got;
        }

        public int getCd() {
            return cd;
        }
    }
}
