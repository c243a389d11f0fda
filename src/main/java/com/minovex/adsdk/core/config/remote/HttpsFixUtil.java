/*
 * Supplies a new default OkHttpClient.Builder, which AdConfigLoader then configures further.
 */
package com.minovex.adsdk.core.config.remote;

import okhttp3.OkHttpClient;

public class HttpsFixUtil {

    public static OkHttpClient.Builder getFixHttpsBuilder() {
        return new OkHttpClient.Builder();
    }
}
