/*
 * Static access layer over one SharedPreferences file. The file is looked up once and then cached
 * until invalidate is called. Typed getters fall back to the caller's default when no preferences
 * can be read, and setters stage changes in one shared editor that is applied at once, or deferred
 * while hold calls are outstanding. Observers are tracked so they can be moved if the cached
 * instance is replaced. Separate helpers read Unity's player-prefs file, named after the package,
 * directly and can export it as JSON minus a fixed list of keys.
 */
package com.minovex.unity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.BoolRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.StringRes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class Preferences {
    private static final String TAG = "Preferences";

    /**
     * Last instance returned by read; reused while dirty is false, even when later calls pass a
     * null Context.
     */
    private static SharedPreferences cache;
    /**
     * Single pending editor shared by all setters and remove; created lazily by getEditor and set
     * back to null after apply.
     */
    private static SharedPreferences.Editor currentEditor;
    /**
     * Starts true so the first read loads the file; invalidate sets it again to force a fresh
     * lookup.
     */
    private static boolean dirty = true;
    /**
     * Nesting depth of hold calls; while it is positive, staged edits are not applied.
     */
    private static int held;
    /**
     * Weak keys keep this registry from keeping listeners alive; the map lets read move them to a
     * new instance.
     */
    private static WeakHashMap<SharedPreferences.OnSharedPreferenceChangeListener, Void> observers = new WeakHashMap<>();

    @TargetApi(9)
    private static synchronized void commitIfNotHeld() {
        if ((held <= 0) && (currentEditor != null)) {
            currentEditor.apply();
            currentEditor = null;
        }
    }

    public static boolean contains(Context context, Enum<?> key) {
        SharedPreferences prefs = read(context);
        // Also false when no preferences can be read, such as a null Context with no cache.
        return (prefs != null) && (prefs.contains(key.toString()));
    }

    /**
     * Returns the raw stored object from getAll with no type conversion; null when the key is
     * absent or no preferences can be read.
     */
    public static Object get(Context context, String key) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return null;
        }
        return prefs.getAll().get(key);
    }

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return null;
        }
        return prefs.getAll();
    }

    public static String[] getAllKeyString(Context context) {
        Set<String> keySet = getAllKeys(context);
        String[] result = new String[keySet.size()];
        result = keySet.toArray(result);
        return result;
    }

    public static Set<String> getAllKeys(Context context) {
        // Returns a new set, so callers may modify it; the set is empty when no preferences can be
        // read.
        return (getAll(context) == null) ? new HashSet<String>() : new HashSet<String>(getAll(context).keySet());
    }

    /**
     * Reads Unity's player-prefs file for this package, not the file used by read, and does not go
     * through the cache.
     */
    public static String[] getAllPlayerPrefsKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs",
                ContextWrapper.MODE_PRIVATE);
        if (prefs == null) {
            return new String[0];
        }
        Map<String, ?> map = prefs.getAll();
        if (map == null) {
            return new String[0];
        }
        String[] result = new String[map.keySet().size()];
        result = map.keySet().toArray(result);
        return result;
    }

    public static boolean getBoolean(Context context, Enum<?> key, boolean otherwise) {
        return getBoolean(context, key.toString(), otherwise);
    }

    /**
     * Reusing one editor lets every change made between hold and unhold land in a single apply.
     */
    private static SharedPreferences.Editor getEditor(SharedPreferences prefs) {
        if (currentEditor == null) {
            currentEditor = prefs.edit();
        }
        return currentEditor;
    }

    public static float getFloat(Context context, Enum<?> key, float otherwise) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return otherwise;
        }
        return prefs.getFloat(key.toString(), otherwise);
    }

    public static int getInt(Context context, Enum<?> key, int otherwise) {
        return getInt(context, key.toString(), otherwise);
    }

    public static long getLong(Context context, Enum<?> key, long otherwise) {
        return getLong(context, key.toString(), otherwise);
    }

    public static String getString(Context context, Enum<?> key, String otherwise) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return otherwise;
        }
        return prefs.getString(key.toString(), otherwise);
    }

    /**
     * Returns 0 when the key is absent in Unity's player-prefs file.
     */
    public static int getUnityPrefsInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs",
                ContextWrapper.MODE_PRIVATE);
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt(key, 0);
    }

    /**
     * Each hold must be matched by one unhold; the last unhold applies everything staged
     * meanwhile.
     */
    public static synchronized void hold() {
        held++;
    }

    /**
     * Leaves cache in place; the next read looks the file up again and moves observers if the
     * instance differs.
     */
    public static void invalidate() {
        dirty = true;
    }

    /**
     * Exports Unity's player-prefs as a JSON object, skipping the keys in systemKey. putOpt drops
     * null values, and a key whose value it rejects, such as a non-finite float, is printed and
     * left out.
     */
    public static String playerprefsToJson(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs",
                ContextWrapper.MODE_PRIVATE);
        if (prefs == null) {
            return null;
        }
        Map<String, ?> map = prefs.getAll();
        if (map == null) {
            return null;
        }
        String[] systemKey = {
                "assetBundleVersionConfig-content",
                "assetBundleVersionConfig-version",
                "idle-alarm-entity",
                "last_version_name",
                "is_gaming",
                "unity.player_sessionid",
                "unity.player_session_count",
                "adConfigVersion",
                "unity.cloud_userid",
                "ABTEST_PLAYER_ID_v2",
                "MinovexAppsFlyerMediaSource",
                "adSampleSize",
                "adMySimpleNumber",
                "adsdk_ab_name",
                "adSdkUserInstallTime",
                "adSdkMediaSource",
                "adSdkAdConfigVersion",
                "__UNITY_PLAYERPREFS_VERSION__",
                "Screenmanager Resolution Width",
                "Screenmanager Resolution Height"

        };
        final List<String> systemKeyList = Arrays.asList(systemKey);
        JSONObject jsonObject = new JSONObject();
        Set<String> keySet = map.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (systemKeyList.contains(key)) {
                continue;
            }
            try {
                jsonObject.putOpt(key, map.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * With a clean cache, the cache is returned even for a null Context. A null Context with no
     * valid cache yields null, so getters return their defaults and writes are dropped.
     */
    private static synchronized SharedPreferences read(Context context) {
        if ((!dirty) && (cache != null)) {
            return cache;
        }
        if (context == null) {
            return null;
        }
        // Uses a fixed file name, unlike the Unity helpers, which build the name from the package.
        SharedPreferences prefs = context.getSharedPreferences(
                "puzzle.blockpuzzle.cube.relax.v2.playerprefs.androidlib", ContextWrapper.MODE_PRIVATE);
        dirty = false;
        // Listeners are moved only when an earlier cache exists and the lookup returned a
        // different instance; otherwise the registrations already sit on the right object.
        if ((cache != null) && (prefs != cache) && (observers.size() > 0)) {
            Iterator<SharedPreferences.OnSharedPreferenceChangeListener> observerIterator = observers.keySet().iterator();
            while (observerIterator.hasNext()) {
                SharedPreferences.OnSharedPreferenceChangeListener observer = observerIterator.next();
                cache.unregisterOnSharedPreferenceChangeListener(observer);
                prefs.registerOnSharedPreferenceChangeListener(observer);
            }
        }
        cache = prefs;
        return cache;
    }

    /**
     * Registers on the current instance and records the listener so read can move it later.
     */
    public static synchronized void registerObserver(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return;
        }
        prefs.registerOnSharedPreferenceChangeListener(listener);
        observers.put(listener, null);
    }

    public static void remove(Context context, Enum<?> key) {
        remove(context, key.toString());
    }

    public static void setBoolean(Context context, Enum<?> key, boolean value) {
        setBoolean(context, key.toString(), value);
    }

    public static void setFloat(Context context, Enum<?> key, float value) {
        setFloat(context, key.toString(), value);
    }

    public static void setInt(Context context, Enum<?> key, int value) {
        setInt(context, key.toString(), value);
    }

    public static void setLong(Context context, Enum<?> key, long value) {
        setLong(context, key.toString(), value);
    }

    public static void setString(Context context, Enum<?> key, String value) {
        setString(context, key.toString(), value);
    }

    /**
     * Throws when called more often than hold. Example: hold, hold, setInt, unhold (held 1,
     * nothing applied), then unhold (held 0, the staged int is applied).
     */
    public static synchronized void unhold() {
        if (held <= 0) {
            throw new RuntimeException("unhold called too many times");
        }
        held -= 1;
        if ((held == 0) && (currentEditor != null)) {
            currentEditor.apply();
            currentEditor = null;
        }
    }

    public static synchronized void unregisterObserver(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return;
        }
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
        observers.remove(listener);
    }

    public static boolean getBoolean(Context context, String key, boolean otherwise) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return otherwise;
        }
        return prefs.getBoolean(key, otherwise);
    }

    public static int getInt(Context context, String key, int otherwise) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return otherwise;
        }
        return prefs.getInt(key, otherwise);
    }

    public static long getLong(Context context, String key, long otherwise) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return otherwise;
        }
        return prefs.getLong(key, otherwise);
    }

    /**
     * Removal is staged in the shared editor like a write, so it is also deferred while a hold is
     * active.
     */
    public static synchronized void remove(Context context, String key) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return;
        }
        getEditor(prefs).remove(key);
        commitIfNotHeld();
    }

    /**
     * Like the other setters, it stages into the shared editor and then applies unless held.
     */
    public static synchronized void setBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return;
        }
        getEditor(prefs).putBoolean(key, value);
        commitIfNotHeld();
    }

    public static synchronized void setFloat(Context context, String key, float value) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return;
        }
        getEditor(prefs).putFloat(key, value);
        commitIfNotHeld();
    }

    public static synchronized void setInt(Context context, String key, int value) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return;
        }
        getEditor(prefs).putInt(key, value);
        commitIfNotHeld();
        // setInt is the only setter that also logs the written value.
        Log.d(TAG, key + " = (int) " + value);
    }

    public static synchronized void setLong(Context context, String key, long value) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return;
        }
        getEditor(prefs).putLong(key, value);
        commitIfNotHeld();
    }

    public static synchronized void setString(Context context, String key, String value) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return;
        }
        getEditor(prefs).putString(key, value);
        commitIfNotHeld();
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences prefs = read(context);
        return (prefs != null) && (prefs.contains(key));
    }

    public static float getFloat(Context context, String key, float otherwise) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return otherwise;
        }
        return prefs.getFloat(key, otherwise);
    }

    public static String getString(Context context, String key, String otherwise) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return otherwise;
        }
        return prefs.getString(key, otherwise);
    }

    /**
     * The key comes from a string resource and the default from a bool resource. A value stored
     * under that key must be a Boolean, or the cast fails.
     */
    public static boolean getBoolean(Context context, @StringRes int keyResId, @BoolRes int otherwiseResId) {
        Resources resources = context.getResources();
        Object value = get(context, resources.getString(keyResId));
        if (value == null) {
            return resources.getBoolean(otherwiseResId);
        }
        return ((Boolean) value).booleanValue();
    }

    /**
     * Same as the boolean variant; the stored value must be an Integer for the cast to succeed.
     */
    public static int getInt(Context context, @StringRes int keyResId, @IntegerRes int otherwiseResId) {
        Resources resources = context.getResources();
        Object value = get(context, resources.getString(keyResId));
        if (value == null) {
            return resources.getInteger(otherwiseResId);
        }
        return ((Integer) value).intValue();
    }

    public static String getString(Context context, Enum<?> key) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return null;
        }
        return prefs.getString(key.toString(), null);
    }

    /**
     * Returns null both when the key is absent and when no preferences can be read.
     */
    public static String getString(Context context, String key) {
        SharedPreferences prefs = read(context);
        if (prefs == null) {
            return null;
        }
        return prefs.getString(key, null);
    }
}
