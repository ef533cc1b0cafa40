/*
 * Maps a message whose data object holds a cost, a room id, a time value, a gift name and a user
 * with id, nickname, vip and finance. Data and User are static nested Serializable classes, each
 * with its own serialVersionUID. getData, getUser and getFinance return their fields as parsed, so
 * each can be null. User turns its raw vip number into a VipType and may route its nickname
 * through StringUtils.html2String.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

/**
 * 射击游戏中奖推送
 */
public class ShootGameWinResult implements Serializable {
    private static final long serialVersionUID = -6915701845106208300L;

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 3160907305881276567L;

        @SerializedName("cost")
        private int mCost;

        @SerializedName("room_id")
        private int mRoomId;

        @SerializedName("t")
        private long mTime;

        @SerializedName("user")
        private User mUser;

        @SerializedName("gift")
        private String mGiftName;

        public int getCost() {
            return mCost;
        }

        /**
         * Returns the int field widened to long, so the value range stays that of int.
         */
        public long getRoomId() {
            return mRoomId;
        }

        public long getTime() {
            return mTime;
        }

        public User getUser() {
            return mUser;
        }

        public String getGiftName() {
            return mGiftName;
        }

        public static class User implements Serializable {
            private static final long serialVersionUID = -6873353777023584931L;

            @SerializedName("_id")
            private long mId;

            @SerializedName("nick_name")
            private String mNickName;

            @SerializedName("vip")
            private int mVip;

            @SerializedName("finance")
            private Finance mFinance;

            public long getId() {
                return mId;
            }

            public String getNickName() {
                // A null name is returned as is. Only a ';' after the first character routes the
                // name through StringUtils.html2String, so a name starting with ';' is returned as
                // is.
                if (mNickName != null && mNickName.indexOf(";") > 0) {
                    return StringUtils.html2String(mNickName);
                }
                return mNickName;
            }

            public Finance getFinance() {
                return mFinance;
            }

            /**
             * Walks VipType.values() in declaration order and returns the first constant whose
             * getValue equals mVip; a vip value no constant reports falls back to VipType.NONE, so
             * the result is never null.
             */
            public VipType getVipType() {
                for (VipType vipType : VipType.values()) {
                    if (vipType.getValue() == mVip) {
                        return vipType;
                    }
                }

                return VipType.NONE;
            }
        }
    }
}
