package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The room's bottom reward entry (new-user welfare): whether to open the reward dialog on entering, the
 * reward tabs (items) and the tab the entry points at (item), with its tip text and VIP state.
 */
public class RewardBtoomResult extends BaseResult {

    @SerializedName("is_show")
    private boolean isShow;

    private List<Item> items;

    private Item item;

    public boolean isShow() {
        return isShow;
    }

    public List<Item> getItems() {
        return items;
    }

    public Item getItem() {
        return item;
    }

    public static class Item implements Serializable {

        private int id;

        @SerializedName("is_show")
        private boolean isShow;

        private String text;

        @SerializedName("is_buy_vip")
        private boolean isBuyVip;

        @SerializedName("is_vip_sign")
        private boolean isVipSign;

        public int getId() {
            return id;
        }

        public boolean isShow() {
            return isShow;
        }

        public String getText() {
            return text;
        }

        public boolean isBuyVip() {
            return isBuyVip;
        }

        public boolean isVipSign() {
            return isVipSign;
        }
    }
}
