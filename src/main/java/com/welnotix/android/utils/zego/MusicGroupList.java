/*
 * Gson wrapper for the JSON object whose groups array lists the music groups.
 */
package com.welnotix.android.utils.zego;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MusicGroupList implements Serializable {

    @SerializedName("groups")
    public List<MusicGroup> groups;

}
