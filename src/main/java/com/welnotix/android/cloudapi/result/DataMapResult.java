package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import java.util.HashMap;
import java.util.Map;

/**
 * An answer whose "data" is a map (for example each PK star's id to the users who back them).
 */
public class DataMapResult<K, V> extends BaseResult {

    private static final long serialVersionUID = 1L;

    @SerializedName("data")
    private Map<K,V> map = new HashMap<>();

    public Map<K,V> getMap() {
        return map;
    }

    public void setMap(Map<K,V> map) {
        this.map = map;
    }

}
