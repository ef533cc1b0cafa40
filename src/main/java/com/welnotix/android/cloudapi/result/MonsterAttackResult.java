/*
 * Result holding a list of per-hit outcomes, each with a damage amount and miss and crit flags;
 * the list getter never returns null.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class MonsterAttackResult extends BaseResult {

    private List<ItemsBean> items;

    /**
     * Replaces a missing list with an empty ArrayList and keeps it, so later calls return that
     * same instance and additions to it persist.
     */
    public List<ItemsBean> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Null is accepted; the next getItems call swaps in a fresh empty list.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private int damage;
        private boolean miss;
        private boolean crit;

        public int getDamage() {
            return damage;
        }

        public void setDamage(int damage) {
            this.damage = damage;
        }

        public boolean isMiss() {
            return miss;
        }

        public void setMiss(boolean miss) {
            this.miss = miss;
        }

        public boolean isCrit() {
            return crit;
        }

        public void setCrit(boolean crit) {
            this.crit = crit;
        }
    }
}
