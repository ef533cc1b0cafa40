package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The config space's update list: the names of the configs that changed on the server, which
 * FlintManager registers again.
 */
public class FlintUpdateListData {

    @SerializedName("updateName")
    private List<String> updateName;

    public List<String> getUpdateName() {
        return updateName;
    }
}
