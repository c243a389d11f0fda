package com.minovex.adsdk.strategy;

import android.text.TextUtils;

import com.minovex.adsdk.AdDisableManager;
import com.minovex.adsdk.common.Platform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnrStrategyModelTop1 implements AnrStrategy {

    private static final String TAG = "ADSDK_Strategy";

    private static final Set<String> mTopDevicesMap = new HashSet<>();

    static {
        mTopDevicesMap.add("A14");
        mTopDevicesMap.add("Y71");
        mTopDevicesMap.add("1.3");
        mTopDevicesMap.add("2.2");

        mTopDevicesMap.add("BC3");
        mTopDevicesMap.add("5.1");
        mTopDevicesMap.add("X5516C");
        mTopDevicesMap.add("TB-7104I");

        mTopDevicesMap.add("VLE5");
        mTopDevicesMap.add("100011885");
        mTopDevicesMap.add("U520AS");
        mTopDevicesMap.add("M7sLite");

        mTopDevicesMap.add("B130DL");
        mTopDevicesMap.add("U325AC");
        mTopDevicesMap.add("U705AC");
        mTopDevicesMap.add("100003561");

        mTopDevicesMap.add("2.4");
        mTopDevicesMap.add("LC6");
    }

    @Override
    public boolean supportStrategy() {

        // A null or empty model never matches, and this check guards the contains call below
        // against null.
        if (TextUtils.isEmpty(sModel)) {
            return false;
        }
        // Besides exact matches, any model containing "10001188" also qualifies. This substring
        // test already covers "100011885" in the set.
        return mTopDevicesMap.contains(sModel) || sModel.contains("10001188");
    }

    @Override
    public void doStrategy() {
        // disable ad platform
        List<Platform> list = new ArrayList<>();
        for (Platform platform : Platform.values()) {
            // Only Facebook and Unity stay enabled. Any platform later added to the enum is
            // disabled here by default.
            if (platform != Platform.FACEBOOK && platform != Platform.UNITY) {
                list.add(platform);
            }
        }
        AdDisableManager.getInstance().addDisablePlatform(list.toArray(new Platform[0]));
    }
}
