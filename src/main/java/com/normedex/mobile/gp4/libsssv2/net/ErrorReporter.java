package com.normedex.mobile.gp4.libsssv2.net;

import app.net.ApiErrorMonitor;

/**
 * Passes every JSON-RPC error object of a libsssv2 response to the app's error monitor.
 */
public class ErrorReporter {
    /**
     * The error text passes through as it came, without parsing.
     */
    public static void report(String errorJson) {
        ApiErrorMonitor.onError(errorJson);
    }
}
