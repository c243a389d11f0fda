/*
 * Gives GRT one lazily created instance of the ad SDK's AdRelyTaskManager; all of its behaviour
 * comes from that superclass.
 */
package com.drarania.grt.manager;

import com.minovex.adsdk.common.AdRelyTaskManager;

/**
 * Holds tasks that rely on a keyed condition until the condition is marked as met: GRT's own
 * instance of the ad SDK's AdRelyTaskManager, so GRT's keys stay apart from the SDK's.
 */
public class RelyTaskManager extends AdRelyTaskManager {

    private static class Holder {
        private static final RelyTaskManager singleton = new RelyTaskManager();
    }

    public static RelyTaskManager get() {
        return Holder.singleton;
    }

    /**
     * Private, so get() is the only way to obtain the instance.
     */
    private RelyTaskManager() {
    }
}
