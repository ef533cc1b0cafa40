/*
 * Holds the thresholds for a leave dialog, with defaults of 3 rooms, 10 for the time condition and
 * 2 for blindBox_id. Each default stays in place unless a setter or parsed value replaces it.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

public class LeaveDialogConfig implements Serializable {
    //弹窗出现的房间数量条件
    private int room_count = 3;
    //弹窗出现的退出房间时间条件
    private int room_time = 10;
    /**
     * Starts at 2 and has no other meaning defined here.
     */
    private int blindBox_id = 2;

    public int getRoom_count() {
        return room_count;
    }

    public void setRoom_count(int room_count) {
        this.room_count = room_count;
    }

    public int getRoom_time() {
        return room_time;
    }

    public void setRoom_time(int room_time) {
        this.room_time = room_time;
    }

    public int getBlindBox_id() {
        return blindBox_id;
    }

    public void setBlindBox_id(int blindBox_id) {
        this.blindBox_id = blindBox_id;
    }
}
