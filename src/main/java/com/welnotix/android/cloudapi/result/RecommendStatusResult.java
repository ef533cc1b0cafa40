/*
 * Reports recommendation queue status: two Info blocks parsed from the hot and neo keys, plus
 * unused counts for the plain and high tiers. recommendCont has no SerializedName, starts at 0 and
 * is set through its setter. Both Info getters substitute a new zeroed Info for a missing block,
 * so callers can read sizes and waits without null checks.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class RecommendStatusResult extends BaseResult {
    @SerializedName("hot")
    private Info hotInfo;
    @SerializedName("neo")
    private Info neoInfo;
    @SerializedName("unused_count")
    private int unusedCount;
    @SerializedName("high_unused_count")
    private int highUnusedCount;
    private int recommendCont = 0;
    private static final long serialVersionUID = 5554139919350819292L;

    public void setRecommendCont(int recommendCont) {
        this.recommendCont = recommendCont;
    }

    public int getRecommendCont() {
        return recommendCont;
    }

    public int getUnusedCount() {
        return unusedCount;
    }

    public int getHighUnusedCount() {
        return highUnusedCount;
    }

    public Info getHotInfo() {
        return hotInfo == null ? new Info() : hotInfo;
    }

    /**
     * The method name says New, but it reads the block parsed from the neo key.
     */
    public Info getNewInfo() {
        return neoInfo == null ? new Info() : neoInfo;
    }

    public static class Info implements Serializable {
        private static final long serialVersionUID = -628384564001857302L;
        /**
         * The high_ fields pair with the plain ones: queue_size goes with wait_minutes, and
         * high_queue_size goes with high_wait_minutes. Waits are whole minutes, and absent keys
         * read as 0.
         */
        @SerializedName("high_queue_size")
        private int highQueueSize;
        @SerializedName("high_wait_minutes")
        private int highWaitMinutes;
        @SerializedName("queue_size")
        private int queueSize;
        @SerializedName("wait_minutes")
        private int waitMinutes;

        public int getQueueSize() {
            return queueSize;
        }

        public int getHighQueueSize() {
            return highQueueSize;
        }

        public int getWaitMinutes() {
            return waitMinutes;
        }

        public int getHighWaitMinutes() {
            return highWaitMinutes;
        }
    }
}
