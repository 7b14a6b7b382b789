/*
 * Returns the connection unwrapped and unmonitored.
 */
package com.newrelic.agent.android.instrumentation;

import java.net.URLConnection;

/**
 * Stand-in for New Relic's HTTP instrumentation: hands back the connection it is given.
 */
public final class HttpInstrumentation {

    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
