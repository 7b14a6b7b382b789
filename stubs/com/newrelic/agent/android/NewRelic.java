/*
 * Calls drop their data instead of reporting to New Relic.
 */
package com.newrelic.agent.android;

/**
 * Stand-in for the New Relic mobile agent. There is no monitoring service: calls record nothing.
 */
public final class NewRelic {

    private NewRelic() {
    }

    public static void noticeHttpTransaction(String url, String httpMethod, int statusCode,
            long startTimeMs, long endTimeMs, long bytesSent, long bytesReceived) {
    }

    public static void noticeNetworkFailure(String url, String httpMethod, long startTimeMs,
            long endTimeMs, Exception e) {
    }
}
