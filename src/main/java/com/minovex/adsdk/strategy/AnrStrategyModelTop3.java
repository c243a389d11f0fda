/*
 * Third model tier: on an exact model match it disables every Platform except FACEBOOK, UNITY,
 * ADMOB, APS, FYBER and YANDEX, the largest kept set of the three tiers and so the mildest
 * strategy. The name set is filled once in the static block.
 */
package com.minovex.adsdk.strategy;

import com.minovex.adsdk.AdDisableManager;
import com.minovex.adsdk.common.Platform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnrStrategyModelTop3 implements AnrStrategy {

    /**
     * Lookup is case-sensitive, so spellings such as "Moto E5 go" and "moto E5 play" must match
     * the reported model exactly, letter case included.
     */
    private static final Set<String> mTopDevices = new HashSet<>();

    static {
        mTopDevices.add("U318AA");
        mTopDevices.add("Moto G (5S) Plus");
        mTopDevices.add("5102K");
        mTopDevices.add("5102B");

        mTopDevices.add("5102P");
        mTopDevices.add("1820");
        mTopDevices.add("Infinix X627");
        mTopDevices.add("Infinix X627V");

        mTopDevices.add("Vivo 2015");
        mTopDevices.add("AGS-L09");
        mTopDevices.add("CPH1805");
        mTopDevices.add("2.3");

        mTopDevices.add("1906");
        mTopDevices.add("Moto G (5) Plus");
        mTopDevices.add("Z3351S");
        mTopDevices.add("Moto e5 plus");

        mTopDevices.add("moto E5 play");
        mTopDevices.add("TB-X606F");
        mTopDevices.add("Moto E5 go");
        mTopDevices.add("SM-J260Y");
    }

    @Override
    public boolean supportStrategy() {
        // A null sModel yields false because HashSet.contains accepts null.
        return mTopDevices.contains(sModel);
    }

    @Override
    public void doStrategy() {
        // disable ad platform
        List<Platform> list = new ArrayList<>();
        for (Platform platform : Platform.values()) {
            // Six platforms survive; all remaining constants are collected and disabled together
            // below.
            if (platform != Platform.FACEBOOK && platform != Platform.UNITY && platform != Platform.ADMOB
                    && platform != Platform.APS && platform != Platform.FYBER && platform != Platform.YANDEX) {
                list.add(platform);
            }
        }
        AdDisableManager.getInstance().addDisablePlatform(list.toArray(new Platform[0]));
    }
}
