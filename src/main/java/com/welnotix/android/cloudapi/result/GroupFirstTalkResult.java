/*
 * Holds a response made of an action string and a nested Data_d block with a level, an intimacy
 * value, a user id, a code and a task column. Data_d is a non-static inner class, so building one
 * by hand needs an enclosing instance, as in outer.new Data_d(). Gson matches JSON keys by exact
 * case.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class GroupFirstTalkResult extends BaseResult{

    @SerializedName("action")
    private String action;

    /**
     * The JSON key is "Data_d" with a capital D, and it must match exactly for mData to be filled.
     */
    @SerializedName("Data_d")
    private Data_d mData;

    public Data_d getmData() {
        return mData;
    }

    public void setmData(Data_d mData) {
        this.mData = mData;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public class Data_d {
        private int level;
        @SerializedName("intimate")
        private float intimate;
        @SerializedName("user_id")
        private String user_id;
        @SerializedName("code")
        private int code;
        @SerializedName("task_col")
        private String task_col;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public float getIntimate() {
            return intimate;
        }

        public void setIntimate(float intimate) {
            this.intimate = intimate;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setTask_col(String task_col) {
            this.task_col = task_col;
        }

        public String getTask_col() {
            return task_col;
        }
    }
}
