/*
 * Carries no dimensions; getDefaultAdSize returns a new, empty instance on every call.
 */
package com.minovex.adsdk.common;

/**
 * Size of a splash ad. Only the default is made (DataRepository, when no size was set for the
 * placement), and the MAX adapter's app-open ads cover the screen whatever the size.
 */
public class AdSize {
    public static AdSize getDefaultAdSize() {
        return new AdSize();
    }
}
