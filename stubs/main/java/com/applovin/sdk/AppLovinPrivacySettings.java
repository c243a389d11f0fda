// Stand-in for AppLovin MAX AppLovinPrivacySettings: the consent calls MaxInitHelper makes. The
// stand-in ads do not depend on consent, so the flags are not used.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    /**
     * Consent is discarded here; MAX stores it.
     */
    public static void setHasUserConsent(boolean consent, Context context) {
    }

    public static void setDoNotSell(boolean value, Context context) {
    }
}
