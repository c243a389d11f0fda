// Stand-in for the Xiaomi global ads SDK (AdGlobalSdk): only the calls MaxInitHelper makes. It keeps
// the consent and debug flags it is given.
package com.zeus.gmc.sdk.mobileads.columbus.ad;

public class AdGlobalSdk {
    private static boolean gdprConsent;
    private static boolean debugOn;

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }
}
