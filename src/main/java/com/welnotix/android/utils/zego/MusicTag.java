/*
 * Gson model for one music tag, holding an id and a name.
 */
package com.welnotix.android.utils.zego;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MusicTag implements Serializable {

    @SerializedName("tag_id")
    public String tagId;
    @SerializedName("tag_name")
    public String tagName;

}
