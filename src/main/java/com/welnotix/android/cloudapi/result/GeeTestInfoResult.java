/*
 * Holds the challenge parameters from the "data" object of a verification response: challenge, gt,
 * success and an is_open flag. The top-level getChallenge, getGt and getSuccess go through
 * getData. When the key was missing, getData creates and stores an empty Data, so these calls
 * never throw on the missing object and return null, null and 0 instead.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class GeeTestInfoResult extends BaseResult {

    private static final long serialVersionUID = 8209255967608028411L;

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        if (mData == null) {
            mData = new Data();
        }
        return mData;
    }

    public String getChallenge() {
        return getData().getChallenge();
    }

    public String getGt() {
        return getData().getGt();
    }

    public int getSuccess() {
        return getData().getSuccess();
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 8385410929456238154L;

        @SerializedName("is_open")
        private boolean isOpen;

        @SerializedName("success")
        private int success;

        @SerializedName("challenge")
        private String challenge;

        @SerializedName("gt")
        private String gt;

        /**
         * isOpen and getIs_open read the same field. The outer class has no shortcut for it, so
         * callers reach it through getData().
         */
        public boolean isOpen() {
            return isOpen;
        }

        public void setIs_open(boolean is_open) {
            this.isOpen = is_open;
        }

        public boolean getIs_open() {
            return isOpen;
        }

        public void setSuccess(int success) {
            this.success = success;
        }

        public int getSuccess() {
            return success;
        }

        public void setChallenge(String challenge) {
            this.challenge = challenge;
        }

        public String getChallenge() {
            return challenge;
        }

        public void setGt(String gt) {
            this.gt = gt;
        }

        public String getGt() {
            return gt;
        }
    }
}
