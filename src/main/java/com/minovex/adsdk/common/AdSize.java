package com.minovex.adsdk.common;

/**
 * Size (dp) of a splash ad; 0 means match the container.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static AdSize getDefaultAdSize() {
        return new AdSize(0, 0);
    }
}
