/*
 * Pairs a channel name with its room token, both read from snake_case JSON keys.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoomChannel implements Serializable {
    @SerializedName("channel_name")
    public String channelName;
    @SerializedName("room_token")
    public String roomToken;
}
