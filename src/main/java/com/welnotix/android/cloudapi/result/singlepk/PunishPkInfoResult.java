/*
 * Maps the punish-PK reply from JSON: the shared mode_info block, the PK duration, the failure
 * counters with their limit and minute window, the current match and a frozen block. The class
 * only stores values. Comparing failCount with failCountLimit or reading frozen.remaining is left
 * to callers, and any missing key leaves its field null or zero.
 */
package com.welnotix.android.cloudapi.result.singlepk;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class PunishPkInfoResult extends BaseResult {

    @SerializedName("mode_info")
    private SinglePkInfoResult.ModeInfoDTO modeInfo;

    @SerializedName("pk_duration")
    private int pkDuration;
    /**
     * The three fail_count values arrive as separate ints, and a reply without them gives 0 for
     * each, so a limit of 0 looks the same as an absent limit.
     */
    @SerializedName("fail_count_minutes")
    private int failCountMinutes;
    @SerializedName("fail_count")
    private int failCount;
    @SerializedName("fail_count_limit")
    private int failCountLimit;
    /**
     * matching and frozen are null when their keys are absent, so callers must check them before
     * reading id, timestamp, reason or remaining.
     */
    @SerializedName("matching")
    private MatchInfo matching;
    @SerializedName("frozen")
    private FrozenInfo frozen;

    public int getPkDuration() {
        return pkDuration;
    }

    public void setPkDuration(int pkDuration) {
        this.pkDuration = pkDuration;
    }

    public int getFailCountMinutes() {
        return failCountMinutes;
    }

    public void setFailCountMinutes(int failCountMinutes) {
        this.failCountMinutes = failCountMinutes;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getFailCountLimit() {
        return failCountLimit;
    }

    public void setFailCountLimit(int failCountLimit) {
        this.failCountLimit = failCountLimit;
    }

    public MatchInfo getMatching() {
        return matching;
    }

    public void setMatching(MatchInfo matching) {
        this.matching = matching;
    }

    public SinglePkInfoResult.ModeInfoDTO getModeInfo() {
        return modeInfo;
    }

    public void setModeInfo(SinglePkInfoResult.ModeInfoDTO modeInfo) {
        this.modeInfo = modeInfo;
    }

    /**
     * The same id and timestamp pair as the match classes in MaskPkInfoResult and
     * RacePkInfoResult, but a distinct type.
     */
    public class MatchInfo implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("timestamp")
        private long timestamp;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

    }

    public FrozenInfo getFrozen() {
        return frozen;
    }

    public void setFrozen(FrozenInfo frozen) {
        this.frozen = frozen;
    }

    /**
     * An inner class holding the freeze reason text and remaining as a long. Nothing here converts
     * remaining; it is kept exactly as received.
     */
    public class FrozenInfo implements Serializable {
        @SerializedName("reason")
        private String reason;
        @SerializedName("remaining")
        private long remaining;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public long getRemaining() {
            return remaining;
        }

        public void setRemaining(long remaining) {
            this.remaining = remaining;
        }
    }
}
