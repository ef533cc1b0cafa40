/*
 * Carries recharge and spending figures and limits, read from underscored JSON keys into public
 * fields that have no accessors. The daily cost limit arrives as a list of integers, while every
 * other value is a single int.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChargeWarningData implements Serializable {
    @SerializedName("charge_daily_limit")
    public int chargeDailyLimit;
    @SerializedName("charge_month_cny")
    public int chargeMonthCny;
    @SerializedName("cost_daily_cny")
    public int costDailyCny;
    @SerializedName("charge_month_limit")
    public int chargeMonthLimit;
    @SerializedName("current_cost_daily_cny")
    public int currentCostDailyCny;
    /**
     * Is a list rather than an int, and stays null when the key is absent.
     */
    @SerializedName("cost_daily_limit")
    public List<Integer> costDailyLimit;
}
