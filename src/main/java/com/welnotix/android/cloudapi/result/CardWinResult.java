/*
 * Holds the outcome found under the "data" key: the user involved, cost, award coins, a rose
 * count, a room id, a time and a ratio. Data and its nested User are Serializable, so the whole
 * result can be passed on as one object. Two getters do more than return a field. User.getNickName
 * decodes HTML entities when the name seems to contain them, and User.getVipType maps the stored
 * integer to a VipType constant, with NONE as the fallback.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class CardWinResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -6915701868106208300L;

    @SerializedName("data")
    private Data              mData;

    public Data getData() {
        return this.mData;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 3160907300081276567L;
        @SerializedName("user")
        private User              mUser;
        @SerializedName("cost")
        private int                   mCost;
        @SerializedName("award_coin")
        private int                   mAwardCoins;
        @SerializedName("rose_count")
        private int                   mRoseCount;
        @SerializedName("room_id")
        private long                  mRoomId;
        /**
         * Read from the short key "t" and stored as a long, with no unit conversion here.
         */
        @SerializedName("t")
        private long                  mTime;
        @SerializedName("ratio")
        private int ratio; // 表示送出多少个玫瑰如 2加值6

        public int getCost() {
            return this.mCost;
        }

        public int getAwardCoins() {
            return this.mAwardCoins;
        }

        public int getRatio() {
            return ratio;
        }
        public long getRoomId() {
            return this.mRoomId;
        }

        public long getTime() {
            return this.mTime;
        }

        public User getUser() {
            return this.mUser;
        }

        public int getRoseCount() {
            return this.mRoseCount;
        }

        public static class User implements Serializable {

            private static final long serialVersionUID = -6873353777023584931L;
            @SerializedName("_id")
            private long             mId;
            @SerializedName("nick_name")
            private String            mNickName;
            @SerializedName("finance")
            private Finance           mFinance;
            /**
             * Raw integer form of the VIP level. getVipType is its only conversion, and it never
             * returns null.
             */
            @SerializedName("vip")
            private int                   mVip;

            public long getId() {
                return this.mId;
            }

            public String getNickName() {
                // A ';' after the first character is taken as a sign of HTML entities and the name
                // is decoded. For example, "a&amp;b" becomes "a&b". A name with no ';' or only a
                // leading one is returned as stored.
                if (mNickName != null && mNickName.indexOf(";") > 0) {
                    return StringUtils.html2String(mNickName);
                } else {
                    return this.mNickName;
                }
            }

            public Finance getFinance() {
                return this.mFinance;
            }

            public VipType getVipType() {
                // Scans the constants in declaration order and returns the first whose value
                // equals mVip, so if two constants share a value, the earlier one wins. Any value
                // with no matching constant, including an unexpected one sent by the server, falls
                // through to NONE.
                for (VipType vip : VipType.values()) {
                    if (vip.getValue() == this.mVip) {
                        return vip;
                    }
                }
                return VipType.NONE;
            }
        }
    }
}
