/*
 * Maps a response whose data object holds a pk entry with two sides, each a Star, plus a total. A
 * side is reached through getData, then getPkInfo, then getPKStar or getVSStar, and any link in
 * that chain may be null when its key is absent from the JSON.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class StarRoomPkResult extends BaseResult {
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data {
        @SerializedName("pk")
        private PK mPk;

        public PK getPkInfo() {
            return mPk;
        }
    }

    public static class PK implements Serializable {
        @SerializedName("star")
        private Star mPkStar;
        @SerializedName("vs_star")
        private Star mVsStar;
        /**
         * Read from the total key; a missing key leaves 0.
         */
        @SerializedName("total")
        private long mTotal;

        public Star getPKStar() {
            return mPkStar;
        }

        public Star getVSStar() {
            return mVsStar;
        }

        public long getTotal() {
            return mTotal;
        }
    }

    public static class Star implements Serializable {
        @SerializedName("_id")
        private long mId;
        @SerializedName("pic")
        private String mPic;
        /**
         * Taken from the curr key and exposed through getCurrentJuice; it stays 0 when the key is
         * absent.
         */
        @SerializedName("curr")
        private long mCurrentJuice;
        @SerializedName("nick_name")
        private String mNickName;

        public long getId() {
            return mId;
        }

        public String getPic() {
            return mPic;
        }

        public String getNickName() {
            return mNickName;
        }

        public long getCurrentJuice() {
            return mCurrentJuice;
        }
    }
}
