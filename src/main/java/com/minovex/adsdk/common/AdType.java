/*
 * Config strings map to formats case-insensitively. An unmatched string, or null, yields UNKNOWN,
 * and valid() rejects it.
 */
package com.minovex.adsdk.common;

/**
 * Ad format of a placement or ad unit, as named by the config's "placementType" and "adType".
 */
public enum AdType {
    UNKNOWN("unknown"),
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    NATIVE("native"),
    SPLASH("splash");

    public final String name;

    AdType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean valid() {
        return this != UNKNOWN;
    }

    /**
     * For example, "Rewarded" matches REWARDED, while "reward" matches nothing and returns
     * UNKNOWN.
     */
    public static AdType fromStr(String str) {
        for (AdType type : values()) {
            if (type.name.equalsIgnoreCase(str)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
