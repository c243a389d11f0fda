// Stand-in for the Xiaomi global ads SDK (AdGlobalSdk): only the calls MaxInitHelper makes. No ads
// are requested from it, so the consent and debug flags it is given are not used.
package com.zeus.gmc.sdk.mobileads.columbus.ad;

public class AdGlobalSdk {
    public static void setGDPRConsent(boolean consent) {
    }

    public static void setDebugOn(boolean on) {
    }
}
