/*
 * Maps the race-PK reply: the shared mode_info block, the PK duration and the current match. It
 * has the same fields as MaskPkInfoResult without the crit block, and it only stores what is
 * parsed or set.
 */
package com.welnotix.android.cloudapi.result.singlepk;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class RacePkInfoResult extends BaseResult {

    @SerializedName("mode_info")
    private SinglePkInfoResult.ModeInfoDTO modeInfo;

    /**
     * Left at 0 when pk_duration is missing from the reply.
     */
    @SerializedName("pk_duration")
    private int pkDuration;
    @SerializedName("matching")
    private MatchInfo matching;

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
     * Holds the match id as a String and its timestamp as a long. A null matching means the reply
     * had no match data.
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
}
