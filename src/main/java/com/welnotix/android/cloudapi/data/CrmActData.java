/*
 * Carries one activity record read from the JSON keys activity_id, activity_type,
 * activity_type_desc, background_img and show into public fields. The url field has no annotation,
 * so it maps from a key named url.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CrmActData implements Serializable{
    @SerializedName("activity_id")
    public String activityId;
    @SerializedName("activity_type")
    public int activityType;
    @SerializedName("activity_type_desc")
    public String activityTypeDesc;
    public String url;
    @SerializedName("background_img")
    public String backgroundImg;
    @SerializedName("show")
    public boolean show;
}
