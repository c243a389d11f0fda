package com.minovex.adsdk.unity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minovex.unity.UnitySplashSDK;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            AdsdkBridgeSettings.setInitListenerCallback("AdsdkCallback");
            AdsdkBridgeSettings.setLocalConfigPath("no_such_ad_config.json");
            AdsdkBridge.init();
            for (int i = 0; i < 1500 && !out.toString().contains("OnInitError"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString(), out.toString().contains(
                "UnitySendMessage AdsdkCallback OnInitError 4001 adsdk init fail: defaultConfigFile is null or empty"));
    }
}
