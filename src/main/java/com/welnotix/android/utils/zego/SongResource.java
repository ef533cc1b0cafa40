/*
 * Gson model for one resource file of a song: its quality, share token, size and time to live.
 */
package com.welnotix.android.utils.zego;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 歌曲资源文件
 */
public class SongResource implements Serializable {

    @SerializedName("resource_id")
    public String resourceId;
    /**
     * Kept as the raw string from JSON; this class does no mapping to the listed levels.
     */
    @SerializedName("quality")
    public String quality; //hd--1-高清；sd--2-标清，fd--3-流畅
    @SerializedName("share_token")
    public String shareToken;
    @SerializedName("size")
    public int size;
    @SerializedName("resource_ttl")
    public int resourceTtl;
}
