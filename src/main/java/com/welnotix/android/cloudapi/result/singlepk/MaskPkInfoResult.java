/*
 * Maps a PK reply from JSON: the shared mode_info block from SinglePkInfoResult, the PK duration,
 * the current match and a crit block. Nothing is computed here. Each getter returns what was
 * parsed or last set, so absent keys leave objects null and numbers at zero.
 */
package com.welnotix.android.cloudapi.result.singlepk;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class MaskPkInfoResult extends BaseResult {

    @SerializedName("mode_info")
    private SinglePkInfoResult.ModeInfoDTO modeInfo;

    /**
     * Read straight from pk_duration and left at 0 when the key is missing, so a real 0 cannot be
     * told apart from an absent value.
     */
    @SerializedName("pk_duration")
    private int pkDuration;
    @SerializedName("matching")
    private MatchInfo matching;
    @SerializedName("crit_info")
    private CritInfo critInfo;

    public int getPkDuration() {
        return pkDuration;
    }

    public void setPkDuration(int pkDuration) {
        this.pkDuration = pkDuration;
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
     * A non-static inner class holding the match id and its timestamp. PunishPkInfoResult and
     * RacePkInfoResult each declare their own class of the same shape, so these types are not
     * interchangeable.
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

    public CritInfo getCritInfo() {
        return critInfo;
    }

    public void setCritInfo(CritInfo critInfo) {
        this.critInfo = critInfo;
    }

    /**
     * Carries only the crit duration as a long, read from duration inside crit_info. A null
     * critInfo means the reply had no crit block.
     */
    public class CritInfo implements Serializable {
        @SerializedName("duration")
        private long duration;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

    }
}
