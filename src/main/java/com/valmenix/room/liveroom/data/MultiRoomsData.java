/*
 * Holds one room entry decoded from JSON by Gson, with each field bound to the key named in its
 * @SerializedName. Because it implements Serializable, the whole object can also pass through Java
 * serialization.
 */
package com.valmenix.room.liveroom.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MultiRoomsData implements Serializable {
    @SerializedName("multiCover")
    public String multiCover;
    @SerializedName("multiCorner")
    public String multiCorner;
    @SerializedName("multiTag")
    public String multiTag;
    @SerializedName("live")
    public boolean live;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("roomId")
    public long roomId;
    @SerializedName("channelName")
    public String channelName;
    @SerializedName("title")
    public String title;
}
