package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

/**
 * The "memoryThreshold" setting: heap use in percent above which memory counts as low (max) and
 * below which it is safe again (min), and the free storage share in percent below which storage
 * counts as low.
 */
public class MemoryThresholdData {

    @SerializedName("max")
    private float max = 80f;

    @SerializedName("min")
    private float min = 60f;

    @SerializedName("sdcardFreePrecent")
    private float sdcardFreePrecent = 10f;

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getSdcardFreePrecent() {
        return sdcardFreePrecent;
    }

    @Override
    public String toString() {
        return "MemoryThresholdData(max=" + max + ", min=" + min + ", sdcardFreePrecent=" + sdcardFreePrecent + ")";
    }
}
