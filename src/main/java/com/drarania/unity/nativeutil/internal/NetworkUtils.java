/*
 * Sends one synchronous HTTP GET with OkHttp. Params are URL-encoded onto the query and headers
 * are added. A new client with 30-second connect, read and write timeouts and connection retry
 * executes the call. The Response goes back open, so the caller must close it.
 */
package com.drarania.unity.nativeutil.internal;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkUtils {
    private static final String TAG = "NetworkUtils:";
    private final static long TIME_OUT = 30;

    public static Response doOkHttpGet(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        StringBuilder urlBuilder = new StringBuilder(url);
        // A "?" is always ensured, so a URL without one and with no params ends in a bare "?".
        if (!url.contains("?")) {
            urlBuilder.append("?");
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Any "=" already in the URL means a pair exists, so "a?x=1" with {y: "2"} gives
            // "a?x=1&y=2", and "a" with {x: "1", y: "2"} gives "a?x=1&y=2".
            if (urlBuilder.toString().contains("=")) {
                urlBuilder.append("&");
            }
            urlBuilder.append(entry.getKey());
            urlBuilder.append("=");
            urlBuilder.append(urlEncode(entry.getValue()));
        }
        URL requestURL = new URL(urlBuilder.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(requestURL);
        if (headers != null) {
            Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.retryOnConnectionFailure(true).connectTimeout(TIME_OUT, TimeUnit.SECONDS).readTimeout(TIME_OUT, TimeUnit.SECONDS).writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        try {
            // execute blocks the calling thread until a response or a timeout, so this must not
            // run on the main thread.
            Response response = client.newCall(requestBuilder.build()).execute();
            Log.i(TAG, "doOkHttpGet  status :" + response.code() + "   url :" + url);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown after printing, so callers still see the failure.
            throw e;
        }
    }

    private static String urlEncode(String value) {
        try {
            // Spaces become "+" and reserved characters are percent-escaped, so "a b&c" becomes
            // "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
