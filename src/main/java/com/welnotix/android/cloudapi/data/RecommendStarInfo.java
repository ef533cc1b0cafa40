/*
 * Public fields describing a recommended star: a recommend flag, picture, room id and extension
 * type code. The room id and extension type are read from snake_case JSON keys.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendStarInfo implements Serializable {
    public boolean recommend;
    public String pic;
    @SerializedName("room_id")
    public long roomId;

    /**
     * 0: 未关注
     * 1: 关注未开播(显示关注待开播)
     * 2: 关注已开播(显示关注开播)
     * 3: 推荐列表里的未被关注的用户
     */
    @SerializedName("extension_type")
    public int extensionType;
}
