/*
 * Carries a free-gift query response: a list of per-gift entries and a new-user flag, both filled
 * by Gson from the annotated keys. getItems never returns null. If the "items" key was missing,
 * its first call creates an empty list and stores it, so anything added through the returned list
 * stays in this result.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FreeGiftQueryResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = -9209885794818651022L;

    @SerializedName("items")
    private List<Items> items;
    
    @SerializedName("is_new_user")
    private boolean is_new_user;

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public List<Items> getItems() {
        if (items == null) {
            items = new ArrayList<FreeGiftQueryResult.Items>();
        }
        return items;
    }
    
    public boolean isIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(boolean is_new_user) {
        this.is_new_user = is_new_user;
    }

    /**
     * A non-static inner class, so each Items holds a reference to an enclosing
     * FreeGiftQueryResult. gift_id, bao_xiang_id, status and gift_num are all ints and are 0 when
     * their keys are absent.
     */
    public class Items {

        @SerializedName("gift_id")
        private int gift_id;

        @SerializedName("bao_xiang_id")
        private int bao_xiang_id;

        @SerializedName("status")
        private int status;

        @SerializedName("gift_num")
        private int gift_num;

        public void setGift_id(int gift_id) {
            this.gift_id = gift_id;
        }


        public int getGift_id() {
            return gift_id;
        }


        public void setBao_xiang_id(int bao_xiang_id) {
            this.bao_xiang_id = bao_xiang_id;
        }


        public int getBao_xiang_id() {
            return bao_xiang_id;
        }


        public void setStatus(int status) {
            this.status = status;
        }


        public int getStatus() {
            return status;
        }


        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }


        public int getGift_num() {
            return gift_num;
        }

    }

}
