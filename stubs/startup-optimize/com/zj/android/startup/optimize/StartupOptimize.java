// Stand-in for the startup-optimize library's StartupOptimize object: bindCore() cannot pin the thread to a big core from
// Java, so it raises the calling thread to display priority for the start.
package com.zj.android.startup.optimize;

import android.os.Process;

public final class StartupOptimize {
    public static final StartupOptimize INSTANCE = new StartupOptimize();

    private StartupOptimize() {
    }

    public void bindCore() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
    }
}
