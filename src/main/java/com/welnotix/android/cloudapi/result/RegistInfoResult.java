/*
 * Holds a single flag, uploade, which starts false and has no @SerializedName, so Gson matches it
 * by field name.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class RegistInfoResult extends BaseResult {

    public boolean uploade = false;

    public boolean isUploade() {
        return uploade;
    }

    public void setUploade(boolean uploade) {
        this.uploade = uploade;
    }
}
