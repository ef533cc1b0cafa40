/*
 * Adds an items list of GiftItem entries to the DataListResult base. getGiftList stores an empty
 * list in place of null, so it never returns null. Each GiftItem carries a type, car and gift ids
 * and several amounts, and getValueStr picks one amount as text.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignGiftResult extends DataListResult<RankGroupResult.Data> {

    private static final long serialVersionUID = 3644095866804027620L;

    public List<GiftItem> getGiftList() {
        if (mGiftList == null) {
            mGiftList = new ArrayList<SignGiftResult.GiftItem>();
        }
        return mGiftList;
    }

    @SerializedName("items")
    private List<GiftItem> mGiftList;


    /**
     * Inner, not static, class, so creating one in code needs an enclosing SignGiftResult
     * instance.
     */
    public class GiftItem implements Serializable {

        private static final long serialVersionUID = 3576404129946516246L;

        public String getType() {
            return type;
        }

        public int getCarId() {
            return car_id;
        }

        public int getGiftId() {
            return gift_id;
        }

        public int getExp() {
            return exp;
        }

        public int getQty() {
            return qty;
        }

        public int getDays() {
            return days;
        }

        public float getMoney() {
            return money;
        }

        /**
         * Checks exp, qty, days and money in that order and keeps the last positive one, so a
         * later field wins: exp 10 and days 3 give "3". Money 5 gives "5.0", because float
         * concatenation keeps the decimal. With none positive it returns an empty string.
         */
        public String getValueStr() {
            String valueStr = "";
            if (exp > 0) {
                valueStr = exp + "";
            }

            if (qty > 0) {
                valueStr = qty + "";
            }

            if (days > 0) {
                valueStr = days + "";
            }

            if (money > 0) {
                valueStr = money + "";
            }

            return valueStr;
        }

        @SerializedName("type")
        private String type;

        @SerializedName("car_id")
        private int car_id;

        @SerializedName("gift_id")
        private int gift_id;

        @SerializedName("exp")
        private int exp;

        @SerializedName("qty")
        private int qty;

        @SerializedName("days")
        private int days;

        @SerializedName("money")
        private float money;

    }


}
