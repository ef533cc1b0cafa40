/*
 * Extends the paged list of CashRecordData records with the account-level cash-out figures that
 * arrive with them: quota and amount, a fee description and tip text, and the signing state with
 * its message and link. Each field has a plain getter and setter and nothing is computed, so
 * callers see exactly what the server sent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.CashRecordData;
import java.io.Serializable;

/**
 * A star's cash-out page: the records (exchanges, applications) and the limits and signing state of
 * cashing out.
 */
public class CashRecordResult extends DataListResult<CashRecordData> {

    /**
     * Fixed so that instances serialized earlier stay readable after compatible class changes;
     * changing it makes those instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * quota and amount have no annotation, so they bind to JSON keys of exactly those names.
     */
    private long quota;
    private long amount;
    @SerializedName("fee_desc")
    private String feeDesc;
    @SerializedName("tip_message")
    private String tipMessage;
    /**
     * A response without sign_status leaves this false, the primitive default.
     */
    @SerializedName("sign_status")
    private boolean signStatus;
    @SerializedName("sign_message")
    private String signMessage;
    @SerializedName("sign_url")
    private String signUrl;
    /**
     * Kept as the text that was sent; nothing here parses it.
     */
    @SerializedName("hex_time_stamp")
    private String hexTimeStamp;

    public long getQuota() {
        return quota;
    }

    public void setQuota(long quota) {
        this.quota = quota;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getFeeDesc() {
        return feeDesc;
    }

    public void setFeeDesc(String feeDesc) {
        this.feeDesc = feeDesc;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public boolean isSignStatus() {
        return signStatus;
    }

    public void setSignStatus(boolean signStatus) {
        this.signStatus = signStatus;
    }

    public String getSignMessage() {
        return signMessage;
    }

    public void setSignMessage(String signMessage) {
        this.signMessage = signMessage;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public String getHexTimeStamp() {
        return hexTimeStamp;
    }

    public void setHexTimeStamp(String hexTimeStamp) {
        this.hexTimeStamp = hexTimeStamp;
    }

    /**
     * One record holding an id, amount, status, via and timestamp, each read by field name.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private long amount;
        private int status;
        private String via;
        private long timestamp;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getVia() {
            return via;
        }

        public void setVia(String via) {
            this.via = via;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

    }

}
