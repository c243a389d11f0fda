/*
 * Matches the device model against a fixed name set, or any model containing one digit string, and
 * on a match asks AdDisableManager to disable every Platform except FACEBOOK and UNITY. The set is
 * filled once in the static block and only read afterwards.
 */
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

    /**
     * Exact, case-sensitive model names; HashSet gives constant-time lookup.
     */
    private static final Set<String> mTopDevices = new HashSet<>();

    static {
        mTopDevices.add("A14");
        mTopDevices.add("Y71");
        mTopDevices.add("1.3");
        mTopDevices.add("2.2");

        mTopDevices.add("BC3");
        mTopDevices.add("5.1");
        mTopDevices.add("X5516C");
        mTopDevices.add("TB-7104I");

        mTopDevices.add("VLE5");
        mTopDevices.add("100011885");
        mTopDevices.add("U520AS");
        mTopDevices.add("M7sLite");

        mTopDevices.add("B130DL");
        mTopDevices.add("U325AC");
        mTopDevices.add("U705AC");
        mTopDevices.add("100003561");

        mTopDevices.add("2.4");
        mTopDevices.add("LC6");
    }

    @Override
    public boolean supportStrategy() {

        // An empty or null model never matches, which also keeps sModel.contains below from
        // running on null.
        if (TextUtils.isEmpty(sModel)) {
            return false;
        }
        // Either an exact set hit or a substring hit, e.g. a model "100011885X" matches through
        // the substring even though it is not in the set.
        return mTopDevices.contains(sModel) || sModel.contains("10001188");
    }

    @Override
    public void doStrategy() {
        // disable ad platform
        List<Platform> list = new ArrayList<>();
        for (Platform platform : Platform.values()) {
            // Only the two excluded platforms stay enabled; any other Platform constant, present
            // or added later, goes into the disable list.
            if (platform != Platform.FACEBOOK && platform != Platform.UNITY) {
                list.add(platform);
            }
        }
        AdDisableManager.getInstance().addDisablePlatform(list.toArray(new Platform[0]));
    }
}
