// Stand-in for Alibaba biometrics SDK's EventTracker: logs tracked events.
package com.alibaba.security.biometrics.build;

import android.os.Bundle;
import android.util.Log;

public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String eventId, Bundle params) {
        Log.d("EventTracker", eventId + " " + params);
    }
}
