/*
 * Gson response type whose "data" object describes one user's entry in an intimacy group. Data
 * binds each JSON key through @SerializedName to a field with a plain getter and setter, and no
 * field is derived or checked.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

/**
 * 用户亲密团
 */
public class UserLoveGroupResult extends BaseResult{

    @SerializedName("data")
    private Data mData;

    public Data getmData() {
        return mData;
    }

    public void setmData(Data mData) {
        this.mData = mData;
    }



    /**
     * Serializable for Java serialization; keys missing from the JSON leave Java defaults, 0 for
     * the numbers and null for _id.
     */
    public static class Data implements Serializable {
        /**
         * _id is a String while user_id and group_id are int, so Gson expects JSON numbers for
         * those two and accepts any string here.
         */
        @SerializedName("_id")
        private String _id;

        @SerializedName("user_id")
        private int user_id;
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("level")
        private int level;
        /**
         * Held as a float, so fractional values from the JSON are kept rather than truncated.
         */
        @SerializedName("intimate")
        private float intimate;
        @SerializedName("group_id")
        private int group_id;

        public void set_id(String _id) {
            this._id = _id;
        }

        public String get_id() {
            return _id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setIntimate(float intimate) {
            this.intimate = intimate;
        }

        public float getIntimate() {
            return intimate;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public int getGroup_id() {
            return group_id;
        }

    }
}
