/*
 * Maps the "data" array into City entries, each pairing a string _id with a long count. getData
 * returns the list as read, which is null when the key is missing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class CityRoomResult extends BaseResult {

    private static final long serialVersionUID = 8209255961608028486L;

    @SerializedName("data")
    private List<City>        mData;

    public List<City> getData() {
        return this.mData;
    }

    public static class City implements Serializable {

        private static final long serialVersionUID = 8385412929456238197L;
        @SerializedName("_id")
        private String            mId;

        /**
         * Held as a long, so counts above the int range do not overflow.
         */
        @SerializedName("count")
        private long mCount;

        public String getId() {
            return mId;
        }

        public long getCount() {
            return this.mCount;
        }
    }
}
