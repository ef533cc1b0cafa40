/*
 * Holds a config type that defaults to 3, plus two string lists whose field names match
 * underscored JSON keys. Each list getter replaces a null list with a new empty one and keeps it.
 * Callers can therefore iterate or add without a null check.
 */
package com.welnotix.android.cloudapi.data;

import java.util.ArrayList;
import java.util.List;

public class ChannelJumpConfig {
    private int configType = 3;
    private List<String> first_config_list = new ArrayList<>();
    private List<String> second_config_list = new ArrayList<>();

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public List<String> getFirst_config_list() {
        // A setter or JSON mapping can leave the field null. The empty list created here is
        // stored, so later calls return the same instance and additions persist.
        if (first_config_list == null) {
            this.first_config_list = new ArrayList<>();
        }
        return first_config_list;
    }

    public void setFirst_config_list(List<String> first_config_list) {
        this.first_config_list = first_config_list;
    }

    public List<String> getSecond_config_list() {
        if (second_config_list == null) {
            this.second_config_list = new ArrayList<>();
        }
        return second_config_list;
    }

    public void setSecond_config_list(List<String> second_config_list) {
        this.second_config_list = second_config_list;
    }
}
