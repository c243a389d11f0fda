/*
 * Carries a numeric error code with its message. The shared constants are reused everywhere, and
 * extra(...) derives new instances instead of changing them.
 */
package com.minovex.adsdk.common.util;

/**
 * An error code with its message; extra(...) gives a copy with detail appended.
 */
public class AdError {
    public static final AdError AdLoadFail = new AdError(1001, "ad load fail");
    public static final AdError NoFill = new AdError(1002, "no fill");
    public static final AdError AppInBackground = new AdError(1005, "app in background");
    public static final AdError AdShowFail = new AdError(2001, "ad show fail");
    public static final AdError AdTypeNotSupport = new AdError(3001, "ad type not support");
    public static final AdError AdsdkInitFail = new AdError(4001, "adsdk init fail");
    public static final AdError AdapterInitFail = new AdError(4002, "adapter init fail");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public AdError extra(String extra) {
        // Keeps the code and builds a new object, so the constant itself stays unchanged:
        // NoFill.extra("timeout") gives 1002 with "no fill: timeout".
        return new AdError(code, message + ": " + extra);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Firebase keeps at most 100 characters of a parameter value.
     */
    public String getErrorMessageForFirebase() {
        // A null message passes through unchanged; a 130-character message comes back as its first
        // 100 characters.
        return message == null || message.length() <= 100 ? message : message.substring(0, 100);
    }

    @Override
    public String toString() {
        // For example, "1002 no fill".
        return code + " " + message;
    }
}
