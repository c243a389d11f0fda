/*
 * Supplies a plain OkHttp builder that ConfigLoader configures further.
 */
package com.drarania.grt.config.https;

import okhttp3.OkHttpClient;

public class HttpsFixUtil {

    public static OkHttpClient.Builder getFixHttpsBuilder() {
        return new OkHttpClient.Builder();
    }
}
