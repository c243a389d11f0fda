/*
 * Builds the request data for push-token reporting and sends it. init fills a LocalStore with the
 * package name, OS release, language and country, publishes it through ReportData, and hands any
 * stored, unreported token to PushManager. report queues a task on one shared worker thread, so
 * reports go out one at a time in submit order. run POSTs the store as JSON and marks the token
 * reported only on HTTP 200; other codes and exceptions are just logged, with no retry here.
 */
package pushcore;

import android.content.Context;
import android.os.Build;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pushdata.LocalStore;
import pushdata.ReportData;
import pushlog.PushLog;

/**
 * Reports a token with the stored request data to the push server, off the main thread; the
 * server's answer calls back into the store, which then counts the token as reported.
 * The server's base URL is the setting "backend.local.server" (no push server address is in the
 * code).
 */
public final class CallbackReportTask implements Runnable {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final LocalStore requestData;
    private final String token;

    private CallbackReportTask(LocalStore requestData, String token) {
        this.requestData = requestData;
        this.token = token;
    }

    public static boolean isInitialized() {
        // True once init has set request data on ReportData.
        return ReportData.getInstance().getRequestData() != null;
    }

    /**
     * Stores this app's request data and reports a token kept before the task was initialised.
     */
    public static void init(Context context) {
        LocalStore requestData = new LocalStore(context);
        requestData.put("app", context.getPackageName());
        requestData.put("os", Build.VERSION.RELEASE);
        requestData.put("lang", Locale.getDefault().getLanguage());
        requestData.put("country", Locale.getDefault().getCountry());
        ReportData.getInstance().setRequestData(requestData);
        String token = requestData.getToken();
        // A stored token is handed to PushManager only when it exists and isReported() is false.
        if (token != null && !requestData.isReported()) {
            PushManager.getInstance().updateToken(requestData, token);
        }
    }

    static void report(LocalStore requestData, String token) {
        WORKER.execute(new CallbackReportTask(requestData, token));
    }

    @Override
    public void run() {
        try {
            // If the system property is unset, concatenation gives "null/push/token", which has no
            // protocol; the resulting MalformedURLException is caught and logged below.
            URL url = new URL(System.getProperty("backend.local.server") + "/push/token");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is the whole request store serialised as JSON, written as UTF-8 and
                // closed before the response is read.
                out.write(requestData.toJson().toString().getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode waits for the server's answer; the connection is released before the
            // result is acted on.
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code == HttpURLConnection.HTTP_OK) {
                // Only a 200 answer records this task's token as reported; any other code leaves
                // it unreported for a later init to send again.
                requestData.setReported(token);
            }
            PushLog.log("CallbackReportTask: token report answered " + code);
        } catch (Exception e) {
            PushLog.log("CallbackReportTask: token report failed: " + e);
        }
    }
}
