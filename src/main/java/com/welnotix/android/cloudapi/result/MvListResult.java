/*
 * Maps one page of KTV song search results from the data key through Gson.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

/**
 * A page of KTV songs found by name (ktv/mv/list): each song's id, name, artists and cover.
 */
public class MvListResult extends BaseResult {

    /**
     * No default value, so getList returns null when the response has no data key; a caller must
     * check before looping.
     */
    @SerializedName("data")
    private List<SongItemInfo> list;

    public List<SongItemInfo> getList() {
        return list;
    }

    public static class SongItemInfo {

        @SerializedName("id")
        private long id;
        private String name;
        private String artists;
        /**
         * mv_cover_url keeps the JSON key as its name, so the getter is getMv_cover_url.
         */
        private String mv_cover_url;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getArtists() {
            return artists;
        }

        public String getMv_cover_url() {
            return mv_cover_url;
        }
    }
}
