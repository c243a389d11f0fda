/*
 * Second model tier with the same shape as the first but a different name list and no substring
 * rule; on an exact match it disables every Platform except FACEBOOK, UNITY and ADMOB, so one more
 * platform stays enabled than in the first tier.
 */
package com.minovex.adsdk.strategy;

import com.minovex.adsdk.AdDisableManager;
import com.minovex.adsdk.common.Platform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnrStrategyModelTop2 implements AnrStrategy {

    private static final Set<String> mTopDevices = new HashSet<>();

    static {
        mTopDevices.add("1 Plus");
        mTopDevices.add("1816");
        mTopDevices.add("U304AC");
        mTopDevices.add("XT1710-02");

        mTopDevices.add("RCT6513W87DK5e");
        mTopDevices.add("1904");
        mTopDevices.add("KB7");
        mTopDevices.add("KB7j");

        mTopDevices.add("TECNO KB7");
        mTopDevices.add("CRO-L23");
        mTopDevices.add("U202AA");
        mTopDevices.add("2 V");

        mTopDevices.add("U304AA");
        mTopDevices.add("1724");
        mTopDevices.add("TB-8705FS");
        mTopDevices.add("X00DDA");

        mTopDevices.add("SO-01J");
        mTopDevices.add("Redmi Go");
        mTopDevices.add("RCT6A03W13");
        mTopDevices.add("3.2");

        mTopDevices.add("CAG-L02");
        mTopDevices.add("C2 Tennen");
    }

    @Override
    public boolean supportStrategy() {
        // Exact match only; if sModel is null, HashSet.contains simply returns false.
        return mTopDevices.contains(sModel);
    }

    @Override
    public void doStrategy() {
        // disable ad platform
        List<Platform> list = new ArrayList<>();
        for (Platform platform : Platform.values()) {
            // Three platforms are kept; every other constant is passed to AdDisableManager, which
            // receives the whole list in one addDisablePlatform call.
            if (platform != Platform.FACEBOOK && platform != Platform.UNITY && platform != Platform.ADMOB) {
                list.add(platform);
            }
        }
        AdDisableManager.getInstance().addDisablePlatform(list.toArray(new Platform[0]));
    }
}
