/*
 * Stores a start and an end time. The end is set to fifteen minutes after the start unless it is
 * set directly.
 */
package com.welnotix.android.sdk.lib.request;

import java.io.Serializable;

public class FlashBagTimeInfo implements Serializable {
    /**
     * 15 * 60 * 1000 is 900000, fifteen minutes in milliseconds.
     */
    public static final long Duraton = 15 * 60 * 1000;
    private long startTime;
    private long endTime;
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        // Setting the start also resets the end, so call setEndTime afterwards to override it. A
        // start of 1000 gives an end of 901000.
        this.endTime = startTime + Duraton;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
