/*
 * Holds two lists of channel strings and a time value. The list getters create and store empty
 * lists on first use, so callers can iterate or add without null checks.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoxTabConfig implements Serializable{

    /**
     * channel : []
     */

    private List<String> channel;
    private List<String> growChannel;
    /**
     * Defaults to Long.MAX_VALUE rather than 0 when nothing sets it, so comparisons treat an unset
     * time as the largest possible value.
     */
    private long time = Long.MAX_VALUE;

    public List<String> getGrowChannel() {
        if(growChannel==null){
            growChannel = new ArrayList<>();
        }
        return growChannel;
    }

    public List<String> getChannel() {
        if(channel==null){
            channel = new ArrayList<>();
        }
        return channel;
    }

    public void setChannel(List<String> channel) {
        this.channel = channel;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
