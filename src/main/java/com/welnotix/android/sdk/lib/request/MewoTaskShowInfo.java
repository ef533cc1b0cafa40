/*
 * Wraps the task home response in a single Data object whose fields Gson fills from the snake_case
 * keys named in @SerializedName. When no Data was parsed, getData() stores and returns an empty
 * one. Callers then read zero counts, false and null strings instead of hitting a null Data.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Message;

import java.io.Serializable;
import java.util.List;

/**
 * 喵币任务首页信息
 */
public class MewoTaskShowInfo extends BaseResult {
    private Data data;

    public Data getData() {
        // The created Data is kept, so later getData calls and any setters applied to it act on
        // the same instance.
        if (this.data == null) {
            this.data = new Data();
        }
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private List awards;
        /**
         * Its type is Message.MeowTaskData from the cloud API data package, so the tip shares that
         * class's shape.
         */
        @SerializedName("task_tip")
        private Message.MeowTaskData taskTip;

        @SerializedName("un_receive_meow_count")
        private int unReceiveMeowCount;

        @SerializedName("un_receive_real_reward_count")
        private int unReceiveRealRewardCount;

        /**
         * The key un_receive_task maps to the field unReveiveTask, and its accessors keep that
         * spelling: isUnReveiveTask and setUnReveiveTask.
         */
        @SerializedName("un_receive_task")
        private boolean unReveiveTask;

        @SerializedName("user_type")
        private String userType;

        public Message.MeowTaskData getTaskTip() {
            return this.taskTip;
        }

        public void setTaskTip(Message.MeowTaskData taskTip) {
            this.taskTip = taskTip;
        }

        public int getUnReceiveMeowCount() {
            return this.unReceiveMeowCount;
        }

        public void setUnReceiveMeowCount(int unReceiveMeowCount) {
            this.unReceiveMeowCount = unReceiveMeowCount;
        }

        public int getUnReceiveRealRewardCount() {
            return this.unReceiveRealRewardCount;
        }

        public void setUnReceiveRealRewardCount(int unReceiveRealRewardCount) {
            this.unReceiveRealRewardCount = unReceiveRealRewardCount;
        }

        public String getUserType() {
            return this.userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public boolean isUnReveiveTask() {
            return this.unReveiveTask;
        }

        public void setUnReveiveTask(boolean unReveiveTask) {
            this.unReveiveTask = unReveiveTask;
        }

    }
}
