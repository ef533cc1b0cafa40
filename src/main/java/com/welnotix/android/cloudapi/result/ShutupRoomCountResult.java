/*
 * Wraps a data object with two ints, count and sec, read from keys of the same names. getData
 * returns null when data is absent, so callers must check it before reading; count and sec read 0
 * when their keys are missing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class ShutupRoomCountResult extends BaseResult {

    private static final long serialVersionUID = 8209255967609028411L;

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 8385410929456238154L;

        @SerializedName("count")
        private int count;

        @SerializedName("sec")
        private int sec;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getSec() {
            return sec;
        }

        public void setSec(int sec) {
            this.sec = sec;
        }
    }
}
