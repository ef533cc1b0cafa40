/*
 * Carries two lists of RoomListResult.Data, rooms and stars, and a top_room_count. Both list
 * getters create and store an empty ArrayList when the field is null, so callers never get null
 * from them and can add to the returned list.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class MainFriendData extends BaseResult {

    /**
     * Starts at 4 when the object is built through its constructor; no setter here changes it.
     */
    private int top_room_count = 4;
    private List<RoomListResult.Data> rooms;
    private List<RoomListResult.Data> stars;

    public int getTop_room_count() {
        return top_room_count;
    }

    public List<RoomListResult.Data> getRooms() {
        // Example: with rooms null, getRooms() stores a new empty list. Adding an item to it
        // leaves that item visible on the next getRooms() call.
        if (rooms == null) {
            rooms = new ArrayList<>();
        }
        return rooms;
    }

    public void setRooms(List<RoomListResult.Data> rooms) {
        this.rooms = rooms;
    }

    public List<RoomListResult.Data> getStars() {
        if (stars == null) {
            stars = new ArrayList<>();
        }
        return stars;
    }

    public void setStars(List<RoomListResult.Data> stars) {
        this.stars = stars;
    }
}
