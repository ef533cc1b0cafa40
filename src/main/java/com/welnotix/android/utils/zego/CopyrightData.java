package com.welnotix.android.utils.zego;

import com.google.gson.annotations.SerializedName;

/**
 * 音权信息
 */
public class CopyrightData {

    /**
     * Gson fills these from snake_case keys; absent keys leave 0.
     */
    @SerializedName("channel")
    public int channel;//音轨数

    @SerializedName("recording")
    public int recording; //是否录制，1，录制，0，不录制

    @SerializedName("song_lyric")
    public int songLyric; //是否有歌词歌词：1为有歌词

}
