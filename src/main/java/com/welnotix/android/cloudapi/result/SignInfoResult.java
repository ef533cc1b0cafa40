/*
 * Holds values read under the keys current_days, qiandao_days, already_qiandao, need_reset and
 * double_reward. Only double_reward has a setter; the other fields have getters alone here and
 * keep 0 or false when their keys are missing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * 签到信息
 */
public class SignInfoResult extends BaseResult {
    private static final long serialVersionUID = -4835016417029271033L;

    public boolean isDouble_reward() {
        return double_reward;
    }

    public void setDouble_reward(boolean double_reward) {
        this.double_reward = double_reward;
    }

    public int getCurrentDays() {
        return currentDays;
    }

    public int getQiandaoDays() {
        return qiandaoDays;
    }

    public boolean isAlreadyQiandao() {
        return alreadyQiandao;
    }

    public boolean isNeedReset() {
        return needReset;
    }

    @SerializedName("current_days")
    private int currentDays;

    @SerializedName("qiandao_days")
    private int qiandaoDays;

    @SerializedName("already_qiandao")
    private boolean alreadyQiandao;

    @SerializedName("need_reset")
    private boolean needReset;

    @SerializedName("double_reward")
    private boolean double_reward;

}
