/*
 * Holds a user's status code, "uid" string and "onlineTime" value in public Gson-mapped fields,
 * read directly without accessors.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserImStatus implements Serializable {

    @SerializedName("status")
    public int status;

    @SerializedName("uid")//id
    public String uid;

    @SerializedName("onlineTime")
    public long onlineTime;
}
