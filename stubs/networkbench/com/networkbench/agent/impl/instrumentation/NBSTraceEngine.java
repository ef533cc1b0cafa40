// Stand-in for NetworkBench's NBSTraceEngine: logs the start of an activity's or fragment's trace with android.util.Log.
package com.networkbench.agent.impl.instrumentation;

import android.util.Log;

public final class NBSTraceEngine {
    static final String TAG = "NBSAgent";

    private NBSTraceEngine() {
    }

    public static void startTracing(String name) {
        Log.v(TAG, "trace activity " + name);
    }

    public static void startTracingInFragment(String name) {
        Log.v(TAG, "trace fragment " + name);
    }
}
