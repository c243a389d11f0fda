package com.tornerel.tax.http;

import com.tornerel.tax.Strings;
import com.tornerel.tax.http.HttpTask.Request.HttpMethod;

import java.util.Map;

public class HttpClient {
    static {
        // Decoded value is not used
        Strings.decoder.decode(new byte[]{}, new byte[]{-83, 115});
    }

    public interface ResultCallback {
        void onResult(int responseCode, String error, String responseBody);
    }

    public static void get(String url,
                           int connectionTimeout,
                           Map<String, String> headers,
                           ResultCallback callback) {
        HttpRequest request = new HttpRequest(HttpMethod.GET, url, null, headers, callback);
        HttpTask task = new HttpTask();
        task.request = request;
        task.execute(connectionTimeout);
    }

    public static void post(String url,
                            int connectionTimeout,
                            Map<String, String> headers,
                            String body,
                            ResultCallback callback) {
        HttpRequest request = new HttpRequest(HttpMethod.POST, url, body, headers, callback);
        HttpTask task = new HttpTask();
        task.request = request;
        task.execute(connectionTimeout);
    }
}
