/*
 * Carries cache quota and signing details for a live broadcast: a nullable quota, a sign flag with
 * its message and URL, fee and tip texts, an accumulated amount and a free allowance. Gson maps
 * the annotated fields from snake_case keys, and maps quota, amount and free from keys that match
 * their field names.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * 直播缓存信息数据结果
 */
public class LiveCacheInfoResult extends BaseResult {
    /**
     * quota is a boxed Integer, so this returns null when the key was absent or null. Assigning
     * the result to an int unboxes it and throws NullPointerException in that case.
     */
    public Integer getQuota() {
        return quota;
    }

    public void setQuota(Integer quota) {
        this.quota = quota;
    }

    private Integer quota;//本次直播有效的缓存配额
    @SerializedName("sign_status")
    private boolean signStatus;
    @SerializedName("sign_url")
    private String signUrl; //获取收费计划url(获取流量包信息url)
    @SerializedName("sign_message")
    private String signMessage;
    @SerializedName("fee_desc")
    private String feeDesc; //收费描述(主播套餐内容)
    @SerializedName("tip_message")
    private String tipMessage;//提醒信息(未开通加速业务时提醒信息)
    private long amount;//累积缓存直播配额
    /**
     * Held as a float, unlike the integer quota and long amount, so fractional values from the
     * response are kept.
     */
    private float free;//可用免费额度(主播等待时间) 主播免费资格

    public boolean isSignStatus() {
        return signStatus;
    }

    public void setSignStatus(boolean signStatus) {
        this.signStatus = signStatus;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public String getSignMessage() {
        return signMessage;
    }

    public void setSignMessage(String signMessage) {
        this.signMessage = signMessage;
    }

    public String getFeeDesc() {
        return feeDesc;
    }

    public void setFeeDesc(String feeDesc) {
        this.feeDesc = feeDesc;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public float getFree() {
        return free;
    }

    public void setFree(float free) {
        this.free = free;
    }
}
