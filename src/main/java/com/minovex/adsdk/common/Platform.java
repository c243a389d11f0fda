/*
 * Ad network identifiers matched case-insensitively against config strings. An unmatched or null
 * string yields UNKNOWN.
 */
package com.minovex.adsdk.common;

/**
 * Ad network, as named by the config's "requestNetwork" and "networkName".
 */
public enum Platform {
    UNKNOWN("unknown"),
    APPLOVINMAX("applovinmax"),
    APS("aps"),
    PANGLE("pangle"),
    APPLOVIN("applovin"),
    ADMOB("admob"),
    FACEBOOK("facebook"),
    UNITY("unity"),
    FYBER("fyber"),
    YANDEX("yandex"),
    BUAD("buad"),
    ABUAD("abuad"),
    SMAATO("smaato"),
    VUNGLE("vungle");

    /**
     * The field and getName return the same lowercase string that the config uses.
     */
    public final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean valid() {
        return this != UNKNOWN;
    }

    /**
     * For example, "AppLovinMax" gives APPLOVINMAX, while "max" gives UNKNOWN, which valid()
     * reports as false.
     */
    public static Platform fromStr(String str) {
        for (Platform platform : values()) {
            if (platform.name.equalsIgnoreCase(str)) {
                return platform;
            }
        }
        return UNKNOWN;
    }
}
