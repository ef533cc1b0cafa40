// Stand-in for NetworkBench's NBSApplicationStateMonitor: counts started activities and logs when the app goes to and leaves the background.
package com.networkbench.agent.impl.background;

import android.util.Log;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();
    private int started;

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void activityStarted(String name) {
        if (started++ == 0) {
            Log.v("NBSAgent", "foreground: " + name);
        }
    }

    public synchronized void activityStopped(String name) {
        if (started > 0 && --started == 0) {
            Log.v("NBSAgent", "background: " + name);
        }
    }
}
