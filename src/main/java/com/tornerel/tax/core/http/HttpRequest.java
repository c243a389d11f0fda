/*
 * Holds one HTTP call and turns its response into a boolean result. handleResponse reads the
 * status code and, on 200, reads the body through StreamUtils and reports true to the listener
 * held in the CallbackWrapper. A 204 also counts as success. Any other code, a null connection or
 * an exception while reading is logged through EventReporter.logFailure and reported as false.
 */
package com.tornerel.tax.core.http;

import static com.tornerel.tax.Strings.decoder;

import com.tornerel.tax.core.callback.CallbackWrapper;
import com.tornerel.tax.core.callback.EventReporter;
import com.tornerel.tax.device.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

public class HttpRequest implements HttpTask.Request {

    public final HttpMethod method;
    public final String url;
    public final byte[] body;
    public final Map headers;
    public final int timeout;
    public final HttpClient.ResponseCallback callback;

    public HttpRequest(HttpMethod method, String url, byte[] body, Map headers, int timeout, HttpClient.ResponseCallback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.timeout = timeout;
        this.callback = callback;
    }

    /**
     * The outcome depends only on the status code read here, not on the success argument.
     * responseCode starts at -1, so with a null connection or a failing getResponseCode the
     * failure branch runs and the logged message ends in -1.
     */
    public void handleResponse(HttpURLConnection connection, boolean success) {
        int responseCode = -1;
        if (connection != null) {
            try {
                responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = HttpTask.getResponseStream(connection);
                    StreamUtils.readStream(inputStream, Charset.forName(decoder.decode(new byte[]{}, new byte[]{57, -15})));
                    if (callback != null) {
                        ((EventReporter.ReportResultListener) ((CallbackWrapper) callback).listener).onResult(true);
                    }
                    // Returning here keeps the shared branch below from reporting a second result.
                    return;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        // The callback must be a CallbackWrapper whose listener is a ReportResultListener, and
        // these casts sit outside the try. If reading a 200 body throws, the code stays 200 and
        // this branch still reports false.
        if (callback != null) {
            CallbackWrapper wrapper = (CallbackWrapper) callback;
            if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                ((EventReporter.ReportResultListener) wrapper.listener).onResult(true);
            } else {
                EventReporter.logFailure(wrapper.reporter, decoder.decode(new byte[]{}, new byte[]{1, 88}) + responseCode);
                ((EventReporter.ReportResultListener) wrapper.listener).onResult(false);
            }
        }
    }
}
