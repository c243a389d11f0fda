/*
 * Records wall-clock timestamps for SDK start, config parse and init success, and reports the last
 * two as millisecond differences from start, returned as doubles. For example, a start at 1000 and
 * a config parse at 1350 give 350.0. start() must be called before the marks for the costs to mean
 * anything.
 */
package com.minovex.adsdk.utils;

/**
 * Times of the SDK's start: config parsed and init done, in ms since start().
 */
public class TimeAnchorUtils {
    private static volatile long sStart;
    private static volatile long sConfigParse;
    private static volatile long sInitSuccess;

    public static void start() {
        sStart = System.currentTimeMillis();
    }

    public static void markConfigParse() {
        sConfigParse = System.currentTimeMillis();
    }

    public static void markInitSuccess() {
        sInitSuccess = System.currentTimeMillis();
    }

    public static double getConfigParseCost() {
        return sConfigParse - sStart;
    }

    public static double getInitCost() {
        return sInitSuccess - sStart;
    }
}
