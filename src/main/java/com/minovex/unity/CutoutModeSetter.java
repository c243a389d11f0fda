/*
 * Writes the given mode straight into layoutInDisplayCutoutMode. That field only exists from
 * Android API 28, so callers must check the SDK level first.
 */
package com.minovex.unity;

import android.view.WindowManager;

/**
 * Sets the window's display-cutout mode on the given layout params.
 */
public class CutoutModeSetter {
    public static void setCutoutMode(WindowManager.LayoutParams attr, int mode) {
        attr.layoutInDisplayCutoutMode = mode;
    }
}
