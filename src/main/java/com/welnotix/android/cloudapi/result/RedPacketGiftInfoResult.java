/*
 * Gson parses a red-packet gift response into this result: the "data" object becomes Data, and its
 * nested "from_user" object becomes FromUser. The outer getters pass straight through to Data, so
 * callers can read the timestamp, expiry, count, price and sender id without unwrapping. getUserId
 * reaches two levels down through Data.getFromUserId. Data and FromUser implement Serializable, so
 * the whole parsed tree can be Java-serialized as one object.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

public class RedPacketGiftInfoResult extends BaseResult {

    private static final long serialVersionUID = -6271609549561480935L;
    /**
     * Filled only from the "data" key and null when the response lacks it. Every pass-through
     * getter below except getData dereferences it without a check, so they all require a parsed
     * data object.
     */
    @SerializedName("data")
    private Data mData;
    public RedPacketGiftInfoResult() {
        super();
    }

    public Data getData() {
        return mData;
    }

    public long getTimeStamp() {
        return mData.getTimeStamp();
    }

    public long getExpireTime() {
        return mData.getExpireTime();
    }

    public long getCount() {
        return mData.getCount();
    }

    public long getPrice() {
        return mData.getPrice();
    }

    /**
     * Returns the sender's "_id" taken from from_user, not an id belonging to this result.
     */
    public long getUserId() {
        return mData.getFromUserId();
    }


    public static class Data implements Serializable {

        @SerializedName("timestamp")
        private long mTimeStamp;
        @SerializedName("expire")
        private long mExpire;
        @SerializedName("count")
        private long mCount;
        @SerializedName("price")
        private long mPrice;
        @SerializedName("from_user")
        private FromUser mFromUser;

        public Data() {
            super();
        }

        public long getTimeStamp() {
            return mTimeStamp;
        }

        public long getExpireTime() {
            return mExpire;
        }

        public long getCount() {
            return mCount;
        }

        public long getPrice() {
            return mPrice;
        }

        /**
         * Reads the sender through getFromUser, which goes through
         * ReflectUtils.notNullInstance.
         */
        public long getFromUserId(){
            return getFromUser().getFromUserId();
        }

        /**
         * Price is the only Data value with a setter; the others change only through
         * deserialization.
         */
        public void setPrice(long price) {
            mPrice = price;
        }

        public FromUser getFromUser() {
            return ReflectUtils.notNullInstance(mFromUser,FromUser.class);
        }

        public static class FromUser implements Serializable {
            /**
             * The "_id" key maps to mId, which getFromUserId returns.
             */
            @SerializedName("_id")
            private long mId;
            @SerializedName("nick_name")
            private String mNickName;
            @SerializedName("pic")
            private String mPic;
            @SerializedName("mm_no")
            private long m_MmNo;

            public FromUser() {
                super();
            }

            public String getNickName() {
                return mNickName;
            }


            public void setNickName(String nickName){
                mNickName = nickName;
            }

            public long getFromUserId(){
                return mId;
            }

            public String getUserPic(){
                return mPic;
            }

            public static class Finance implements Serializable {

                @SerializedName("coin_spend_total")
                private String mCoinSpendTotal; //消费总鲜花
                @SerializedName("bean_count_total")
                private String mBeanCountTotal; //收礼总鲜花


            }
        }
    }
}
