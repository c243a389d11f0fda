/*
 * Lazily creates one process-wide holder for a private SharedPreferences file and reads long
 * values from it. init must run first to record the application context. Before that,
 * getPreferences returns null, and getLong catches the resulting failure and returns 0.
 */
package com.tornerel.tax.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    public static PreferenceStore instance = null;
    public Context appContext;
    public SharedPreferences preferences;

    /**
     * Double-checked creation: the lock is taken only while no instance exists.
     */
    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }

        return instance;
    }

    public final SharedPreferences getPreferences() {
        // Opens the preferences file on first use and keeps the handle; nothing happens until
        // appContext has been set.
        if (this.preferences == null && this.appContext != null) {
            this.preferences = this.appContext.getApplicationContext().getSharedPreferences(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), Context.MODE_PRIVATE);
        }

        return this.preferences;
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext();
        this.getPreferences();
    }

    public long getLong(String key) {
        // Returns 0 for a missing key, for a stored value whose read throws, or when no
        // preferences are available yet.
        long longValue = 0L;

        try {
            if (this.getPreferences().contains(key)) {
                longValue = this.getPreferences().getLong(key, 0L);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return longValue;
    }
}
