/*
 * Binds DataResult's type parameter to Data, which Gson fills from the live_id and push_url keys.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 开始直播结果
 */
public class LiveOnResult extends DataResult<LiveOnResult.Data> {
    private static final long serialVersionUID = 2930520110318255050L;

    /**
     * Has getters only, so its two strings come from deserialization and stay null when the keys
     * are missing.
     */
    public static class Data implements Serializable {
        /**
         * 直播记录ID
         */
        @SerializedName("live_id")
        private String liveId;
        /**
         * 推流URL
         */
        @SerializedName("push_url")
        private String pushUrl;

        public String getLiveId() {
            return liveId;
        }

        public String getPushUrl() {
            return pushUrl;
        }

    }

}
