/*
 * Maps string keys to per-channel configs, and each config holds a single int that defaults to 3.
 * getMap replaces a null map with an empty HashMap and keeps it, so callers can look up or put
 * without a null check.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChannelJumpMap implements Serializable{
    private Map<String,ChannelConfig> map;

    public Map<String, ChannelConfig> getMap() {
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public void setMap(Map<String, ChannelConfig> map) {
        this.map = map;
    }

    public static class ChannelConfig implements Serializable {
        /**
         * Stays 3 unless a value is set.
         */
        private int config = 3;

        public int getConfig() {
            return config;
        }

        public void setConfig(int config) {
            this.config = config;
        }
    }
}
