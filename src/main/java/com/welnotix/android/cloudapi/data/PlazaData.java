/*
 * Bundles the data for the plaza screen: banners, categories, hot, recommended and stage room
 * lists, GM entries and labels, plus an update timestamp. It extends BaseResult so it can travel
 * as a request result, and toString renders the whole object as JSON through JSONUtils. Most list
 * getters create and keep an empty list on first access, so callers can iterate without null
 * checks.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.cloudapi.result.CategorieResult;
import com.welnotix.android.cloudapi.result.RoomLableListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广场获取的数据
 *
 */
public class PlazaData extends BaseResult implements Serializable {
    private static final long serialVersionUID = 4756360590877172727L;
    /**
     * With no SerializedName, the JSON key is the field name itself, including the m prefix. The
     * same holds for mHotRoomList, categorieResult and updateTimeStamp.
     */
    private BannerResult mBannerResult;
    private List<RoomListResult.Data> mHotRoomList;
    /**
     * This field is public as well as exposed through getGMRoom and setGMRoom, so a direct read
     * can still see null before the getter has run.
     */
    @SerializedName("gm_room")
    public List<GMBanner> mGMRoom;
    @SerializedName("recommed_rooms")
    private List<RoomListResult.Data> mRecommandRoomList;
    /**
     * Filled only from the "stage_recomm" key; the field has no setter.
     */
    @SerializedName("stage_recomm")
    private List<RoomListResult.Data> mRoomStageList;
    @SerializedName("labels")
    private List<RoomLableListResult.Data> mLabelsList;
    private CategorieResult categorieResult;
    private long updateTimeStamp;

    public List<RoomListResult.Data> getRoomStageList() {
        if (mRoomStageList == null) {
            mRoomStageList = new ArrayList<>();
        }
        return mRoomStageList;
    }

    public BannerResult getBannerResult() {
        return mBannerResult;
    }

    public void setBannerResult(BannerResult bannerResult) {
        this.mBannerResult = bannerResult;
    }

    public List<RoomListResult.Data> getHotRoomList() {
        if (mHotRoomList == null) {
            mHotRoomList = new ArrayList<>();
        }
        return mHotRoomList;
    }

    public CategorieResult getCategorieResult() {
        return categorieResult;
    }

    public void setCategorieResult(CategorieResult categorieResult) {
        this.categorieResult = categorieResult;
    }

    public void setHotRoomList(List<RoomListResult.Data> hotRoomList) {
        this.mHotRoomList = hotRoomList;
    }

    public List<GMBanner> getGMRoom() {
        if (mGMRoom == null) {
            mGMRoom = new ArrayList<>();
        }
        return mGMRoom;
    }

    public void setGMRoom(List<GMBanner> list) {
        this.mGMRoom = list;
    }

    public void setRecommandRoomList(List<RoomListResult.Data> list) {
        this.mRecommandRoomList = list;
    }

    public List<RoomListResult.Data> getRecommandRoomList() {
        if (mRecommandRoomList == null) {
            mRecommandRoomList = new ArrayList<>();
        }
        return mRecommandRoomList;
    }

    public List<RoomLableListResult.Data> getLabelsList() {
        // Unlike the other list getters, this one does not store the new empty list. Each call
        // returns a separate list until the field has been filled from JSON, so items added to it
        // are not kept.
        if (mLabelsList == null) return new ArrayList<>();
        return mLabelsList;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    @Override
    public String toString() {
        // Serializes every field, including nested results and lists, so the string can be long
        // for a full plaza payload.
        return JSONUtils.toJsonString(this);
    }
}
