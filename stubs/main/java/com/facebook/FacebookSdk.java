/*
 * Stand-in for the Facebook SDK's settings (with the AppEventsLogger stand-in): it prints, and
 * keeps in AppEventsLogger.RECORD, a "[stub] Facebook ..." line for each call it is given.
 */
package com.facebook;

import com.facebook.appevents.AppEventsLogger;

public class FacebookSdk {
    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        AppEventsLogger.record("setAutoLogAppEventsEnabled " + enabled);
    }
}
