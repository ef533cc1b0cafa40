/*
 * Carries a master boolean switch and a map of named boolean flags. The map getter creates an
 * empty HashMap when the field is null, so callers never get a null map. A lookup for an absent
 * key still returns a null Boolean, and unboxing that null throws.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ImSwitchFlint implements Serializable {
    //总开关
    private boolean main_switch;

    public boolean isMain_switch() {
        return main_switch;
    }

    public void setMain_switch(boolean main_switch) {
        this.main_switch = main_switch;
    }

    private Map<String, Boolean> android_switch_map;

    public Map<String, Boolean> getAndroid_switch_map() {
        // Created on first read and stored, so entries put into the returned map persist.
        if(android_switch_map == null) {
            android_switch_map = new HashMap<>();
        }
        return android_switch_map;
    }

    public void setAndroid_switch_map(Map<String, Boolean> android_switch_map) {
        this.android_switch_map = android_switch_map;
    }
}
