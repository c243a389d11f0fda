/*
 * Sends POST requests. post wraps its arguments in an HttpRequest inside an HttpTask and hands the
 * task to a thread pool shared through ExecutorHolder. HttpRequestTask then runs the request on a
 * thread from that pool, not on the caller's thread.
 */
package com.tornerel.tax.core.http;

import static com.tornerel.tax.Strings.decoder;

import com.tornerel.tax.url.ExecutorHolder;
import com.tornerel.tax.log.LogUtil;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    static {
        decoder.decode(new byte[]{}, new byte[]{12, 75});
    }

    public static void post(String url, Map<String, String> headers, byte[] body, int timeout, ResponseCallback callback) {

        HttpTask.Request.HttpMethod method = HttpTask.Request.HttpMethod.POST;
        HttpTask task = new HttpTask();
        task.request = new HttpRequest(method, url, body, headers, timeout, callback);

        // Locking on the class makes the null check and the creation one atomic step, so
        // concurrent first calls build only one executor.
        synchronized (HttpClient.class) {
            if (ExecutorHolder.executor == null) {
                LogUtil.d(decoder.decode(new byte[]{}, new byte[]{}),
                        decoder.decode(new byte[]{}, new byte[]{}) + ExecutorHolder.corePoolSize + decoder.decode(new byte[]{}, new byte[]{}) + ExecutorHolder.maxPoolSize);
                // The queue is unbounded, so tasks beyond the core threads wait in the queue
                // instead of growing the pool toward maxPoolSize.
                ExecutorHolder.executor = new ThreadPoolExecutor(ExecutorHolder.corePoolSize, ExecutorHolder.maxPoolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
            }
        }

        ExecutorHolder.executor.execute(new HttpRequestTask(task));
    }

    public interface ResponseCallback {
    }
}
