/*
 * Gson model for a named group holding a list of music tags; MusicTag is also Serializable, so the
 * whole group can be serialized.
 */
package com.welnotix.android.utils.zego;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MusicGroup implements Serializable {

    @SerializedName("group_id")
    public String groupId;
    @SerializedName("group_name")
    public String groupName;

    @SerializedName("tags")
    public List<MusicTag> tags;

}
