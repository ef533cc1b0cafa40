/*
 * Holds a user's daily chat quota state: a recharge amount, a limit key, ids already contacted, a
 * daily new count, a per-key message count map and a list of limit tiers. The collection getters
 * replace a missing list or map with an empty one and keep it. Callers therefore get a container
 * they can read or add to, and their additions stay in this result.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 限制发送消息请求
 */
public class ChatDayCountResult extends BaseResult {

    private double recharge;

    private int limit_key;

    /**
     * The ids are Long, so contains(5) with an int literal boxes to Integer and returns false;
     * pass 5L instead.
     */
    private List<Long> contacted;

    private long day_new_count;

    /**
     * The keys are Long, so get(5) looks up an Integer and returns null even when 5L is present.
     */
    private Map<Long,ChatInfo> day_msg_count;

    private List<LimitInfosBean> limit_infos;

    public List<Long> getContacted() {
        if (contacted == null) {
            contacted = new ArrayList<>();
        }
        return contacted;
    }

    public Map<Long, ChatInfo> getDay_msg_count() {
        if (day_msg_count == null) {
            day_msg_count = new HashMap<>();
        }
        return day_msg_count;
    }

    public long getDay_new_count() {
        return day_new_count;
    }

    public List<LimitInfosBean> getLimit_infos() {
        if (limit_infos == null) {
            limit_infos = new ArrayList<>();
        }
        return limit_infos;
    }

    public int getLimit_key() {
        return limit_key;
    }

    public double getRecharge() {
        return recharge;
    }

    public void setContacted(List<Long> contacted) {
        this.contacted = contacted;
    }

    public void setDay_msg_count(Map<Long, ChatInfo> day_msg_count) {
        this.day_msg_count = day_msg_count;
    }

    public void setDay_new_count(long day_new_count) {
        this.day_new_count = day_new_count;
    }

    public void setLimit_key(int limit_key) {
        this.limit_key = limit_key;
    }

    public void setRecharge(double recharge) {
        this.recharge = recharge;
    }

    /**
     * A tier starts with hasLimit true, isSupport false, and its two limits and recharge at 0,
     * until they are set.
     */
    public static class LimitInfosBean implements Serializable {
        private long day_new_limit;
        private long day_msg_limit;
        private double recharge;
        private boolean hasLimit = true;
        private boolean isSupport = false;

        public long getDay_msg_limit() {
            return day_msg_limit;
        }

        public long getDay_new_limit() {
            return day_new_limit;
        }

        public double getRecharge() {
            return recharge;
        }

        public boolean isHasLimit() {
            return hasLimit;
        }

        public boolean isSupport() {
            return isSupport;
        }

        public void setDay_msg_limit(long day_msg_limit) {
            this.day_msg_limit = day_msg_limit;
        }

        public void setDay_new_limit(long day_new_limit) {
            this.day_new_limit = day_new_limit;
        }

        public void setHasLimit(boolean hasLimit) {
            this.hasLimit = hasLimit;
        }

        public void setRecharge(double recharge) {
            this.recharge = recharge;
        }

        public void setSupport(boolean support) {
            isSupport = support;
        }
    }

    /**
     * Holds the message count for one map key, 0 until set.
     */
    public static class ChatInfo {

        private long count;

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }
    }
}
