/*
 * Immutable record of client details (platform, model, OS, app version, channel), set once through
 * the constructor and rendered as JSON by toString.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;

public class MobileExtraData implements Serializable {

    private static final long serialVersionUID = -3961886085111344321L;
    @SerializedName(value = "platform")
    private String mPlatform;
    @SerializedName(value = "model")
    private String mModel;
    @SerializedName(value = "os")
    private String mOs;
    @SerializedName(value = "appVersion")
    private String mAppVersion;
    @SerializedName(value = "channel")
    private String mChannel;

    public String getPlatform() {
        return mPlatform;
    }

    public String getModel() {
        return mModel;
    }

    public String getOs() {
        return mOs;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getChannel() {
        return mChannel;
    }

    /**
     * Parameter names differ from the fields: type is stored as the model and softwareVer as the
     * app version.
     */
    public MobileExtraData(String platform, String type, String os, String softwareVer, String channel) {
        this.mPlatform = platform;
        this.mModel = type;
        this.mOs = os;
        this.mAppVersion = softwareVer;
        this.mChannel = channel;
    }

    /**
     * Delegates to JSONUtils, so logging or string concatenation yields the serialized form rather
     * than the default object text.
     */
    @Override
	public String toString() {
		return JSONUtils.toJsonString(this);
	}

}
