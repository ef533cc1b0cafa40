/*
 * Pairs a user id, read from JSON "user_id", with a free-text reason.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReasonData implements Serializable {
    @SerializedName("user_id")
    public long userId;
    public String reason;
}
