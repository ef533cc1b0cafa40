/*
 * Reads the policy and signature strings from the response's data object and hands them back as
 * stored.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * The signed policy a file is uploaded to the storage service with.
 */
public class UploadTokenResult extends BaseResult {

    @SerializedName("data")
    private Data data;

    /**
     * Gives a new empty Data when the key was missing, so getPolicy and getSignature then return
     * null instead of throwing.
     */
    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data {

        @SerializedName("policy")
        private String policy;

        @SerializedName("signature")
        private String signature;

        public String getPolicy() {
            return policy;
        }

        public String getSignature() {
            return signature;
        }
    }
}
