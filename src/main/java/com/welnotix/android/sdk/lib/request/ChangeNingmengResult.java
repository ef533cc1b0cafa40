package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers to change cash (yuan) into lemons: each offer's amount, the lemons it gives and how
 * many are left.
 */
public class ChangeNingmengResult extends BaseResult {

    @SerializedName("items")
    private List<Items> items;

    public List<Items> getItems() {
        return items == null ? new ArrayList<Items>() : items;
    }

    public static class Items {

        private int amount;
        private long lemon;
        private int remaining;

        public int getAmount() {
            return amount;
        }

        public long getLemon() {
            return lemon;
        }

        public int getRemaining() {
            return remaining;
        }
    }
}
