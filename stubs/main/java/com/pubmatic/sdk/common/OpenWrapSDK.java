// Stand-in for PubMatic OpenWrap SDK settings: only the calls MaxInitHelper makes. No bidding
// requests are made, so what it is given is not used.
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.pubmatic.sdk.common.models.POBExternalUserId;

public class OpenWrapSDK {
    public enum LogLevel { All, Off }

    public static void addExternalUserId(POBExternalUserId id) {
    }

    public static void setLogLevel(LogLevel level) {
    }

    public static void allowLocationAccess(boolean allow) {
    }

    public static void setApplicationInfo(POBApplicationInfo info) {
    }
}
