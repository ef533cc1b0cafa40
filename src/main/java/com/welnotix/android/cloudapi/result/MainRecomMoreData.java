/*
 * Reads recommended rooms from "recommend_list" into a list of RoomListResult.Data. The nested
 * PostBody groups three public fields: already-recommended room ids, a type string and a follow
 * room id. It implements Serializable.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class MainRecomMoreData extends BaseResult {
    @SerializedName("recommend_list")
    private List<RoomListResult.Data> recommendList;

    public List<RoomListResult.Data> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<RoomListResult.Data> recommendList) {
        this.recommendList = recommendList;
    }

    /**
     * Fields are public and assigned directly; none is initialized here, so Java starts room_ids
     * and type at null and follow_room_id at 0.
     */
    public static class PostBody implements Serializable {
        //当前已推荐的list，默认:[],优先规则:视频>一机双房
        public List<Long> room_ids;
        //[String]当前点击状态，默认"null"，优先规则:直播>pk、视频>一机双房、频道
        public String type;
        //Number 外键:followd.room_id,表示当前设备关注的room_id 0:当前设备没设置关注,默认:0
        public long follow_room_id;
    }
}
