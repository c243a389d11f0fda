/*
 * Gives each install one sample number in 0 to 99. The number is drawn once, saved in the SDK's
 * shared store and then cached in a static field.
 */
package com.minovex.adsdk.utils;

import android.app.Application;
import android.text.TextUtils;

import com.minovex.adsdk.common.SharedProxy;
import com.minovex.adsdk.core.config.AdLifecycleManager;

import java.util.Random;

/**
 * This install's sample number (0-99), drawn once and kept.
 */
public class SampleUtils {
    private static volatile int sNumber = -1;

    public static int getRandomNumberForSample() {
        // Double-checked locking on a volatile field: after the first call, reads skip the lock,
        // and the inner check stops two racing threads from drawing two numbers.
        if (sNumber < 0) {
            synchronized (SampleUtils.class) {
                if (sNumber < 0) {
                    Application app = AdLifecycleManager.get().getApplication();
                    SharedProxy sp = app == null ? null : SharedProxy.getAdSdkSharedProxy(app);
                    String saved = sp == null ? "" : sp.getString("ad_sample_number", "");
                    if (TextUtils.isEmpty(saved)) {
                        // A saved number keeps the same bucket across launches; without an
                        // Application or SharedProxy the drawn number lives only in memory for
                        // this process.
                        saved = String.valueOf(new Random().nextInt(100));
                        if (sp != null) {
                            sp.setString("ad_sample_number", saved);
                        }
                    }
                    sNumber = Integer.parseInt(saved);
                }
            }
        }
        return sNumber;
    }
}
