package com.minovex.adsdk.core.config.remote;

import tc.y;

public class HttpsFixUtil {

    /**
     * Returns a new builder on each call; callers configure it themselves.
     */
    public static y.a_2 getFixHttpsBuilder() {
        return new y.a_2();
    }
}
