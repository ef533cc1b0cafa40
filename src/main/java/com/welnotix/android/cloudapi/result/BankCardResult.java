/*
 * Wraps the list of cards with two account-level values, same_person and a bank_user_name,
 * alongside each card's own bank_user_name. Every value is read by field name. The nested
 * ItemsBean holds one card: its number, bank, holder, remaining quota and whether it may be
 * deleted.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The bank cards a star has set for cashing out, and whether the card holder is the star.
 */
public class BankCardResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * This starts as an empty list, so getItems returns an empty list rather than null when
     * nothing has been set.
     */
    private List<ItemsBean> items = new ArrayList<>();
    private boolean same_person;
    private String bank_user_name;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public boolean isSame_person() {
        return same_person;
    }

    public void setSame_person(boolean same_person) {
        this.same_person = same_person;
    }

    public String getBank_user_name() {
        return bank_user_name;
    }

    public void setBank_user_name(String bank_user_name) {
        this.bank_user_name = bank_user_name;
    }

    /**
     * A card is Serializable, with its own serialVersionUID, so it can be written along with
     * anything that holds it under Java serialization.
     */
    public static class ItemsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String data_id;
        private String bank_card_no;
        private String bank_name;
        private String bank_user_name;
        /** The card's withdrawal quota left this month. */
        private String balance;
        /** Whether the user may remove the card. */
        private boolean can_delete;

        public String getData_id() {
            return data_id;
        }

        public void setData_id(String data_id) {
            this.data_id = data_id;
        }

        public String getBank_card_no() {
            return bank_card_no;
        }

        public void setBank_card_no(String bank_card_no) {
            this.bank_card_no = bank_card_no;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getBank_user_name() {
            return bank_user_name;
        }

        public void setBank_user_name(String bank_user_name) {
            this.bank_user_name = bank_user_name;
        }

        /**
         * balance is kept as the text that was sent, not as a number. balance and can_delete have
         * no setters, so only the parsed response fills them.
         */
        public String getBalance() {
            return balance;
        }

        public boolean isCan_delete() {
            return can_delete;
        }

    }

}
