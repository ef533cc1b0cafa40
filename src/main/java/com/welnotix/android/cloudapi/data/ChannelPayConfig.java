/*
 * Holds per-channel recharge tier settings as a list of entries. Each entry has a channel, an
 * amount, and two display switches that start as true. getPayDetailList replaces a null list with
 * an empty one and stores it, so repeated calls share one list.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 每个渠道单独控制充值档位的配置
 */
public class ChannelPayConfig implements Serializable {

    /**
     * The field is named list, while its accessors say payDetailList. Any name-based mapping
     * therefore uses list.
     */
    private List<PayDetail> list;

    public List<PayDetail> getPayDetailList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setPayDetailList(List<PayDetail> list) {
        this.list = list;
    }

    public static class PayDetail implements Serializable{
        private String channel;
        /**
         * Stored as a double, so amounts carry binary floating-point rounding. For example, 0.1 is
         * not held exactly.
         */
        private double money;
        /**
         * 是否显示首次充值
         */
        private boolean showFirstPay = true;

        /**
         * 是否显示自定义充值的开关
         */
        private boolean showCustomMoney = true;

        public boolean isShowCustomMoney() {
            return showCustomMoney;
        }

        public void setShowCustomMoney(boolean showCustomMoney) {
            this.showCustomMoney = showCustomMoney;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public boolean isShowFirstPay() {
            return showFirstPay;
        }

        public void setShowFirstPay(boolean showFirstPay) {
            this.showFirstPay = showFirstPay;
        }
    }
}
