/*
 * Response model that exposes the JSON "data" string as the video stream URL; it has no setter, so
 * the value comes only from the SerializedName mapping.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class VideoStreamUrlResult extends BaseResult {
    private static final long serialVersionUID = 8165824422617933342L;
    @SerializedName("data")
    private String mVideoStreamUrl;

    public String getVideoStreamUrl() {
        return mVideoStreamUrl;
    }
}
