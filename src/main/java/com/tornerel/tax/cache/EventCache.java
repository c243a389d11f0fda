/*
 * Stores request payloads as files in a directory under the app's files dir and later sends them
 * again. saveEntry writes each non-empty payload to its own file on the shared I/O executor.
 * scheduleFlush starts a one-shot scheduler that runs FlushTask one second later, but only when at
 * least 15 seconds have passed since the last flush started and no flush is running or scheduled.
 * FlushTask reads the matching files through loadEntries and replays each one through
 * HttpClient.get or post, chosen by the entry's stored method. When the server answers with a 2xx
 * or 3xx code, it queues a DeleteFileTask for that entry. The fields flushing, lastFlushTime and
 * flushScheduler are the state that scheduleFlush and FlushTask share.
 */
package com.tornerel.tax.cache;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.Strings;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.http.HttpClient;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.util.FileUtils2;
import com.tornerel.tax.util.NetworkUtils2;
import com.tornerel.tax.url.ExecutorHolder;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCache {
    public final String cacheDirName;
    public final String fileNamePrefix;

    public Context context;
    public File cacheDir;
    public ExecutorService ioExecutor;
    /**
     * Set by FlushTask.run once it has a live context and cleared in its finally block;
     * scheduleFlush and run both return at once while it is true.
     */
    public boolean flushing;
    /**
     * Stamped at the start of every FlushTask run, including runs that end early. It starts at 0,
     * so the first scheduleFlush always passes the 15-second check.
     */
    public long lastFlushTime;
    /**
     * Non-null from the moment scheduleFlush creates it until the FlushTask it runs shuts it down
     * in finally; while it is set, no other flush can be scheduled.
     */
    public ScheduledExecutorService flushScheduler;
    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance.
     */
    public static volatile EventCache instance;

    /**
     * The name fields are assigned before getCacheDirPath is called, because the path is built
     * from cacheDirName.
     */
    public EventCache(Context context) {
        Strings.decode(new byte[] {}, new byte[] {});
        cacheDirName = Strings.decode(new byte[] {}, new byte[] {});
        fileNamePrefix = Strings.decode(new byte[] {}, new byte[] {});
        this.context = context;
        cacheDir = new File(getCacheDirPath());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        ioExecutor = ExecutorHolder.getExecutor();
    }

    /**
     * Lazily creates the singleton under a class lock. The first caller's application context, or
     * the SDK's stored context when null is passed, is kept for the life of the process; later
     * context arguments are ignored.
     */
    public static EventCache getInstance(Context context) {
        if (instance == null) {
            synchronized (EventCache.class) {
                if (instance == null) {
                    instance = new EventCache(context != null ?
                            context.getApplicationContext() :
                            TorneRelAds.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Resolves to <filesDir>/<cacheDirName>, so context and cacheDirName must already be set.
     */
    public final String getCacheDirPath() {
        return context.getFilesDir().getAbsolutePath()
                + File.separator
                + cacheDirName;
    }

    /**
     * Null or empty values are dropped. Otherwise the write runs later on ioExecutor, so the file
     * may not exist yet when this returns, and a failed write is only printed.
     */
    public void saveEntry(final String value) {
        if (TextUtils.isEmpty(value)) return;
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileName = createFileName(value);
                    LogUtil.iv(Strings.decoder.decode(new byte[] {}, new byte[]{-57, 22}), Strings.decoder.decode(new byte[] {}, new byte[] {}) + fileName);
                    FileUtils2.writeFile(value, cacheDir, fileName, false);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the name as prefix + content hash + separator + current millis. For example, hash -42
     * at 1700 ms gives prefix-42<sep>1700. The timestamp keeps two saves of identical content
     * apart unless both happen in the same millisecond.
     */
    private String createFileName(String content) {
        return fileNamePrefix + String.valueOf(content.hashCode())
                + Strings.decode(new byte[] {-39}, new byte[]{})
                + String.valueOf(System.currentTimeMillis());
    }

    /**
     * Runs on the caller's thread and reads every file in cacheDir whose name starts with the
     * filter's prefix. It returns one entry per file with non-empty content; empty files are
     * skipped but left on disk.
     */
    public List<CacheEntry> loadEntries() {
        File[] files = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(Strings.decoder.decode(new byte[] {}, new byte[]{-33, 36}));
            }
        });
        List<CacheEntry> list = new ArrayList<>();
        for (File file : files) {
            String content = FileUtils2.readFile(file);
            if (!TextUtils.isEmpty(content)) {
                CacheEntry entry = new CacheEntry();
                entry.fileName = file.getName();
                entry.content = content;
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * Returns without scheduling when a flush is running, when a scheduler already exists, or when
     * less than 15 000 ms have passed since the last run started. For example, a last run at 10
     * 000 and a call at 20 000 give a gap of 10 000, which is less than 15 000, so the call is
     * skipped.
     */
    public void scheduleFlush() {
        if (flushing) {
            return;
        }
        if (System.currentTimeMillis() - lastFlushTime >= 15 * 1000 && flushScheduler == null) {
            flushScheduler = Executors.newSingleThreadScheduledExecutor();
            flushScheduler.schedule(new FlushTask(context), 1, TimeUnit.SECONDS);
        }
    }

    /**
     * One cached file: its name, which DeleteFileTask needs to remove it, and its full text, which
     * FlushTask parses as JSON.
     */
    public static class CacheEntry {
        public String fileName;
        public String content;
    }

    // Resends the cached requests and deletes the files of those the server accepted.
    public class FlushTask implements Runnable {
        /**
         * Held weakly so a pending flush does not keep the context alive; if the context has been
         * collected, the run ends without sending anything.
         */
        public WeakReference<Context> contextRef;

        public FlushTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            if (flushing) return;
            // Stamped before the context and network checks, so even a run that sends nothing
            // restarts the 15-second window.
            lastFlushTime = System.currentTimeMillis();
            Context context;
            try {
                if (contextRef == null
                        || null == (context = contextRef.get())) {
                    return;
                }
                flushing = true;
                // With no network the run returns and the files stay on disk for a later flush.
                if (!NetworkUtils2.isNetworkAvailable(context)) {
                    LogUtil.iv(Strings.decode(new byte[] {}, new byte[] {}), Strings.decode(new byte[] {}, new byte[] {}));
                    return;
                }
                // Reads all matching files synchronously on the scheduler's thread.
                List<CacheEntry> entries = EventCache.getInstance(context).loadEntries();
                if (!entries.isEmpty()) {
                    for (final CacheEntry entry : entries) {
                        // Null entries and entries with an empty name or content are skipped
                        // without being deleted.
                        if (entry != null
                                && !TextUtils.isEmpty(entry.content)
                                && !TextUtils.isEmpty(entry.fileName)) {
                            LogUtil.iv(Strings.decode(new byte[] {}, new byte[] {}), entry.content
                                    + Strings.decode(new byte[] {}, new byte[] {}) + entry.fileName);
                            JSONObject json;
                            try {
                                json = new JSONObject(entry.content);
                            } catch (JSONException e) {
                                // An unreadable entry can never be resent: drop its file and go on.
                                EventCache cache = EventCache.getInstance(context);
                                cache.ioExecutor.execute(new DeleteFileTask(cache, entry));
                                continue;
                            }
                            // Four values are read with opt* calls, so a missing key yields an
                            // empty string or 0 instead of throwing.
                            final String url = json.optString(Strings.decode(new byte[] {}, new byte[] {}));
                            String method = json.optString(Strings.decode(new byte[] {}, new byte[] {}));
                            final long ts = json.optLong(Strings.decode(new byte[] {}, new byte[] {}));
                            final String source = json.optString(Strings.decode(new byte[] {}, new byte[] {}));
                            // Two keys are removed before json.toString() becomes the POST body
                            // below, so they are not sent.
                            json.remove(Strings.decode(new byte[] {}, new byte[] {}));
                            json.remove(Strings.decode(new byte[] {}, new byte[] {}));
                            // The method string selects the get branch, the post branch, or
                            // neither. An entry matching neither is not sent and not deleted, so
                            // every later flush reads it again.
                            if (Strings.decode(new byte[] {}, new byte[] {}).equals(method)) {
                                HttpClient.get(url, 2, null, new HttpClient.ResultCallback() {
                                    @Override
                                    public void onResult(int code, String message, String content) {
                                        LogUtil.iv(Strings.decoder.decode(new byte[] {}, new byte[] {}), Strings.decoder.decode(new byte[] {}, new byte[] {}) + code
                                                + Strings.decoder.decode(new byte[] {}, new byte[] {}) + message
                                                + Strings.decoder.decode(new byte[] {}, new byte[] {}) + entry.content);
                                        // Only codes from 200 through 399 delete the file. A 404
                                        // or any other code keeps it for the next flush.
                                        if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_BAD_REQUEST) {
                                            EventCache cache = EventCache.getInstance(context);
                                            cache.ioExecutor.execute(new DeleteFileTask(cache, entry));
                                        }
                                        // Only the get branch reports to AdReporter, and it does
                                        // so for every code, including failures.
                                        new AdReporter().report(url, code, message, content, ts, source);
                                    }
                                });
                            } else if (Strings.decode(new byte[] {-59, 52, -58, 47}, new byte[] {-75, 91}).equals(method)) {
                                HttpClient.post(url, 2, null, json.toString(),
                                        new HttpClient.ResultCallback() {
                                    @Override
                                    public void onResult(int code, String message, String content) {
                                        LogUtil.iv(Strings.decoder.decode(new byte[] {}, new byte[] {}), Strings.decoder.decode(new byte[] {}, new byte[] {}) + code
                                                + Strings.decoder.decode(new byte[] {}, new byte[] {}) + message
                                                + Strings.decoder.decode(new byte[] {}, new byte[] {}) + entry.content);
                                        if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_BAD_REQUEST) {
                                            EventCache cache = EventCache.getInstance(context);
                                            cache.ioExecutor.execute(new DeleteFileTask(cache, entry));
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    LogUtil.iv(Strings.decode(new byte[] {}, new byte[] {}), Strings.decode(new byte[] {}, new byte[] {}));
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit path, including early returns and caught errors. It clears
                // the flag and releases the one-shot scheduler so scheduleFlush can create a new
                // one.
                flushing = false;
                flushScheduler.shutdown();
                flushScheduler = null;
            }
        }
    }
}
