/*
 * Holds one idle user entry in public fields that Gson binds by field name, except userType, which
 * is read from "user_type".
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 公屏闲置用户数据
 */

public class IdleUserData implements Serializable {
    public String id;
    public String content;
    public String uid;
    public String pic;
    public String nickname;
    public long   timestamp;
    public int    status;
    @SerializedName("user_type")
    public int    userType;
}
