/*
 * Keeps app settings and moves event data to and from a local SQLite store. The constructor
 * initialises PreferenceStore and records a first-launch time. track stamps an event JSON and
 * queues it on the tracker's database executor, and saveEvent queues inserts on this instance's
 * own database. loadEvents and deleteEvent query and delete on the caller's thread while holding
 * that database's monitor. track writes through tracker.database while the other methods use the
 * database field, so each path needs its own reference set.
 */
package com.tornerel.tax.core.storage;

import static com.tornerel.tax.Strings.decoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tornerel.tax.core.callback.EventReporter;
import com.tornerel.tax.core.device.DeviceInfo;
import com.tornerel.tax.core.event.EventDatabase;
import com.tornerel.tax.core.event.EventInsertTask;
import com.tornerel.tax.core.event.EventWriteTask;
import com.tornerel.tax.core.event.db.EventTable;
import com.tornerel.tax.device.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalStore {
    public static final String TAG = decoder.decode(new byte[]{}, new byte[]{38, 54});


    public String appKey;
    public String channel;

    public Context context;
    public String deviceId;
    public DeviceInfo deviceInfo;
    public int sessionCount;
    public String appVersion;
    public String osVersion;
    public String sdkVersion;
    public boolean initialized;
    /**
     * track does nothing while this is null, and the event is dropped.
     */
    public EventReporter tracker;
    /**
     * While this is null, saveEvent and deleteEvent do nothing and loadEvents returns an empty
     * list.
     */
    public EventDatabase database;

    public LocalStore(Context context) {
        // PreferenceStore has to be initialised before initFirstLaunchTime reads from it, so the
        // order of these two calls matters.
        PreferenceStore.getInstance().init(context);
        initFirstLaunchTime();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public final void initFirstLaunchTime() {
        long firstLaunchTime = PreferenceStore.getInstance().getLong(decoder.decode(new byte[]{}, new byte[]{}));
        // The current time is written only when the stored value reads as 0, so later
        // constructions keep the first recorded time.
        if (firstLaunchTime == 0) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            String key = decoder.decode(new byte[]{}, new byte[]{});
            long currentTime = System.currentTimeMillis();
            try {
                SharedPreferences.Editor editor = preferenceStore.getPreferences().edit();
                editor.putLong(key, currentTime);
                // commit writes synchronously. A failure is only printed, which leaves the value
                // at 0, so the next construction tries again.
                editor.commit();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public void track(JSONObject eventJson) {
        if (tracker != null) {
            try {
                long currentTime = System.currentTimeMillis();
                // The event gets two stamps: milliseconds, and the same value times 1000 as
                // microseconds; for example, 1500 ms also gives 1500000.
                eventJson.put(decoder.decode(new byte[]{100, 102}, new byte[]{16, 21}), currentTime);
                eventJson.put(decoder.decode(new byte[]{}, new byte[]{}), currentTime * 1000L);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = eventJson.toString();
            EventDatabase eventDatabase = tracker.database;
            // The string is built after stamping, so the queued JSON carries the timestamps.
            if (!TextUtils.isEmpty(json)) {
                eventDatabase.executor.execute(new EventWriteTask(eventDatabase, json));
            }
        }
    }

    public void deleteEvent(String date) {
        EventDatabase database = this.database;
        if (database != null) {
            // Synchronising on the database object keeps this delete from overlapping loadEvents
            // or any other code that locks the same instance.
            synchronized (database) {
                EventTable table = database.helper;
                SQLiteDatabase readableDatabase = table.openHelper.getReadableDatabase();
                readableDatabase.delete(table.tableName, decoder.decode(new byte[]{}, new byte[]{-41, -4}), new String[]{date});
            }
        }
    }

    public void saveEvent(String date, String value) {
        EventDatabase database = this.database;
        // A null or empty date or value is dropped. The insert runs asynchronously, so a
        // loadEvents right after it may not see the row.
        if (database != null && !TextUtils.isEmpty(date) && !TextUtils.isEmpty(value)) {
            database.executor.execute(new EventInsertTask(database, date, value));
        }
    }

    public List<EventDatabase.EventRecord> loadEvents(String date) {
        EventDatabase database = this.database;
        if (database != null) {
            ArrayList<EventDatabase.EventRecord> records;
            synchronized (database) {
                EventTable table = database.helper;
                records = new ArrayList<>();
                SQLiteDatabase readableDatabase = table.openHelper.getReadableDatabase();
                Cursor cursor = null;
                try {
                    cursor = readableDatabase.query(table.tableName, null,
                            decoder.decode(new byte[]{}, new byte[]{-82, -79}), new String[]{date}, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            EventDatabase.EventRecord record = new EventDatabase.EventRecord();
                            cursor.getInt(cursor.getColumnIndex(decoder.decode(new byte[]{}, new byte[]{-11, 61})));
                            record.name = cursor.getString(cursor.getColumnIndex(decoder.decode(new byte[]{}, new byte[]{})));
                            record.content = cursor.getString(cursor.getColumnIndex(decoder.decode(new byte[]{}, new byte[]{})));
                            record.timestamp = cursor.getLong(cursor.getColumnIndex(decoder.decode(new byte[]{}, new byte[]{})));
                            records.add(record);
                        }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // cutoff: one day before now
            deleteEvent(String.valueOf(System.currentTimeMillis() - 86400000L));
            return records;
        }
        // With no database the result is a new empty list, never null.
        return new ArrayList<>();
    }
}
