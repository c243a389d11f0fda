// Stand-in for Facebook Audience Network AdSettings: only the call MaxInitHelper makes. It keeps
// the data processing options it is given.
package com.facebook.ads;

public class AdSettings {
    private static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
