/*
 * Carries the "pic_url" value read by Gson; the class has a getter but no setter.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadPic implements Serializable {
    private static final long serialVersionUID = -5705125268555264720L;
    @SerializedName("pic_url")
    private String mPicUrl;

    public String getPicUrl() {
        return mPicUrl;
    }
}
