package com.valmenix.live.base;

import android.os.Bundle;

/**
 * Lifecycle callbacks that RoomRouter and BaseControllerView hand to each room view, in order:
 * preload, start, data load, switch, stop, destroy. getCurrentRoomStatus() tells which step a view
 * has reached, so a teardown only runs the steps still missing.
 */
public interface ControllerProxy {

    void onRoomPreload(Bundle bundle);

    void onRoomStart(Bundle bundle);

    void onRoomDataLoad(Bundle bundle);

    void onRoomSwitch(Bundle bundle);

    void onRoomStop(Bundle bundle);

    void onRoomDestory(Bundle bundle);

    int getCurrentRoomStatus();

    default void onRoomSwitch() {
        onRoomSwitch(null);
    }

    default void onRoomStop() {
        onRoomStop(null);
    }

    default void onRoomDestory() {
        onRoomDestory(null);
    }
}
