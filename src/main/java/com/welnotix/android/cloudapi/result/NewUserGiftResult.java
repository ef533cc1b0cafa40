/*
 * Result listing gifts for a new user, each with an id and quantity from the "gifts" array, plus a
 * message string.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewUserGiftResult extends BaseResult{
    private static final long serialVersionUID = 8262147644984710225L;

    @SerializedName("message")
    private String message;

    @SerializedName("gifts")
    private List<Gift> mGifts;

    /**
     * Named getmMessage, so it does not override BaseResult's getMessage and returns only this
     * class's "message" field.
     */
    public String getmMessage() {
        return this.message;
    }

    public List<Gift> getGifts() {
        // When "gifts" was absent, the list is created once and kept, so callers never get null
        // and additions to the returned list persist.
        if(this.mGifts == null) {
            this.mGifts = new ArrayList<>();
        }
        return this.mGifts;
    }

    public static class Gift implements Serializable {

        private static final long serialVersionUID = -7538558108351415215L;

        @SerializedName("id")
        private int id;

        @SerializedName("qty")
        private int qty;

        public int getId() {
            return this.id;
        }

        public int getQty() {
            return this.qty;
        }
    }
}
