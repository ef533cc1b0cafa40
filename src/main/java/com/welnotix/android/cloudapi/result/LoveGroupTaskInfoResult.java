/*
 * Carries a user's love-group task progress. The response's "data" object becomes a Data instance
 * with level, intimacy readings, task status codes, an id and a timestamp. Callers reach it
 * through getmData, which returns null when the response has no "data" key. Status fields are
 * ints. task2_nofree_status packs flags as bits, so it is read with bit masks, not compared as a
 * whole number.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class LoveGroupTaskInfoResult extends BaseResult {
    /**
     * Accessor names keep the field's m prefix, so callers use getmData and setmData.
     */
    public Data getmData() {
        return mData;
    }

    public void setmData(Data mData) {
        this.mData = mData;
    }

    @SerializedName("data")
    private Data mData;
    public class Data{

        @SerializedName("level")
        private int level;
        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
        /**
         * 入会当日亲密度
         */
        @SerializedName("day_intimate_top")
        private float day_intimate_top;
        /**
         * 当天实时亲密度
         */
        @SerializedName("day_intimate")
        private float day_intimate;
        /**
         * day_intimate_top and day_intimate are paired getters over two float readings for the
         * join day and the current day.
         */
        public float getDay_intimate_top() {
            return day_intimate_top;
        }
        public void setDay_intimate_top(float day_intimate_top) {
            this.day_intimate_top = day_intimate_top;
        }

        public float getDay_intimate() {
            return day_intimate;
        }

        public void setDay_intimate(float day_intimate) {
            this.day_intimate = day_intimate;
        }

        /**
         * 任务5当前实时亲密度
         */
        @SerializedName("task5_process")
        private float task5_process;
        /**
         * 任务5前一天的亲密度
         */
        @SerializedName("task5_intimate_top")
        private float task5_intimate_top;
        /**
         * 昨日是否完成任务5的状态
         */
        @SerializedName("task5_finish_status")
        private int task5_finish_status;
        /**
         * The task5 group mixes types: process and intimate_top are floats, finish_status is an
         * int code.
         */
        public void setTask5_process(float task5_process) {
            this.task5_process = task5_process;
        }
        public float getTask5_process() {
            return task5_process;
        }

        public void setTask5_intimate_top(float task5_intimate_top) {
            this.task5_intimate_top = task5_intimate_top;
        }
        public float getTask5_intimate_top() {
            return task5_intimate_top;
        }

        public void setTask5_finish_status(int task5_finish_status) {
            this.task5_finish_status = task5_finish_status;
        }
        public int getTask5_finish_status() {
            return task5_finish_status;
        }

        /**
         * 亲密度
         */
        @SerializedName("intimate")
        private float intimate;
        /**
         * intimate is the plain intimacy float; intimate_top is its separate reading taken at the
         * join day's start.
         */
        public void setIntimate(float intimate) {
            this.intimate = intimate;
        }
        public float getIntimate() {
            return intimate;
        }

        /**
         * 入会当日0点是否做过任务4(私聊)
         */
        @SerializedName("task4_talk_status")
        private int task4_talk_status;
        /**
         * task4_talk_status is an int code, not a boolean, so it can hold more than two states.
         */
        public void setTask4_talk_status(int task4_talk_status) {
            this.task4_talk_status = task4_talk_status;
        }
        public int getTask4_talk_status() {
            return task4_talk_status;
        }

        /**
         * 入会当日0点的亲密度
         */
        @SerializedName("intimate_top")
        private float intimate_top;
        public void setIntimate_top(float intimate_top) {
            this.intimate_top = intimate_top;
        }
        public float getIntimate_top() {
            return intimate_top;
        }

        /**
         * 入会后是否送礼 bit1赠送普通礼物,bit2赠送甜蜜暴击
         */
        @SerializedName("task2_nofree_status")
        private int task2_nofree_status;
        /**
         * The setter replaces every flag at once. To add one gift flag, combine it with the
         * current value using bitwise OR, or the other bit is lost.
         */
        public void setTask2_nofree_status(int task2_nofree_status) {
            this.task2_nofree_status = task2_nofree_status;
        }
        public int getTask2_nofree_status() {
            return task2_nofree_status;
        }

        /**
         * _id is kept as a String, unlike the numeric ids elsewhere in this result.
         */
        @SerializedName("_id")
        private String _id;
        public void set_id(String _id) {
            this._id = _id;
        }
        public String get_id() {
            return _id;
        }

        /**
         * 任务1状态
         */
        @SerializedName("task1_into_room")
        private int task1_into_room;
        /**
         * task1_into_room is an int status code read from the key of the same name.
         */
        public void setTask1_into_room(int task1_into_room) {
            this.task1_into_room = task1_into_room;
        }
        public int getTask1_into_room() {
            return task1_into_room;
        }
        /**
         * timestamp is a long, unlike the float intimacy fields around it.
         */
        @SerializedName("timestamp")
        private long timestamp;
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
        public long getTimestamp() {
            return timestamp;
        }

    }
}
