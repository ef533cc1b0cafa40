package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

/**
 * The game-fragment log (GameDebrisRecoderFragment): one row per change of the user's fragments.
 */
public class FragmentLogsResult extends BaseResult {

    public static class LogsEntity implements Serializable {
        /** "send_gift" for fragments a sent gift earned; other types name themselves in type_title. */
        @SerializedName("type")
        public String type;
        @SerializedName("type_title")
        public String type_title;
        @SerializedName("gift_name")
        public String gift_name;
        @SerializedName("gift_qty")
        public int gift_qty;
        /** Fragments gained (or spent) by this row. */
        @SerializedName("fragment")
        public long fragment;
    }
}
