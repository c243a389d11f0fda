package com.minovex.adsdk.strategy;

import com.minovex.adsdk.AdDisableManager;
import com.minovex.adsdk.common.Platform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnrStrategyModelTop2 implements AnrStrategy {

    private static final Set<String> mTopDevicesMap = new HashSet<>();

    static {
        mTopDevicesMap.add("1 Plus");
        mTopDevicesMap.add("1816");
        mTopDevicesMap.add("U304AC");
        mTopDevicesMap.add("XT1710-02");

        mTopDevicesMap.add("RCT6513W87DK5e");
        mTopDevicesMap.add("1904");
        mTopDevicesMap.add("KB7");
        mTopDevicesMap.add("KB7j");

        mTopDevicesMap.add("TECNO KB7");
        mTopDevicesMap.add("CRO-L23");
        mTopDevicesMap.add("U202AA");
        mTopDevicesMap.add("2 V");

        mTopDevicesMap.add("U304AA");
        mTopDevicesMap.add("1724");
        mTopDevicesMap.add("TB-8705FS");
        mTopDevicesMap.add("X00DDA");

        mTopDevicesMap.add("SO-01J");
        mTopDevicesMap.add("Redmi Go");
        mTopDevicesMap.add("RCT6A03W13");
        mTopDevicesMap.add("3.2");

        mTopDevicesMap.add("CAG-L02");
        mTopDevicesMap.add("C2 Tennen");
    }

    @Override
    public boolean supportStrategy() {
        // Matching is exact and case-sensitive, so close variants such as "KB7", "KB7j" and "TECNO
        // KB7" each need their own entry.
        return mTopDevicesMap.contains(sModel);
    }

    @Override
    public void doStrategy() {
        // disable ad platform
        List<Platform> list = new ArrayList<>();
        for (Platform platform : Platform.values()) {
            // Keeps Facebook, Unity and AdMob. Every other platform, including ones added to the
            // enum later, is disabled.
            if (platform != Platform.FACEBOOK && platform != Platform.UNITY && platform != Platform.ADMOB) {
                list.add(platform);
            }
        }
        AdDisableManager.getInstance().addDisablePlatform(list.toArray(new Platform[0]));
    }
}
