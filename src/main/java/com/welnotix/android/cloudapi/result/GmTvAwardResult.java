/*
 * Holds an award response made of a type string, a count and a list of per-user entries, each with
 * an id, a nickname and a nested block of coin and bean counters. Callers read the entries from
 * getItems. Each entry's getFinance returns a zeroed counter block when no finance data was set,
 * so callers can read the four counters directly.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class GmTvAwardResult extends BaseResult {

    private String award_type;
    private int award_num;
    private List<ItemsBean> items;

    public String getAward_type() {
        return award_type;
    }

    public void setAward_type(String award_type) {
        this.award_type = award_type;
    }

    public int getAward_num() {
        return award_num;
    }

    public void setAward_num(int award_num) {
        this.award_num = award_num;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private int user_id;
        private String nick_name;
        private FinanceBean finance;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        /**
         * When finance is null, this builds a FinanceBean with all four counters at zero and
         * stores it. Later calls then return that same instance, and changes made through it
         * persist. After setFinance(null), the next call builds a fresh zeroed block.
         */
        public FinanceBean getFinance() {
            if (finance == null) {
                finance = new FinanceBean();
                finance.setBean_count(0);
                finance.setBean_count_total(0);
                finance.setCoin_count(0);
                finance.setCoin_spend_total(0);
            }
            return finance;
        }

        public void setFinance(FinanceBean finance) {
            this.finance = finance;
        }

        public static class FinanceBean {

            /**
             * coin_count is a long while the other three counters are int, so only the coin
             * balance can hold values above 2,147,483,647.
             */
            private long coin_count;
            private int coin_spend_total;
            private int bean_count;
            private int bean_count_total;

            public long getCoin_count() {
                return coin_count;
            }

            public void setCoin_count(long coin_count) {
                this.coin_count = coin_count;
            }

            public int getCoin_spend_total() {
                return coin_spend_total;
            }

            public void setCoin_spend_total(int coin_spend_total) {
                this.coin_spend_total = coin_spend_total;
            }

            public int getBean_count() {
                return bean_count;
            }

            public void setBean_count(int bean_count) {
                this.bean_count = bean_count;
            }

            public int getBean_count_total() {
                return bean_count_total;
            }

            public void setBean_count_total(int bean_count_total) {
                this.bean_count_total = bean_count_total;
            }
        }
    }
}
