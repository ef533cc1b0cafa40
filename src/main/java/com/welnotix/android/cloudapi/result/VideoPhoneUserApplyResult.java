package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * An accepted video-phone request: the address the user's stream is pushed to.
 */
public class VideoPhoneUserApplyResult extends BaseResult {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data {

        @SerializedName("push_url")
        private String pushUrl;

        public String getPushUrl() {
            return pushUrl;
        }
    }
}
