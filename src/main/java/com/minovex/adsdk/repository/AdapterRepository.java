/*
 * Keeps one process-wide registry of ad network adapters. Callers first register supported
 * platforms. initAdapters then builds one adapter per platform by reflection from a fixed
 * class-name table, getLoadAdapter hands those adapters out, and doInitAdapter starts each
 * adapter's network SDK at most once, using that network's config from DataRepository. The
 * registry's collections are guarded by the instance's monitor, while the network init call itself
 * runs outside the lock. mAdapters is only filled by initAdapters, so getLoadAdapter returns null
 * for every platform until initAdapters has run after addSupportPlatform.
 */
package com.minovex.adsdk.repository;

import android.util.Log;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.DataRepository;
import com.minovex.adsdk.core.Stats;
import com.minovex.adsdk.core.config.AdLifecycleManager;
import com.minovex.adsdk.core.config.model.NetworkConfig;
import com.minovex.adsdk.core.mediation.MediationManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The adapter of each network the config uses. Adapters are made by reflection from the class
 * names below, so a network whose adapter is not in the app has none.
 */
public class AdapterRepository {
    private static final String TAG = "ADSDK.AdapterRepository";
    /**
     * Only platforms with an entry here can ever get an adapter; reflectAdapterInstance returns
     * null for every other platform, even one registered through addSupportPlatform.
     */
    private static final Map<Platform, String> ADAPTER_CLASSES = new HashMap<>();

    static {
        ADAPTER_CLASSES.put(Platform.APPLOVINMAX, "com.minovex.adsdk.mediation.applovinmax.ApplovinMaxAdapter");
    }

    private static final AdapterRepository INSTANCE = new AdapterRepository();
    /**
     * Filled only by addSupportPlatform; being a set, registering the same platform twice has no
     * extra effect.
     */
    private final Set<Platform> mSupportPlatforms = new HashSet<>();
    private final Map<Platform, Adapter> mAdapters = new HashMap<>();
    /**
     * Records adapters whose init has been started, not whether it succeeded, so a second
     * doInitAdapter call for the same adapter returns early even if the first stopped at the
     * missing network config.
     */
    private final Set<Adapter> mInitAdapters = new HashSet<>();

    public static AdapterRepository get() {
        return INSTANCE;
    }

    public synchronized void addSupportPlatform(Platform platform) {
        // Null platforms and those whose valid() is false are dropped without any log.
        if (platform != null && platform.valid()) {
            mSupportPlatforms.add(platform);
        }
    }

    /**
     * Makes the adapter of every supported network.
     */
    public synchronized void initAdapters() {
        for (Platform platform : mSupportPlatforms) {
            // Platforms already built are skipped, so a later call only builds newly added
            // platforms; a platform whose reflection returned null stays absent and is tried again
            // on the next call.
            if (!mAdapters.containsKey(platform)) {
                Adapter adapter = reflectAdapterInstance(platform);
                if (adapter != null) {
                    mAdapters.put(platform, adapter);
                }
            }
        }
    }

    /**
     * null when the network is not in the config or has no adapter.
     */
    public synchronized Adapter getLoadAdapter(Platform platform) {
        // Only supported platforms have adapters (initAdapters).
        return mAdapters.get(platform);
    }

    /**
     * A new instance of the network's adapter class, or null when there is none.
     */
    public Adapter reflectAdapterInstance(Platform platform) {
        String className = ADAPTER_CLASSES.get(platform);
        if (className == null) {
            return null;
        }
        try {
            // Needs a no-argument constructor on the adapter class; catching Throwable also covers
            // ClassNotFoundException when the adapter's module is not packaged, plus errors thrown
            // while the class initialises.
            return (Adapter) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            Log.e(TAG, "no adapter for " + platform + ": " + t);
            return null;
        }
    }

    /**
     * Starts the network SDK behind the adapter, once, with the network's config.
     */
    public void doInitAdapter(Adapter adapter) {
        if (adapter == null) {
            return;
        }
        synchronized (this) {
            // Set.add returns false when the adapter is already present, so checking and marking
            // happen under one lock and two threads cannot both go on to start the same adapter.
            if (!mInitAdapters.add(adapter)) {
                return;
            }
        }
        final Platform platform = adapter.getPlatform();
        // The network config is looked up by the platform's name, not by the Platform value
        // itself.
        NetworkConfig networkConfig = DataRepository.get().getNetworkConfig(platform.getName());
        if (networkConfig == null) {
            Log.e(TAG, "no network config for " + platform);
            return;
        }
        // Success is only logged; an error goes to Stats with the numeric code as a string, and
        // nothing is retried.
        adapter.init(AdLifecycleManager.get().getApplication(), networkConfig.getAppId(), new IInitListener() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "adapter init success: " + platform);
            }

            @Override
            public void onError(AdError error) {
                Stats.statsAdapterInitError(platform.getName(), String.valueOf(error.getCode()),
                        error.getErrorMessageForFirebase());
            }
        }, MediationManager.get().buildConfigMap(networkConfig));
    }
}
