// Stand-in for Facebook Audience Network AdSettings: only the call MaxInitHelper makes. No
// Audience Network ads are requested, so the data processing options are not used.
package com.facebook.ads;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
    }
}
