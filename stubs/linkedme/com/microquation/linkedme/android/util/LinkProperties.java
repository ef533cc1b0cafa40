// Stand-in for LinkedME's LinkProperties: a deep link's channel, control parameters, link and H5 address.
package com.microquation.linkedme.android.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Filled here only by fromUri from the opening URL, not by the LinkedME service as in the SDK, so
 * the link and the H5 address are both the full URL.
 */
public class LinkProperties implements Parcelable {
    private String channel;
    private final HashMap<String, String> controlParams = new HashMap<>();
    private String lmLink;
    private String h5Url;

    public LinkProperties() {
    }

    /** The link's query parameters become the control parameters; "channel" is also the channel. */
    public static LinkProperties fromUri(Uri uri) {
        LinkProperties properties = new LinkProperties();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            properties.controlParams.put(name, value != null ? value : "");
        }
        properties.channel = uri.getQueryParameter("channel");
        properties.lmLink = uri.toString();
        properties.h5Url = uri.toString();
        return properties;
    }

    public String getChannel() {
        return channel;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    public String getLMLink() {
        return lmLink;
    }

    public String getH5Url() {
        return h5Url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeSerializable(controlParams);
        dest.writeString(lmLink);
        dest.writeString(h5Url);
    }

    @SuppressWarnings("unchecked")
    private LinkProperties(Parcel in) {
        channel = in.readString();
        HashMap<String, String> params = (HashMap<String, String>) in.readSerializable();
        if (params != null) {
            controlParams.putAll(params);
        }
        lmLink = in.readString();
        h5Url = in.readString();
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
