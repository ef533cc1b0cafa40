/*
 * Holds a star's live heat data: the rank position, the heat value, and newX, filled from the JSON
 * key "new" because "new" is a Java keyword and cannot be a field name.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

/**
 * @Description 根据id实时获取明星的热度
 */
public class StarHeatRankResult extends BaseResult{
    /**明星热度*/
    @SerializedName("new")
    private int newX;
    /**热度榜位置*/
    private int bigr;
    /**热度值*/
    private int heat;

    public int getNewX() {
        return newX;
    }

    public void setNewX(int newX) {
        this.newX = newX;
    }

    public int getBigr() {
        return bigr;
    }

    public void setBigr(int bigr) {
        this.bigr = bigr;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }
}
