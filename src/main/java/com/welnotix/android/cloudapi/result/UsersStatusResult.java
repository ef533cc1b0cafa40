package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms by id (public/room_by_ids): each room's live type and whether it is live now.
 */
public class UsersStatusResult extends BaseResult {

    @SerializedName("data")
    private List<Data> dataList;

    public List<Data> getDataList() {
        return dataList == null ? new ArrayList<Data>() : dataList;
    }

    public static class Data {

        @SerializedName("_id")
        private long mRoomId;

        @SerializedName("live")
        private boolean mIsLive;

        @SerializedName("live_type")
        private int mLiveType;

        public long getRoomId() {
            return mRoomId;
        }

        public boolean ismIsLive() {
            return mIsLive;
        }

        /** The live type as a RoomType; an unknown value gives STAR. */
        public RoomType getRoomType() {
            return RoomType.valueOf(mLiveType);
        }
    }
}
