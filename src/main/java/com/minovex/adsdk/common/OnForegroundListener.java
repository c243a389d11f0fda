/*
 * Callback for the moment the app returns to the foreground.
 */
package com.minovex.adsdk.common;

public interface OnForegroundListener {
    void onRevertToForeground();
}
