/*
 * Describes one reward entry parsed from JSON. Gson maps the keys id, desc, img and count onto the
 * fields key, desc, pic and count. Setters store values as given, while every getter passes its
 * field with String.class to ReflectUtils.notNullInstance instead of returning it directly.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

public class EggReward {

    @SerializedName("id")
    private String key;
    @SerializedName("desc")
    private String desc;
    @SerializedName("img")
    private String pic;
    /**
     * The count arrives and is kept as text, not as a number.
     */
    @SerializedName("count")
    private String count;

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return ReflectUtils.notNullInstance(key, String.class);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return ReflectUtils.notNullInstance(desc, String.class);
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return ReflectUtils.notNullInstance(pic, String.class);
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return ReflectUtils.notNullInstance(count, String.class);
    }
}
