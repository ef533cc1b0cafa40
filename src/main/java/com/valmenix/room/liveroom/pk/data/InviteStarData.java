/*
 * Holds one user entry decoded from JSON by Gson. activeStatus has no @SerializedName, so Gson
 * matches it to the JSON key of the same name.
 */
package com.valmenix.room.liveroom.pk.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InviteStarData implements Serializable {
    @SerializedName("role")
    public int role;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("uid")
    public long uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("sex")
    public int sex;
    public int activeStatus;
}
