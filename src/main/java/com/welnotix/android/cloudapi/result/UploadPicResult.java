package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * An uploaded picture (cover or ID card): the address it is kept under.
 */
public class UploadPicResult extends BaseResult {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data {

        @SerializedName("pic_url")
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }
    }
}
