/*
 * Supplies Data as DataListResult's type argument; Data holds a string id from "_id" and a string
 * from "content", both null when absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TinkerPropertiesListResult extends DataListResult<TinkerPropertiesListResult.Data> {

    private static final long serialVersionUID = 2368563108237314931L;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 2234466097558808516L;
        @SerializedName(value = "_id") private String mId;
        @SerializedName(value = "content") private String mContent;

        public String getId() {
            return mId;
        }

        public String getContent() {
            return mContent;
        }
    }
}
