/*
 * Reads a single boolean named state; it has no @SerializedName, so Gson maps it by its field
 * name.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class ThreePkEntry extends BaseResult {
    private boolean state;

    public boolean isState() {
        return state;
    }
}
