/*
 * Holds a decoded list of PK session entries: the response's list sits in data, and each DataBean
 * carries one entry's fields through plain getters and setters. The class adds no logic beyond
 * BaseResult, so callers read getData() and then each bean's accessors.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Pk 场次信息
 */
public class ArenaListResult extends BaseResult {

    /**
     * Stays null when the response carries no list, so callers must check before iterating; no
     * empty list is substituted here.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * id : 年月日时分秒 + id
         * name : 名字
         * anchorId : 主播id
         * rejectNum : 拒绝次数
         * timestamp : 结束时间
         * resultPenalty : 结果惩罚
         * processPenalty : 过程惩罚
         * penaltyDuration : 惩罚时间
         * emergency : 是否紧急开播【0普通主播，1紧急开播主播】
         * pkDuration : pk 时长
         */

        private String id;
        private String name;
        private long anchorId;
        private int rejectNum;
        /**
         * Stored as a raw long from the response; no unit conversion is done here.
         */
        private long timestamp;
        private String resultPenalty;
        private String processPenalty;
        private int penaltyDuration;
        /**
         * The Javadoc gives 0 and 1 as its values, but nothing here checks the range, so any other
         * integer in the data is stored as is.
         */
        private int emergency;
        /**
         * Like penaltyDuration, a plain int with no unit fixed by this code and 0 when the key is
         * absent.
         */
        private int pkDuration;

        public String getResultPenalty() {
            return resultPenalty;
        }

        public void setResultPenalty(String resultPenalty) {
            this.resultPenalty = resultPenalty;
        }

        public int getPkDuration() {
            return pkDuration;
        }

        public void setPkDuration(int pkDuration) {
            this.pkDuration = pkDuration;
        }

        public int getEmergency() {
            return emergency;
        }

        public void setEmergency(int emergency) {
            this.emergency = emergency;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProcessPenalty() {
            return processPenalty;
        }

        public void setProcessPenalty(String processPenalty) {
            this.processPenalty = processPenalty;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRejectNum() {
            return rejectNum;
        }

        public void setRejectNum(int rejectNum) {
            this.rejectNum = rejectNum;
        }

        public int getPenaltyDuration() {
            return penaltyDuration;
        }

        public void setPenaltyDuration(int penaltyDuration) {
            this.penaltyDuration = penaltyDuration;
        }

        public long getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(long anchorId) {
            this.anchorId = anchorId;
        }
    }
}
