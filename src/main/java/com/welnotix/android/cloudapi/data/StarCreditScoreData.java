/*
 * Holds the credit-score state for a star as parsed from JSON by Gson through the SerializedName
 * keys: the limit flags, the ban type and unban time, the score, the log lines and the popup title
 * and description texts for the broadcast and queue limits. The class has only public fields and
 * no logic, so callers read and write the values directly.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StarCreditScoreData {
    @SerializedName("chat_limit")
    public boolean chatLimit; // 公聊禁止
    @SerializedName("live_limit")
    public boolean liveLimit; // 开播限制
    @SerializedName("join_line_limit")
    public boolean joinLineLimit; // 排麦限制
    @SerializedName("live_limit_type")
    public int liveLimitType; // 禁播类型 0: 限制开播半天, 1: 限制开播一天, 2: 限制开播两天, 3: 限制开播三天
    @SerializedName("unban_time")
    public String unbanTime; // 解禁时间
    @SerializedName("unban_timestamp")
    public long unbanTimestamp; // 解禁时间时间戳
    @SerializedName("credit_score")
    public int creditScore; // 信誉积分
    @SerializedName("live_limit_logs")
    public List<String> liveLimitLogs; // 开播限制记录
    @SerializedName("fun_limit")
    public boolean funLimit; // 上榜限制
    @SerializedName("live_limit_title")
    public String liveLimitTitle; // 开播限制弹窗标题
    @SerializedName("live_limit_desc")
    public String liveLimitDesc; // 开播限制描述
    @SerializedName("join_line_limit_count")
    public int joinLineLimitCount; // 排麦限制次数
    @SerializedName("join_line_limit_title")
    public String joinLineLimitTitle; // 排麦限制弹窗标题
    @SerializedName("join_line_limit_desc")
    public String joinLineLimitDesc; // 排麦限制描述
}
