// Stand-in for Bonree's HttpInstrumentation: returns the URL connection it is given, unwrapped.
package com.bonree.sdk.agent.engine.external;

import java.net.URLConnection;

public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
