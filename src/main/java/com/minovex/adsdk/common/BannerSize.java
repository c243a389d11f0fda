/*
 * Fixed banner heights with HEIGHT_SMALL as the default; for example, HEIGHT_MEDIUM.getHeight()
 * returns 90.
 */
package com.minovex.adsdk.common;

/**
 * Banner heights the bridge offers (dp).
 */
public enum BannerSize {
    HEIGHT_SMALL(50),
    HEIGHT_SMALL_60(60),
    HEIGHT_MEDIUM(90),
    HEIGHT_LARGE(250);

    private final int height;

    BannerSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public static BannerSize getDefault() {
        return HEIGHT_SMALL;
    }
}
