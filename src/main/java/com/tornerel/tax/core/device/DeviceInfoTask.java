/*
 * A Runnable that calls ConfigLoader.load and AdInfoStore.getAdInfo once each for the stored
 * context and discards both results; it does not keep the provider argument.
 */
package com.tornerel.tax.core.device;

import android.content.Context;

import com.tornerel.tax.common.ad.AdInfoStore;
import com.tornerel.tax.config.ConfigLoader;

public class DeviceInfoTask implements Runnable {
    public final Context context;

    public DeviceInfoTask(DeviceInfoProvider deviceInfoProvider,
                          Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ConfigLoader.load(context);
        AdInfoStore.getAdInfo(context);
    }
}
