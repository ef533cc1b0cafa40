/*
 * Extends DataListResult with GameDetailInfo elements and adds display levels and switch flags
 * that Gson reads from the response.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.GameDetailInfo;

public class GameDetailResult extends DataListResult<GameDetailInfo> {
    @SerializedName("show_level")
    private int showLevel;
    @SerializedName("show_area_level")
    private int showAreaLevel;
    /**
     * "switch" is a Java keyword, so the key maps to switchX and isOpen exposes it.
     */
    @SerializedName("switch")
    private boolean switchX;

    /**
     * growGamePassSwitch and game_guide_id have no annotation, so under Gson's default naming
     * their keys are the field names; when absent they stay false and 0.
     */
    private boolean growGamePassSwitch;

    private int game_guide_id;

    public boolean isGrowGamePassSwitch() {
        return growGamePassSwitch;
    }

    public void setGrowGamePassSwitch(boolean growGamePassSwitch) {
        this.growGamePassSwitch = growGamePassSwitch;
    }

    public boolean isOpen() {
        return switchX;
    }

    public int getShowLevel() {
        return showLevel;
    }

    public int getShowAreaLevel() {
        return showAreaLevel;
    }

    public void setShowAreaLevel(int showAreaLevel) {
        this.showAreaLevel = showAreaLevel;
    }

    public int getGame_guide_id() {
        return game_guide_id;
    }

    public void setGame_guide_id(int game_guide_id) {
        this.game_guide_id = game_guide_id;
    }
}
