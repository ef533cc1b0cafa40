package com.welnotix.android.utils.zego;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 歌曲版权资源信息
 */
public class SongResourceInfo implements Serializable {


    @SerializedName("song_id")
    public String songId;
    @SerializedName("song_name")
    public String songName;
    @SerializedName("singer_name")
    public String singerName;
    @SerializedName("token_ttl")
    public int tokenTtl;
    @SerializedName("share_token_ttl")
    public int shareTokenTtl;

    @SerializedName("duration")
    public int duration;
    @SerializedName("is_accompany")
    public int isAccompany;

    /**
     * Parsed on its own and not checked against the length of resources.
     */
    @SerializedName("resources_size")
    public int resourcesSize;
    @SerializedName("resources")
    public List<SongResource> resources;

}
