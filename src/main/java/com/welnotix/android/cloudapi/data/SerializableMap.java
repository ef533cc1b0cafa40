package com.welnotix.android.cloudapi.data;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map through an Intent extra or a Serializable field (login's geetest values, an IM
 * jump's extra objects).
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public SerializableMap(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
