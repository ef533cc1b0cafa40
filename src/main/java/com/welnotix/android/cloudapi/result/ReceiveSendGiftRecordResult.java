/*
 * Each record is a Data entry in the list that the generic list result holds: its own string id,
 * its time, and a Session naming the other user and the GiftData that was sent. Gson fills all of
 * it from snake-case keys. Session and GiftData have getters only, so their values come only from
 * parsing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A page of the gifts the user received or sent, newest first.
 */
public class ReceiveSendGiftRecordResult extends DataListResult<ReceiveSendGiftRecordResult.Data> {

    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Read from the string key _id; the accessors are named getmId and setmId after the field.
         */
        @SerializedName("_id")
        private String mId;
        private Session session;
        /**
         * timestamp arrives as a long and is kept as is; no unit or conversion is applied here.
         */
        @SerializedName("timestamp")
        private long timeStamp;

        public String getmId() {
            return mId;
        }

        public void setmId(String mId) {
            this.mId = mId;
        }

        public Session getSession() {
            return session;
        }

        public void setSession(Session session) {
            this.session = session;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        /** Who sent or received, and the gift. */
        public static class Session implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("gift_data")
            private GiftData giftData;

            public String getNickName() {
                return nickName;
            }

            public GiftData getGiftData() {
                return giftData;
            }
        }

        /**
         * GiftData sits beside Session inside Data and reaches a record only through Session's
         * gift_data.
         */
        public static class GiftData implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("gift_id")
            private long giftId;
            @SerializedName("gift_name")
            private String giftName;
            @SerializedName("star_name")
            private String starName;
            /**
             * count, coin_price and earned are separate figures from the server; nothing here
             * multiplies count by coinPrice.
             */
            private long count;
            @SerializedName("coin_price")
            private long coinPrice;
            private long earned;

            public long getGiftId() {
                return giftId;
            }

            public String getGiftName() {
                return giftName;
            }

            public String getStarName() {
                return starName;
            }

            public long getCount() {
                return count;
            }

            public long getCoinPrice() {
                return coinPrice;
            }

            public long getEarned() {
                return earned;
            }
        }
    }

}
