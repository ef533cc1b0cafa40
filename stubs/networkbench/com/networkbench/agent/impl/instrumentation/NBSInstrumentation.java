// Stand-in for NetworkBench's NBSInstrumentation: returns the URL connection it is given, unwrapped.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public final class NBSInstrumentation {
    private NBSInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
