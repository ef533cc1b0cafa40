/*
 * Each ranking row is a Data entry in the list that the generic list result carries. Gson fills it
 * from one JSON object, and the setters let a caller build or change rows after that. A row joins
 * the user's identity (id, nick_name, pic), the coins spent, the finance, VIP and family badges
 * and the broker with the row's ranking (expenseType) and place (spendRank).
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.Finance;
import java.io.Serializable;

/**
 * A room's spending ranking: who spent what, in which ranking (expense type), and at which place.
 */
public class RankSpendResult extends DataListResult<RankSpendResult.Data> {

    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private long id;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("pic")
        private String picUrl;
        @SerializedName("coin_spend")
        private long coinSpend;
        /**
         * cont and other are read under their own names and kept as given; nothing here derives
         * them from the other fields.
         */
        private long cont;
        private String other;
        private Finance finance;
        /**
         * Gson's enum reading turns vip_type into a VipType constant. A value that matches no
         * constant leaves null, so a caller can see a null vipType beside the raw vip number.
         */
        @SerializedName("vip_type")
        private VipType vipType;
        private int vip;
        private int type;
        private Family family;
        private Broker broker;
        /**
         * expenseType, spendRank and showType carry no serialized name. Under Gson's default
         * naming their keys are exactly these camel-case names, unlike the snake-case keys above.
         */
        private ExpenseType expenseType;
        private int spendRank;
        private int showType;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public long getCoinSpend() {
            return coinSpend;
        }

        public void setCoinSpend(long coinSpend) {
            this.coinSpend = coinSpend;
        }

        public long getCont() {
            return cont;
        }

        public void setCont(long cont) {
            this.cont = cont;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public Finance getFinance() {
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        public VipType getVipType() {
            return vipType;
        }

        public void setVipType(VipType vipType) {
            this.vipType = vipType;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Family getFamily() {
            return family;
        }

        public void setFamily(Family family) {
            this.family = family;
        }

        public Broker getBroker() {
            return broker;
        }

        public void setBroker(Broker broker) {
            this.broker = broker;
        }

        public ExpenseType getExpenseType() {
            return expenseType;
        }

        public void setExpenseType(ExpenseType expenseType) {
            this.expenseType = expenseType;
        }

        /**
         * Returns 0 when the key was absent, because Gson leaves the int at its default.
         */
        public int getSpendRank() {
            return spendRank;
        }

        public void setSpendRank(int spendRank) {
            this.spendRank = spendRank;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

    }

}
