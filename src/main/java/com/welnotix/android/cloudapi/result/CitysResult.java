package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The answer of PublicAPI.getCityList: for each city name, how many stars it has in all and how
 * many of them are live now.
 */
public class CitysResult extends BaseResult {

    @SerializedName("data")
    private Data mData;

    /** Never null: an absent "data" object reads as an empty Data. */
    public Data getData() {
        if (mData == null) {
            mData = new Data();
        }
        return mData;
    }

    public static class Data implements Serializable {
        @SerializedName("all_citys")
        private Map<String, Integer> mAllCitys;
        @SerializedName("live_citys")
        private Map<String, Integer> mLiveCitys;

        /** City name to its number of stars; never null. */
        public Map<String, Integer> getAllCitys() {
            if (mAllCitys == null) {
                mAllCitys = new HashMap<>();
            }
            return mAllCitys;
        }

        /** City name to its number of stars live now; never null. */
        public Map<String, Integer> getLiveCitys() {
            if (mLiveCitys == null) {
                mLiveCitys = new HashMap<>();
            }
            return mLiveCitys;
        }
    }
}
