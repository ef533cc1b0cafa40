/*
 * Holds one group record parsed by Gson from the data object of a response. Its status, name and
 * description can also be read through null-guarded shortcuts on the outer result, so callers that
 * need only those three values can skip checking whether data was present.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class StarLoveGroupResult extends BaseResult {

    /**
     * Stays null when the response has no data key, which is the case the three shortcut getters
     * below guard against.
     */
    @SerializedName("data")
    private Data mData;

    /**
     * Numeric keys missing from the JSON keep Java's default of 0, and missing string keys stay
     * null.
     */
    public static class Data implements Serializable{
        @SerializedName("_id")
        private int _id;
        @SerializedName("star_id")
        private int star_id;
        @SerializedName("group_name")
        private String group_name;
        @SerializedName("group_des")
        private String group_des;
        @SerializedName("status")
        private int status;
        @SerializedName("member_count")
        private int member_count;
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("rank")
        private String rank;
        @SerializedName("star_name")
        private String star_name;

        public void set_id(int i) {
            _id = i;
        }

        public int get_id() {
            return _id;
        }

        public void setStar_id(int star_id) {
            this.star_id = star_id;
        }

        public int getStar_id() {
            return star_id;
        }

        public void setStar_name(String star_name) {
            this.star_name = star_name;
        }

        public String getStar_name() {
            return star_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_des(String group_des) {
            this.group_des = group_des;
        }

        public String getGroup_des() {
            return group_des;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setMember_count(int member_count) {
            this.member_count = member_count;
        }

        public int getMember_count() {
            return member_count;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getRank() {
            return rank;
        }
    }

    /**
     * Returns -1 instead of 0 when data is absent, so a missing record can be told apart from a
     * status that really is 0.
     */
    public  int getStatus(){
        return mData == null ? -1 : mData.getStatus();
    }

    /**
     * The empty-string fallback covers only a missing data object; if data exists but group_name
     * is absent, the result is null.
     */
    public String getGroupName(){
        return mData == null ? "" : mData.getGroup_name();
    }

    public String getGroupDesc(){
        return mData == null ? "" : mData.getGroup_des();
    }
}
