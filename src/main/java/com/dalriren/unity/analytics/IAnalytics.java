/*
 * Base for analytics back ends that buffers events, user properties and the user id until install
 * is called, then replays them through the subclass. Every public entry point and install share
 * one lock, so a call that arrives during install waits and then goes straight to the back end.
 * Subclasses supply send, setUserProperty, setUserId and the onInstall setup step.
 */
package com.dalriren.unity.analytics;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class IAnalytics {
    private static final String TAG = "[Analytics]";

    private boolean mInstalled = false;

    /**
     * Keyed by event name, so while uninstalled a later event with the same name replaces the
     * earlier one's data.
     */
    private Map<String, Bundle> mCachedEvent;
    private Map<String, String> mCachedProperties;
    private String mCachedUid;

    private final Object mLock = new Object();

    public void sendOrCache(String eventName, Bundle data) {
        synchronized (mLock) {
            if (mInstalled) {
                send(eventName, data);
            } else {
                AnalyticsLogger.warning(TAG, "Not install, caching..");
                if (mCachedEvent == null) {
                    mCachedEvent = new HashMap<>(128);
                }
                mCachedEvent.put(eventName, data);
            }
        }
    }

    public void setUserPropertyOrCache(String key, String value) {
        synchronized (mLock) {
            if (mInstalled) {
                setUserProperty(key, value);
            } else {
                AnalyticsLogger.warning(TAG, "Not install, caching..");
                if (mCachedProperties == null) {
                    mCachedProperties = new HashMap<>(16);
                }
                mCachedProperties.put(key, value);
            }
        }
    }

    public void setUserIdOrCache(String uid) {
        synchronized (mLock) {
            if (mInstalled) {
                setUserId(uid);
            } else {
                AnalyticsLogger.warning(TAG, "Not install, caching..");
                // Only the latest uid survives; a null uid leaves nothing to replay.
                mCachedUid = uid;
            }
        }
    }

    public void install() {
        synchronized (mLock) {
            if (!mInstalled) {
                // onInstall runs before the flag is set and before the replay, so the subclass's
                // client exists when the cached calls reach it.
                onInstall();
                mInstalled = true;

                AnalyticsLogger.debug(TAG, "begin send cached content");
                // Properties and the uid are replayed before events, so back ends that attach
                // properties to events see them; within each map, HashMap order applies rather
                // than call order.
                if (mCachedProperties != null) {
                    for (Map.Entry<String, String> entry : mCachedProperties.entrySet()) {
                        setUserProperty(entry.getKey(), entry.getValue());
                    }
                }
                if (mCachedUid != null) {
                    setUserId(mCachedUid);
                }
                if (mCachedEvent != null) {
                    for (Map.Entry<String, Bundle> entry : mCachedEvent.entrySet()) {
                        send(entry.getKey(), entry.getValue());
                    }
                }
                AnalyticsLogger.debug(TAG, "end send cached content");
            } else {
                AnalyticsLogger.warning(TAG, "already installed");
            }
        }
    }

    public abstract void send(String eventName, Bundle data);

    public abstract void setUserProperty(String key, String value);

    public abstract void setUserId(String id);

    protected abstract void onInstall();
}
