/*
 * Computes the WebView default user agent once and caches it, using double-checked locking so
 * concurrent first callers compute it only once.
 */
package com.tornerel.tax.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.tornerel.tax.Strings;

public class UserAgent {
    public static String fallbackUserAgent = System.getProperty(Strings.decoder.decode(new byte[] {}, new byte[] {23,65}));
    public static String cachedUserAgent = null;

    public static String getUserAgent(Context context) {
        if (cachedUserAgent == null) {
            synchronized(UserAgent.class) {
                if (cachedUserAgent == null) {
                    String userAgent;
                    try {
                        userAgent = WebSettings.getDefaultUserAgent(context);
                    } catch (Exception e) {
                        // Any exception from WebSettings falls back to the value read from a
                        // system property at class load, and that fallback is cached too.
                        userAgent = fallbackUserAgent;
                    }

                    cachedUserAgent = userAgent;
                }
            }
        }

        return cachedUserAgent;
    }
}
