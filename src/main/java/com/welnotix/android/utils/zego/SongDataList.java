/*
 * Gson model that pairs a total count with the list of songs from one response.
 */
package com.welnotix.android.utils.zego;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongDataList{

    @SerializedName("total")
    public int total;

    @SerializedName("songs")
    public List<SongData> songs;
}
