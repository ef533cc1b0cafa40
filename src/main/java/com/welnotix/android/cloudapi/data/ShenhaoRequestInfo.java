/*
 * Carries a room id, a recommendation type and a recommended gift count for a request, and Gson
 * writes each one under the snake_case key in its annotation.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

public class ShenhaoRequestInfo {
    @SerializedName("recom_gift_count")
    private Long mRecomGiftCount;
    @SerializedName("recom_type")
    private Long mRecomType;
    @SerializedName("room_id")
    private Long mRoomId;

    /**
     * Arguments come in the order gift count, type, then room id; all three are boxed Long, so any
     * of them may be null.
     */
    public ShenhaoRequestInfo(Long mRecomGiftCount, Long mRecomType, Long mRoomId) {
        this.mRecomGiftCount = mRecomGiftCount;
        this.mRecomType = mRecomType;
        this.mRoomId = mRoomId;
    }

    public Long getRecomGiftCount() {
        return mRecomGiftCount;
    }

    public void setRecomGiftCount(Long mRecomGiftCount) {
        this.mRecomGiftCount = mRecomGiftCount;
    }

    public Long getRecomType() {
        return mRecomType;
    }

    public void setRecomType(Long mRecomType) {
        this.mRecomType = mRecomType;
    }

    public Long getRoomId() {
        return mRoomId;
    }

    public void setRoomId(Long mRoomId) {
        this.mRoomId = mRoomId;
    }
}
