/*
 * Points the bridge's local config path at an asset name the test expects to be absent. It then
 * checks that init reports failure to the game through OnInitError, with code 4001 and a message
 * saying the default config file is null or empty.
 */
package com.minovex.adsdk.unity;

import com.minovex.unity.Shell;
import com.minovex.unity.UnitySplashSDK;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Its own sandbox (the SDK inits once per process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.minovex.adsdk.unity")
public class AdsdkBridgeInitErrorTest {
    @Test
    public void unusableBundledConfigGivesOnInitError() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        UnitySplashSDK.getInstance().onCreate(controller.get(), null);
        controller.start().resume();
        Shell.captureOut();
        try {
            AdsdkBridgeSettings.setInitListenerCallback("AdsdkCallback");
            // Set before init, which uses this path when reading the bundled config.
            AdsdkBridgeSettings.setLocalConfigPath("no_such_ad_config.json");
            AdsdkBridge.init();
            // The whole line must match, including the error code and message.
            Shell.waitForOut(
                    "UnitySendMessage AdsdkCallback OnInitError 4001 adsdk init fail: defaultConfigFile is null or empty");
        } finally {
            Shell.end();
        }
    }
}
