package com.minovex.adsdk.strategy;

import com.minovex.adsdk.AdDisableManager;
import com.minovex.adsdk.common.Platform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnrStrategyModelTop3 implements AnrStrategy {

    private static final Set<String> mTopDevicesMap = new HashSet<>();

    static {
        mTopDevicesMap.add("U318AA");
        mTopDevicesMap.add("Moto G (5S) Plus");
        mTopDevicesMap.add("5102K");
        mTopDevicesMap.add("5102B");

        mTopDevicesMap.add("5102P");
        mTopDevicesMap.add("1820");
        mTopDevicesMap.add("Infinix X627");
        mTopDevicesMap.add("Infinix X627V");

        mTopDevicesMap.add("Vivo 2015");
        mTopDevicesMap.add("AGS-L09");
        mTopDevicesMap.add("CPH1805");
        mTopDevicesMap.add("2.3");

        mTopDevicesMap.add("1906");
        mTopDevicesMap.add("Moto G (5) Plus");
        mTopDevicesMap.add("Z3351S");
        mTopDevicesMap.add("Moto e5 plus");

        mTopDevicesMap.add("moto E5 play");
        mTopDevicesMap.add("TB-X606F");
        mTopDevicesMap.add("Moto E5 go");
        mTopDevicesMap.add("SM-J260Y");
    }

    @Override
    public boolean supportStrategy() {
        // Matching is exact and case-sensitive, which is why differently cased Moto entries are
        // listed separately. Each must equal Build.MODEL exactly.
        return mTopDevicesMap.contains(sModel);
    }

    @Override
    public void doStrategy() {
        // disable ad platform
        List<Platform> list = new ArrayList<>();
        for (Platform platform : Platform.values()) {
            // Keeps six platforms: Facebook, Unity, AdMob, APS, Fyber and Yandex. Everything else
            // in the enum is disabled.
            if (platform != Platform.FACEBOOK && platform != Platform.UNITY && platform != Platform.ADMOB
                    && platform != Platform.APS && platform != Platform.FYBER && platform != Platform.YANDEX) {
                list.add(platform);
            }
        }
        AdDisableManager.getInstance().addDisablePlatform(list.toArray(new Platform[0]));
    }
}
