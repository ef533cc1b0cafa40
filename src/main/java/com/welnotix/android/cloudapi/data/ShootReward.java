/*
 * Holds a price, an id and a description from JSON; only desc has accessors.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

@SuppressWarnings("unused")
public class ShootReward {
    @SerializedName("price")
    private String price;

    @SerializedName("id")
    private String mId;

    @SerializedName("desc")
    private String desc;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        // Routes desc through ReflectUtils.notNullInstance with String.class rather than returning
        // the raw field.
        return ReflectUtils.notNullInstance(this.desc, String.class);
    }
}
