/*
 * Single-item result built on DataItemResult, with Data as the item type, plus client-side fields.
 * These are a mode string that starts as PK_MODE and can be switched to FREEDOM_MODE, a
 * subHelperType starting at 0, and the parsed emergency_info block. Data implements
 * GiftUserInterface by mapping pic_url, nick_name and star_id onto it. Its seat, checked and host
 * members return constants and its setters do nothing. toString on both the result and Data
 * renders JSON through JSONUtils.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.GiftUserInterface;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;

public class LianMaiInviteResult extends DataItemResult<LianMaiInviteResult.Data> {

    private static final long serialVersionUID = 3805223337923005402L;

    /**
     * The two mode values, meant to be compared with getmLianmaiMode by string equality.
     */
    public static final String PK_MODE = "pk";
    public static final String FREEDOM_MODE = "freedom";

    private String mLianmaiMode = PK_MODE;

    public void setmLianmaiMode(String mLianmaiMode) {
        this.mLianmaiMode = mLianmaiMode;
    }

    public String getmLianmaiMode() {
        return mLianmaiMode;
    }

    /**
     * Null when the response has no emergency_info object.
     */
    @SerializedName("emergency_info")
    private DeheadInfo emergency_info;

    public DeheadInfo getEmergency_info() {
        return emergency_info;
    }

    /**
     * Fields are unannotated, so JSON keys must match the field names exactly, such as "starId1"
     * and "fall_behind". There are no setters, so values come only from parsing.
     */
    public static class DeheadInfo{

        private String starId1;
        private String starId2;
        private long fall_behind;
        private String score_for_cancel;
        private int surplus;

        public String getStarId1() {
            return starId1;
        }

        public String getStarId2() {
            return starId2;
        }

        public long getFall_behind() {
            return fall_behind;
        }

        public int getSurplus() {
            return surplus;
        }

    }

    /**
     * One invite, and also a gift target through GiftUserInterface.
     */
    public static class Data implements Serializable, GiftUserInterface {

        public int getTiming_pk_total() {
            return timing_pk_total;
        }

        public void setTiming_pk_total(int timing_pk_total) {
            this.timing_pk_total = timing_pk_total;
        }

        /**
         * Reads 0 when absent.
         */
        @SerializedName("invite_id")
        private long invite_id;

        @SerializedName("timing_pk_total")
        private int timing_pk_total;

        public String getLian_mai_id() {
            return lian_mai_id;
        }

        public void setLian_mai_id(String lian_mai_id) {
            this.lian_mai_id = lian_mai_id;
        }

        @SerializedName("lian_mai_id")
        private String lian_mai_id;

        public long getInvite_id() {
            return invite_id;
        }

        public void setInvite_id(long invite_id) {
            this.invite_id = invite_id;
        }

        @SerializedName("star_id")
        private long star_id;

        @SerializedName("pic_url")
        private String pic_url;

        @SerializedName("nick_name")
        private String nick_name;

        public long getStar_id() {
            return star_id;
        }

        public void setStar_id(long star_id) {
            this.star_id = star_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @SerializedName("status")
        private int status;

        public long getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(long updated_at) {
            this.updated_at = updated_at;
        }

        /**
         * Long value. The unit is not given in this class.
         */
        @SerializedName("updated_at")
        private long updated_at;

        @Override
        public String toString() {
            return JSONUtils.toJsonString(this);
        }

        /**
         * Returns the same pic_url as getPic_url, so the gift UI and the invite view share one
         * value.
         */
        @Override
        public String getGiftUserPicUrl() {
            return this.pic_url;
        }

        @Override
        public String getGiftUserNickName() {
            return nick_name;
        }

        /**
         * Always 0, and setGiftSeat discards its argument, so the seat read back never changes.
         */
        @Override
        public int getGiftSeat() {
            return 0;
        }

        @Override
        public void setGiftSeat(int giftSeat) {
        }

        /**
         * Always false, and setChecked stores nothing, so a checked state cannot be kept on this
         * object.
         */
        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public void setChecked(boolean isChecked) {
        }

        /**
         * Always reports this user as not the host.
         */
        @Override
        public boolean isHost() {
            return false;
        }

        /**
         * The gift recipient id is star_id. It is 0 when star_id was absent.
         */
        @Override
        public long getGiftUserId() {
            return star_id;
        }

    }

    public int getSubHelperType() {
        return subHelperType;
    }

    public void setSubHelperType(int subHelperType) {
        this.subHelperType = subHelperType;
    }

    /**
     * Unannotated client-side value that starts at 0 unless set.
     */
    private int subHelperType = 0;

    /**
     * Serializes the whole result, including the mode, subHelperType and nested data, through
     * JSONUtils.
     */
    @Override
    public String toString() {
        return JSONUtils.toJsonString(this);
    }
}
