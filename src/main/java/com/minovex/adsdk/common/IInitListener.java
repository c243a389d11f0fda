/*
 * Reports the outcome of an init call, such as Adapter.init: onSuccess, or onError with an AdError
 * cause.
 */
package com.minovex.adsdk.common;

import com.minovex.adsdk.common.util.AdError;

public interface IInitListener {
    void onSuccess();

    void onError(AdError error);
}
