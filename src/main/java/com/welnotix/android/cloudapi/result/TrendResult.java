/*
 * Reads the trending list from the data key into Trend entries, each with an id taken from the key
 * _id and a name.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

/**
 * The search page's trending categories: each one's id and name.
 */
public class TrendResult extends BaseResult {

    @SerializedName("data")
    private List<Trend> list;

    /**
     * Returns null when the data key was missing, so callers must check.
     */
    public List<Trend> getList() {
        return list;
    }

    public static class Trend {

        @SerializedName("_id")
        private long id;

        @SerializedName("name")
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
