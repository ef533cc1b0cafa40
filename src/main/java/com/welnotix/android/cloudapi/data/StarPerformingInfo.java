package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so any field added here must also be serializable. status uses the 0/1/2 codes
 * below.
 */
public class StarPerformingInfo implements Serializable {
    @SerializedName("invalid_count")
    public int invalidCount; // 无效次数
    @SerializedName("valid_count")
    public int validCount; // 有效次数
    public int status; // 资格状态: 0-无资格 1-审核中 2-有资格
    public int total; // 总场次
    public int remain; // 剩余场次
    public String type; // 弹窗类型
    public String types; // 类型
}
