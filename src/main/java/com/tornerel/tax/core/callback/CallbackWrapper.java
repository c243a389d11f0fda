/*
 * Pairs an EventReporter with its listener so that HTTP response handling can log failures on the
 * reporter and tell the listener the outcome.
 */
package com.tornerel.tax.core.callback;

import com.tornerel.tax.core.http.HttpClient;

public class CallbackWrapper implements HttpClient.ResponseCallback {

    public final EventReporter reporter;
    public final EventReporter.ReportListener listener;

    public CallbackWrapper(EventReporter reporter, EventReporter.ReportListener listener) {
        this.reporter = reporter;
        this.listener = listener;
    }
}
