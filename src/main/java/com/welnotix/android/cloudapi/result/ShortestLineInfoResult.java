/*
 * Holds a count, a time string and a list of rooms, each with an id, nickname, picture url, count
 * and two flags. No field has a SerializedName, so keys follow Gson's field naming, while room_id
 * and pic_url are exposed as getRoomId and getPicUrl.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;

public class ShortestLineInfoResult extends BaseResult {
    private static final long serialVersionUID = -8537896988567472129L;
    private int count;
    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String time;
    private ArrayList<RoomsData> rooms;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    /**
     * Returns the list as parsed, null when rooms is absent, and the same object each time, so
     * changes made through it stay.
     */
    public ArrayList<RoomsData> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<RoomsData> rooms) {
        this.rooms = rooms;
    }


    /**
     * isSystemAllocation and isSeleted start false and change only through their setters in this
     * class.
     */
    public static class RoomsData {
        private boolean isSystemAllocation;
        private boolean isSeleted;
        private long room_id;
        private String nickname;
        private String pic_url;
        private int count;

        public boolean isSystemAllocation() {
            return isSystemAllocation;
        }

        public void setSystemAllocation(boolean systemAllocation) {
            isSystemAllocation = systemAllocation;
        }

        public boolean isSeleted() {
            return isSeleted;
        }

        public void setSeleted(boolean seleted) {
            isSeleted = seleted;
        }

        public long getRoomId() {
            return room_id;
        }

        public void setRoomId(long room_id) {
            this.room_id = room_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPicUrl() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

}
