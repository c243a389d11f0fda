/*
 * Holds process-wide SDK state in public fields: context, local store, key, token, configuration
 * and banner and video sizes. getInstance lazily creates the one shared instance, and the static
 * initializing flag starts false. isExpired decides whether cached data has outlived its allowed
 * age.
 */
package com.tornerel.tax.core;

import android.content.Context;

import com.tornerel.tax.Strings;
import com.tornerel.tax.api.TorneRelAdsConfiguration;
import com.tornerel.tax.common.storage.LocalStore;
import com.tornerel.tax.core.config.ConfigFiles;
import com.tornerel.tax.log.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdManager {

    public Context context;
    public LocalStore localStore;
    public boolean loggingEnabled;
    public String sdkKey;
    public static AdManager instance;
    public boolean initialized;
    /**
     * The four sizes start at -1 and their getters return the stored value unchanged, so -1 comes
     * back until something assigns them.
     */
    public int bannerWidth = -1;
    public int bannerHeight = -1;
    public int videoWidth = -1;
    public int videoHeight = -1;
    public static AtomicBoolean initializing;
    public TorneRelAdsConfiguration configuration;
    public int retryCount;
    public String token;

    static {
        Strings.decode(new byte[]{}, new byte[]{(byte) 0xa7, (byte) 0xe2});
        initializing = new AtomicBoolean(false);
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public boolean isExpired(long timeInterval, long cacheTime) {
        // A zero or negative interval falls back to the default from
        // ConfigFiles.getExpireInterval().
        long waitingTime = timeInterval > 0L ? timeInterval : ConfigFiles.getExpireInterval();
        long nowTime = System.currentTimeMillis();
        long usedCache = nowTime - cacheTime;
        LogUtil.iv(Strings.decode(new byte[]{}, new byte[]{}),
                Strings.decode(new byte[]{}, new byte[]{}) + usedCache + Strings.decode(new byte[]{}, new byte[]{}) + waitingTime);
        // Strictly greater: with an interval of 60000 and a cache written 90000 ms ago, 90000 >
        // 60000 gives true; at exactly 60000 the cache still counts as fresh.
        return usedCache > waitingTime;
    }

    public String getToken() {
        return token;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

}
