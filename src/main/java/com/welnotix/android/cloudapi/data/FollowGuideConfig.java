/*
 * Holds three limits for a follow prompt: a follow count, a show count and a watch duration, with
 * defaults of 3, 5 and 90.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class FollowGuideConfig implements Serializable {
    /**
     * These are plain ints with no range checks, so a setter stores zero or negative values
     * unchanged.
     */
    private int max_follow_count = 3;
    private int max_show_count = 5;
    /**
     * The unit of this value is not fixed by this class.
     */
    private int max_watch_duration = 90;     //最大观看时间

    public int getMax_follow_count() {
        return max_follow_count;
    }

    public void setMax_follow_count(int max_follow_count) {
        this.max_follow_count = max_follow_count;
    }

    public int getMax_show_count() {
        return max_show_count;
    }

    public void setMax_show_count(int max_show_count) {
        this.max_show_count = max_show_count;
    }

    public int getMax_watch_duration() {
        return max_watch_duration;
    }

    public void setMax_watch_duration(int max_watch_duration) {
        this.max_watch_duration = max_watch_duration;
    }
}
