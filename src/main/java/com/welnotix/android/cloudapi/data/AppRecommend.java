/*
 * Wraps a key-value map describing one recommended app or task entry and gives typed reads of it.
 * Every getter looks its value up in mMap by JSON key, so values come from the map handed to the
 * constructor. Number getters cast to Integer and return 0 for a missing key, getAdType instead
 * parses the value's text, and getThumbnails parses JSON array text into a list.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppRecommend implements Serializable {
    /**
     * Set only by the constructor, which keeps the caller's map reference, so later changes to
     * that map show through the getters.
     */
    private HashMap<String, Object> mMap;

    public AppRecommend(HashMap<String, Object> map) {
        mMap = map;
    }

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("seq")
    private String seq;

    @SerializedName("text")
    private String text;

    @SerializedName("param")
    private int param;

    @SerializedName("ad_type")
    private int adType;

    @SerializedName("cate")
    private String cate;

    @SerializedName("task_count")
    private int taskCount;

    @SerializedName("task_type")
    private int taskType;

    @SerializedName("task_id")
    private String taskId;

    @SerializedName("pack_name")
    private String pkgName;

    @SerializedName("total_number")
    private int totalNumber;

    @SerializedName("number")
    private int number;
    @SerializedName("ver")
    private String version;
    @SerializedName("size")
    private String size;
    @SerializedName("thumbnail")
    private List<String> thumbnails;

    @SerializedName("description")
    private String description;

    @SerializedName("share_number")
    private String shareNumber;

    @SerializedName("money")
    private String money;

    public String getName() {
        return (String) mMap.get("name");
    }

    public String getIcon() {
        return (String) mMap.get("icon");
    }

    public String getSeq() {
        return (String) mMap.get("seq");
    }

    /**
     * A JSONObject or String value is turned into text; null or any other type, such as a number,
     * yields an empty string instead of failing.
     */
    public String getText() {
        Object textObj = mMap.get("text");
        String text = "";
        if (textObj instanceof JSONObject) {
            text = textObj.toString();
        } else if (textObj instanceof String) {
            text = textObj.toString();
        }

        return text;
    }

    public String getCate() {
        return (String) mMap.get("cate");
    }

    /**
     * The cast needs an Integer; a missing key gives 0, while a Long or Double under task_count
     * would throw ClassCastException.
     */
    public int getTaskCount() {
        Integer count = (Integer) mMap.get("task_count");
        if (count == null) {
            return 0;
        }
        return count;
    }

    /**
     * Parses the value's text, so both 3 and "3" give 3; text that is not a whole number, such as
     * "3.5", throws inside the try, prints the trace and leaves 0.
     */
    public int getAdType() {
        int type = 0;
        try {
            Object obj = mMap.get("ad_type");
            if (obj != null) {
                Integer i = Integer.valueOf(obj.toString());
                if (i != null) {
                    type = i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    public int getTaskType() {
        Integer type = (Integer) mMap.get("task_type");
        if (type == null) {
            return 0;
        }
        return type;
    }

    public String getTaskId() {
        return (String) mMap.get("task_id");
    }

    public String getPkgName() {
        return (String) mMap.get("pack_name");
    }

    /**
     * Same cast rule as getTaskCount: an absent key gives 0, a non-Integer value throws.
     */
    public int getParam() {
        Integer p = (Integer) mMap.get("param");
        if (p == null) {
            return 0;
        }
        return p;
    }

    public int getTotalNumber() {
        Integer n = (Integer) mMap.get("total_number");
        if (n == null) {
            return 0;
        }
        return n;
    }

    public int getNumber() {
        Integer n = (Integer) mMap.get("number");
        if (n == null) {
            return 0;
        }
        return n;
    }
    public String getVersion() {
        return (String) mMap.get("ver");
    }
    public String getSize() {
        return (String) mMap.get("size");
    }

    public String getShareNumber() {
        return (String) mMap.get("share_number");
    }

    /**
     * A missing key becomes empty text before parsing; a null parse result is swapped for a new
     * empty list, so this never returns null.
     */
    public List<String> getThumbnails() {
        Object thumbnail = mMap.get("thumbnail");
        String thumbnails = "";
        if (thumbnail != null)
            thumbnails = thumbnail.toString();
        List<String> list = JSONUtils.fromJsonString(thumbnails, List.class);
        if(list == null) {
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * A missing key passes null to StringUtils.html2String, whose result is returned as is.
     */
    public String getDescription() {
        String d = (String) mMap.get("description");
        d = StringUtils.html2String(d);
        return d;
    }

    public String getMoney() {
        return (String) mMap.get("money");
    }
}
