/*
 * Exposes the can_receive flag through getStatus and setStatus; a response without that key reads
 * as false.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class TaskCanReceiveResult extends BaseResult {
    @SerializedName("can_receive")
    private boolean can_receive;

    public boolean getStatus() {
        return can_receive;
    }

    public void setStatus(boolean can_receive) {
        this.can_receive = can_receive;
    }
}
