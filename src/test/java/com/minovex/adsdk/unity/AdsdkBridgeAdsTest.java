package com.minovex.adsdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.minovex.adsdk.AdFilledData;
import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.ltv.LTVManager;
import com.minovex.unity.UnitySplashSDK;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The game's ads through the bridge and the AppLovin MAX adapter (its own sandbox: the SDK inits
 * once per process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.minovex.adsdk.bridge")
public class AdsdkBridgeAdsTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void waitFor(String text) throws InterruptedException {
        waitFor(() -> out.toString().contains(text));
        assertTrue(out.toString(), out.toString().contains(text));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean hasBanner(View view) {
        if (view instanceof MaxAdView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasBanner(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void loadShowIsValidAndBannersFromTheBridge() throws Exception {
        System.setProperty("adsdk.config.domain", "http://127.0.0.1:9");
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        UnitySplashSDK.getInstance().onCreate(controller.get(), null);
        controller.start().resume().visible();
        View content = controller.get().findViewById(android.R.id.content);
        List<String> events = new CopyOnWriteArrayList<>();
        List<AdFilledData> impressions = new ArrayList<>();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            AdsdkBridgeSettings.setInitListenerCallback("AdsdkCallback");
            AdsdkBridge.SetAnalyzeListener((context, eventId, bundle) -> events.add(eventId));
            MinovexAd.setAdImpressionListener(impressions::add);
            AdsdkBridge.init();
            waitFor("AdsdkCallback OnInitSuccess");
            // the splash placement is shown once filled
            waitFor(() -> !impressions.isEmpty());
            assertEquals("1000000000000004", impressions.get(0).getAdUnitId());
            // a placement the config doesn't have, and a show before any load
            AdsdkBridge.load("nosuch");
            AdsdkBridge.show("interstitial", "home");
            AdsdkBridge.isValid("nosuch", false, "home", "Cb", 8);
            waitFor("UnitySendMessage Cb IsValid false 8");
            assertTrue(ShadowLog.getLogsForTag("ADSDK.Mixer").get(0).msg.contains("load error not find config for placementId  : nosuch"));
            assertFalse(out.toString().contains("OnADShow"));

            for (String placement : new String[] {"interstitial", "rewarded", "banner"}) {
                AdsdkBridge.setADListener(placement, "AdCb");
                AdsdkBridge.load(placement);
                waitFor("UnitySendMessage AdCb OnADLoaded " + placement);
            }
            AdsdkBridge.isValid("interstitial", false, "home", "Cb", 7);
            waitFor("UnitySendMessage Cb IsValid true 7");

            out.reset();
            impressions.clear();
            double ltv = LTVManager.get().getLtv();
            AdsdkBridge.show("rewarded", "home");
            waitFor("OnADLoaded rewarded");
            assertEquals("UnitySendMessage AdCb OnADShow rewarded\n"
                    + "UnitySendMessage AdCb OnRewardedVideoCompleted rewarded\n"
                    + "UnitySendMessage AdCb OnADClose rewarded\n"
                    + "UnitySendMessage AdCb OnADLoaded rewarded\n", out.toString());
            // with no amount from the network, the unit's configured eCPM (2.0) gives the impression's
            // revenue, which reaches the app and the LTV; the events reach the game's listener
            assertEquals("1000000000000002", impressions.get(0).getAdUnitId());
            assertEquals(0.002, impressions.get(0).getRevenue(), 1e-9);
            waitFor(() -> LTVManager.get().getLtv() > ltv + 0.001);
            assertEquals(ltv + 0.002, LTVManager.get().getLtv(), 1e-9);
            waitFor(() -> events.contains("adsdk_ad_close"));
            assertTrue(events.toString(), events.contains("adsdk_ad_show") && events.contains("adsdk_ad_close"));

            AdsdkBridge.showBanner("banner", 0, 20, "home");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(hasBanner(content));
            AdsdkBridge.hideBanner("banner");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(hasBanner(content));
        } finally {
            System.setOut(stdout);
            System.clearProperty("adsdk.config.domain");
        }
    }
}
