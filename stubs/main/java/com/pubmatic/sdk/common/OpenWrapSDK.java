// Stand-in for PubMatic OpenWrap SDK settings: only the calls MaxInitHelper makes. It keeps what it
// is given; no bidding requests are made.
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.pubmatic.sdk.common.models.POBExternalUserId;

import java.util.ArrayList;
import java.util.List;

public class OpenWrapSDK {
    public enum LogLevel { All, Off }

    private static final List<POBExternalUserId> externalUserIds = new ArrayList<>();
    private static LogLevel logLevel = LogLevel.Off;
    private static boolean locationAccess = true;
    private static POBApplicationInfo applicationInfo;

    public static void addExternalUserId(POBExternalUserId id) {
        externalUserIds.add(id);
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void allowLocationAccess(boolean allow) {
        locationAccess = allow;
    }

    public static void setApplicationInfo(POBApplicationInfo info) {
        applicationInfo = info;
    }
}
