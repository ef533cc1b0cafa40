/*
 * Holds a recommendation message result: a duration, a user, the room, a gift id, a recommendation
 * type and gift count, and a none flag. It also has leftCount and initTime, which carry no
 * annotation. User and Room are inner classes with their own ids, names, pictures and totals.
 * equals compares only the gift and flag fields, so two messages for different users or rooms can
 * count as equal.
 */
package com.welnotix.android.cloudapi.result;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class ShenHaoMessageResult extends BaseResult {
    @Expose
    private Long duration;
    @Expose
    private User user;
    @Expose
    private Room room;
    @SerializedName("gift_id")
    private Long giftId;
    @Expose
    private Boolean none;
    private int leftCount;
    private long initTime;

    @SerializedName("recom_type")
    private Long recom_type;

    @SerializedName("recom_gift_count")
    private Long recomGiftCount;

    public ShenHaoMessageResult() {
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    /**
     * Returns the boxed value, which is null when absent; unboxing it, as in if (r.getNone()),
     * then throws NullPointerException.
     */
    public Boolean getNone() {
        return none;
    }

    public void setNone(Boolean none) {
        this.none = none;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public Long getGiftId() {
        return giftId;
    }

    public void setGiftId(Long giftId) {
        this.giftId = giftId;
    }

    public Long getRecomGiftCount() {
        return recomGiftCount;
    }

    public void setRecomGiftCount(Long recomGiftCount) {
        this.recomGiftCount = recomGiftCount;
    }

    public Long getRecomType() {
        return recom_type;
    }

    public void setRecomType(Long recom_type) {
        this.recom_type = recom_type;
    }

    /**
     * A non-static inner class, so code that creates one itself needs an outer instance, e.g.
     * result.new User().
     */
    public class User {
        @Expose
        private Long id;
        @Expose
        private String nickname;
        @SerializedName("coin_spend_total")
        private Long coinSpendTotal;
        @Expose
        private String pic;


        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public Long getCoinSpendTotal() {
            return coinSpendTotal;
        }

        public void setCoinSpendTotal(Long coinSpendTotal) {
            this.coinSpendTotal = coinSpendTotal;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    public class Room {
        @Expose
        private Long id;
        @Expose
        private String nickname;
        /**
         * Reads the JSON key bean_count_total, even though the field and getter are named
         * coinSpendTotal.
         */
        @SerializedName("bean_count_total")
        private Long coinSpendTotal;
        @Expose
        private String pic;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public Long getCoinSpendTotal() {
            return coinSpendTotal;
        }

        public void setCoinSpendTotal(Long coinSpendTotal) {
            this.coinSpendTotal = coinSpendTotal;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * Returns false when either side lacks giftId, recomGiftCount or none, and this holds even for
     * x.equals(x). recom_type matches when both sides are null or equal. Duration, user, room,
     * leftCount and initTime are ignored, so giftId 5, count 1, none false and no type on both
     * sides compare equal whatever their rooms.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof ShenHaoMessageResult)) {
            return false;
        }
        ShenHaoMessageResult instance = (ShenHaoMessageResult) obj;
        if (this.giftId == null || this.recomGiftCount == null
                || this.none == null
                || instance.giftId == null
                || instance.recomGiftCount == null
                || instance.none == null) {
            return false;
        }
        return ((this.giftId.equals(instance.giftId)) && (this.recom_type == null ? instance.recom_type == null : this.recom_type.equals(instance.recom_type)) && (this.recomGiftCount.equals(instance.recomGiftCount)) && (this.none.booleanValue() == instance.none.booleanValue()));
    }
}
