/*
 * Wraps one SharedPreferences file behind two factories, either the SDK's own file or the app's
 * default file, and offers string reads and writes on it.
 */
package com.minovex.adsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the ad SDK, or the app's default ones.
 */
public class SharedProxy {
    private final SharedPreferences mSp;

    private SharedProxy(SharedPreferences sp) {
        mSp = sp;
    }

    public static SharedProxy getAdSdkSharedProxy(Context context) {
        return new SharedProxy(context.getSharedPreferences("minovex_adsdk", Context.MODE_PRIVATE));
    }

    public static SharedProxy getDefaultSharedProxy(Context context) {
        // Package name plus "_preferences" is the file name Android's PreferenceManager uses for
        // default preferences.
        return new SharedProxy(context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    public SharedPreferences getSp() {
        return mSp;
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        mSp.edit().putString(key, value).apply();
    }
}
