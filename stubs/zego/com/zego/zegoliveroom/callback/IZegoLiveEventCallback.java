// Stand-in for ZEGO's IZegoLiveEventCallback: live and stream events.
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLiveEventCallback {
    default void onLiveEvent(int event, HashMap<String, String> info) {
    }

    default void onStreamEvent(int event, String streamID, HashMap<String, String> info) {
    }
}
