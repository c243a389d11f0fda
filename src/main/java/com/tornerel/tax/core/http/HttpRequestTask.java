/*
 * A Runnable that performs one queued HttpTask on an executor thread. For GET it opens an
 * HttpURLConnection, sets the timeouts and headers, connects and passes the connection to
 * HttpRequest.handleResponse. POST requests go to HttpTask.sendPost. An exception on the GET path
 * disconnects the connection and reports through task.onError.
 */
package com.tornerel.tax.core.http;

import static com.tornerel.tax.Strings.decoder;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HttpRequestTask implements Runnable {

    public final HttpTask task;

    public HttpRequestTask(HttpTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The request must be an HttpRequest. A method other than GET or POST does nothing.
        HttpRequest request = (HttpRequest) task.request;
        if (request.method == HttpTask.Request.HttpMethod.GET) {
            HttpURLConnection connection = null;
            try {
                Log.d(task.tag, decoder.decode(new byte[]{}, new byte[]{-100, -12}) + request.url);
                URL url = new URL(request.url);

                // 设置请求参数
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(decoder.decode(new byte[]{}, new byte[]{}));
                // timeout is in seconds, so 10 becomes 10000 ms for both the connect and the read
                // limit; 0 means HttpURLConnection waits without limit.
                connection.setConnectTimeout(request.timeout * 1000);
                connection.setReadTimeout(request.timeout * 1000);

                // 设置请求头部
                Map headers = request.headers;
                if (headers != null && !headers.isEmpty()) {
                    Set keys = headers.keySet();
                    for (Object element : keys) {
                        // Keys and values are cast to String, so a non-String entry throws and
                        // ends in the catch block.
                        String key = (String) element;
                        Object value = headers.get(key);
                        connection.setRequestProperty(key, (String) value);
                    }
                }

                // 连接
                connection.connect();
                int responseCode = connection.getResponseCode();
                // Codes from 200 to 399, for example 204 or 302, pass true, and 400 and above pass
                // false.
                if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    request.handleResponse(connection, true);
                } else {
                    request.handleResponse(connection, false);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                if (connection != null) {
                    connection.disconnect();
                }
                task.onError(null);
            }

        } else if (request.method == HttpTask.Request.HttpMethod.POST) {
            HttpTask.sendPost(task);
        }
    }
}
