/*
 * Reads a task's awards from the response key items into Items entries, each with a type string,
 * an int id and a count read from the key num.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * What a finished task awarded: each item's type (GIFT, EXP, VIP, EQUIP_FRAGMENT), its id and count.
 */
public class TaskAwardResult extends BaseResult {

    @SerializedName("items")
    private List<Items> items;

    /**
     * Returns a new empty list when the key was missing, so callers can loop without a null check;
     * entries added to that fresh list are not kept.
     */
    public List<Items> getItems() {
        return items == null ? new ArrayList<Items>() : items;
    }

    public static class Items {

        @SerializedName("type")
        private String type;

        @SerializedName("id")
        private int id;

        @SerializedName("num")
        private int num;

        public String getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public int getNum() {
            return num;
        }
    }
}
