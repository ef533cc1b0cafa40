package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * A room's PK game kind (status 0 a normal PK, 1 the monster battle) and the damage dealt to the
 * monster so far.
 */
public class BattleKingsResult extends BaseResult {

    @SerializedName("status")
    private int status;

    @SerializedName("monster_damage")
    private int monster_damage;

    public int getStatus() {
        return status;
    }

    public int getMonster_damage() {
        return monster_damage;
    }
}
