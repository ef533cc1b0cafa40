/*
 * Holds two daily integer counters, day_free_count and day_count, behind plain getters and setters
 * that apply no checks. Each counter stays 0 until it is set.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class LimitInfo extends BaseResult {

    private int day_free_count;
    private int day_count;

    public int getDay_free_count() {
        return day_free_count;
    }

    public void setDay_free_count(int day_free_count) {
        this.day_free_count = day_free_count;
    }

    public int getDay_count() {
        return day_count;
    }

    public void setDay_count(int day_count) {
        this.day_count = day_count;
    }
}
