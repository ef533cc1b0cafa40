/*
 * Response whose data payload, typed through this package's DataResult, carries an image URL and a
 * link URL. Both are filled by Gson and have only getters.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveAwardResult extends DataResult<LiveAwardResult.Data>{
    private static final long serialVersionUID = 2930520110318255050L;
    public static class Data implements Serializable {

        @SerializedName("img_url")
        private String mImgUrl;

        @SerializedName("link_url")
        private String mLinkUrl;

        public String getLinkUrl() {
            return mLinkUrl;
        }

        public String getImgUrl() {
            return mImgUrl;
        }
    }
}
