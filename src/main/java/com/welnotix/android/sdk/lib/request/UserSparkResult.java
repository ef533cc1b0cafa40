/*
 * Extends the generic data result typed to debug-room data and adds spark_rank, read from the JSON
 * key of the same name.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.DebugRoomResult;

public class UserSparkResult extends com.welnotix.android.cloudapi.result.DataResult<DebugRoomResult.Data>{

    @SerializedName("spark_rank")
    private int spark_rank;

    public int getSparkRank() {
        return spark_rank;
    }
}
