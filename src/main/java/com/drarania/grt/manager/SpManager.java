/*
 * Wraps the private "learnings_grt" preferences file in a small proxy that reads and writes
 * strings only.
 */
package com.drarania.grt.manager;

import android.content.Context;
import android.content.SharedPreferences;

/** GRT's own SharedPreferences. */
public class SpManager {

    private static class Holder {
        private static final SpManager singleton = new SpManager();
    }

    public static SpManager get() {
        return Holder.singleton;
    }

    private SpManager() {
    }

    public SharedProxy getDefaultSharedProxy(Context context) {
        // A new proxy on each call, over the same named preferences file.
        return new SharedProxy(context.getSharedPreferences("learnings_grt", Context.MODE_PRIVATE));
    }

    public static class SharedProxy {
        private final SharedPreferences sp;

        SharedProxy(SharedPreferences sp) {
            this.sp = sp;
        }

        public void setString(String key, String value) {
            // apply updates memory at once and writes to disk in the background, so a following
            // getString already sees the value.
            sp.edit().putString(key, value).apply();
        }

        public String getString(String key, String defValue) {
            return sp.getString(key, defValue);
        }
    }
}
