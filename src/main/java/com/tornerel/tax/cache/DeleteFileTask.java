/*
 * Deletes one cached entry's file from the cache's directory on whichever thread runs it. A file
 * that is already gone is skipped, and any exception or error is printed rather than thrown.
 */
package com.tornerel.tax.cache;

import java.io.File;

public class DeleteFileTask implements Runnable {
    public final EventCache.CacheEntry entry;
    public final EventCache cache;

    public DeleteFileTask(EventCache cache, EventCache.CacheEntry entry) {
        this.cache = cache;
        this.entry = entry;
    }

    @Override
    public void run() {
        try {
            File file = new File(cache.cacheDir, entry.fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
