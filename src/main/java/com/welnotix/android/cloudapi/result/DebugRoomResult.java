/*
 * Result whose "data" object carries one string, the "ext" value, read through getExtra. It reuses
 * DataResult for the single-entity wrapper.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DebugRoomResult extends DataResult<DebugRoomResult.Data> {

    private static final long serialVersionUID = 2930520110318255050L;

    public static class Data implements Serializable {

        @SerializedName("ext")
        private String mExtra;

        public String getExtra() {
            return mExtra;
        }
    }
}
