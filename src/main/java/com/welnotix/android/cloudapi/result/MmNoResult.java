package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The accounts bound to a phone: each with its number (uid) and its masked phone; key signs the choice.
 */
public class MmNoResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public static class Item implements Serializable {

        private static final long serialVersionUID = 1L;

        private long uid;
        private String hidden_mobile;
        private String key;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getHidden_mobile() {
            return hidden_mobile;
        }

        public void setHidden_mobile(String hidden_mobile) {
            this.hidden_mobile = hidden_mobile;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

    }

}
