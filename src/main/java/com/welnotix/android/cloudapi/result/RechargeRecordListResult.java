/*
 * Each recharge is a Data entry of the generic list result, and isSuccess reads the outcome from
 * the inherited code.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

/**
 * A page of the user's recharges: when, how many coins, through which channel.
 */
public class RechargeRecordListResult extends DataListResult<RechargeRecordListResult.Data> {

    private static final long serialVersionUID = 1L;

    /**
     * True only when the inherited code equals 1. Any other value, 0 included, reads as failure,
     * whatever the list holds.
     */
    public boolean isSuccess() {
        return getCode() == 1;
    }
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * timestamp is kept as the string the server sends, not as a number, so sorting or
         * formatting must parse it first.
         */
        private String timestamp;
        private String via;
        private long coin;
        private String data;

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getVia() {
            return via;
        }

        public void setVia(String via) {
            this.via = via;
        }

        public long getCoin() {
            return coin;
        }

        public void setCoin(long coin) {
            this.coin = coin;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

    }

}
