/*
 * Gson reads the announcement into Data: the winner as a User, the stake (cost), the reward_key
 * and the room_id. User keeps VIP as a raw number, and getVipType maps it to a VipType on each
 * call.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Finance;
import java.io.Serializable;

/**
 * A win on the room's slot game, announced to the room: who won, at which stake, what, and in which room.
 */
public class SlotWinResult extends DataResult<SlotWinResult.Data> {

    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private User user;
        private int cost;
        @SerializedName("reward_key")
        private String rewardKey;
        @SerializedName("room_id")
        private long roomId;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public String getRewardKey() {
            return rewardKey;
        }

        public void setRewardKey(String rewardKey) {
            this.rewardKey = rewardKey;
        }

        public long getRoomId() {
            return roomId;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

    }

    public static class User implements Serializable {

        private static final long serialVersionUID = 1L;

        private long id;
        @SerializedName("nick_name")
        private String nickName;
        private String pic;
        /**
         * vip is the raw number that getVipType matches. This User has no vip_type enum field,
         * unlike the ranking rows.
         */
        @SerializedName("vip")
        private int vip;
        @SerializedName("finance")
        private Finance finance;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public Finance getFinance() {
            return finance;
        }

        /** The VipType whose value is vip; NONE when none is. */
        public VipType getVipType() {
            // Walks every constant in declaration order and returns the first whose getValue
            // equals vip. If two constants shared a value, the earlier one would win. A vip that
            // matches none falls through to NONE.
            for (VipType vipType : VipType.values()) {
                if (vipType.getValue() == vip) {
                    return vipType;
                }
            }
            return VipType.NONE;
        }

    }

}
