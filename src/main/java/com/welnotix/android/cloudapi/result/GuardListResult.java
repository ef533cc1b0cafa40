/*
 * Wraps a guard list response whose "data" block holds two Guard lists, the current guards and the
 * last champions. The accessors replace missing values, so callers can iterate the lists without
 * null checks.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Guard;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 守护列表
 *
 */
public class GuardListResult extends BaseResult {
    private static final long serialVersionUID = 4911143505957206018L;
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        // The parsed block and its class are handed to ReflectUtils.notNullInstance instead of
        // mData being returned directly.
        return ReflectUtils.notNullInstance(mData, Data.class);
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = -8924517964612349595L;
        @SerializedName("curr_guards")
        private List<Guard> currentGuardList;
        @SerializedName("last_champion")
        private List<Guard> lastChampionList;

        public List<Guard> getCurrentGuardList() {
            // When the field is null, a new empty list is returned on every call and is not
            // stored. Anything a caller adds to that list is lost, so modify the returned list
            // only when the server sent data.
            return currentGuardList == null ? new ArrayList<Guard>() : currentGuardList;
        }

        public List<Guard> getLastChampionList() {
            return lastChampionList == null ? new ArrayList<Guard>() : lastChampionList;
        }

    }
}
