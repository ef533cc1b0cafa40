/*
 * Serializable holder for a list of room ids and a last-shown time.
 */
package com.welnotix.android.sdk.lib.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FollowGuideInfo implements Serializable {
    private List<Long> roomList;
    private long lastShowTime;

    public List<Long> getRoomList() {
        // Creates and keeps an empty list on first access, so items the caller adds to the
        // returned list stay. After setRoomList(null), the next call creates a new empty list.
        if (roomList == null) {
            roomList = new ArrayList<Long>();
        }
        return roomList;
    }

    public void setRoomList(List<Long> roomList) {
        this.roomList = roomList;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }
}
