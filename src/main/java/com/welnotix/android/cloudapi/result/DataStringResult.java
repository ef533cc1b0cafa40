package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * A result that keeps the exact text it was parsed from, for callers that read the body themselves.
 */
public class DataStringResult extends BaseResult {

    private transient String jsonString;

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
