/*
 * A single test drives the ad SDK through init, loads, a config update, shows and failing reloads.
 * It records listener callbacks in log, impression unit ids in impressions, and analytics event
 * ids in events. settle drains the SDK's worker thread and then the main looper, and idleFor
 * advances Robolectric's clock, so each assertion follows the SDK's posted and delayed work in
 * order.
 */
package com.minovex.adsdk.ad.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minovex.adsdk.AdInitParameter;
import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.ThreadUtils;
import com.minovex.adsdk.core.DataRepository;
import com.minovex.unity.Shell;
import com.minovex.unity.UnitySplashSDK;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * The Max* strategies' rules with the AppLovin MAX adapter: the switch to a later config's second
 * units (a shown banner among them), the show interval, the backoff of reloads after errors. Its
 * own sandbox (the SDK inits once per process); the SDK's clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.minovex.adsdk")
public class MaxStrategyRulesTest {
    /**
     * Entries read "placement loaded" or "placement error code" in callback order. The list is
     * cleared before each phase, so its size counts only that phase's callbacks.
     */
    private final List<String> log = new ArrayList<>();
    private final List<String> impressions = new ArrayList<>();

    /** Waits for the SDK's worker thread, then runs what it posted. */
    private static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.runOnSingleThread(done::countDown);
        // The await result is ignored, so after 5 s the looper is idled anyway.
        done.await(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Moving the clock this way lets delays of seconds pass instantly, and tasks due within
        // the window run in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private IADListener listener(String placement) {
        return new IADListener() {
            @Override
            public void onADLoaded(String platform) {
                log.add(placement + " loaded");
            }

            @Override
            public void onError(String platform, AdError error) {
                log.add(placement + " error " + error.getCode());
            }
        };
    }

    private static String bannerText(ViewGroup container) {
        // The first child is followed down to a leaf. The result is null for an empty container or
        // a leaf that is not a TextView, and otherwise the leaf's text.
        View view = container.getChildCount() == 0 ? null : container.getChildAt(0);
        while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void switchShowIntervalAndBackoff() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        // UnitySplashSDK gets onCreate between create and start, so it sees the activity before it
        // starts and resumes.
        UnitySplashSDK.getInstance().onCreate(controller.get(), null);
        controller.start().resume();
        Application app = controller.get().getApplication();
        System.setProperty("adsdk.config.domain", "http://127.0.0.1:9");
        List<String> init = new ArrayList<>();
        List<String> events = new CopyOnWriteArrayList<>();
        MinovexAd.init(new AdInitParameter.Builder(app).setSwitchConfig(true)
                .setEventListener((eventId, bundle) -> events.add(eventId)).build(), new IInitListener() {
            @Override
            public void onSuccess() {
                init.add("ok");
            }

            @Override
            public void onError(AdError error) {
                init.add(error.toString());
            }
        });
        // Shell.waitFor polls until the init listener has answered. The first answer must be ok.
        Shell.waitFor(() -> !init.isEmpty());
        assertEquals("ok", init.get(0));
        MinovexAd.setAdImpressionListener(data -> impressions.add(data.getAdUnitId()));
        MinovexAd.setADListener("interstitial", listener("interstitial"));
        MinovexAd.setADListener("rewarded", listener("rewarded"));

        // switch: a later config (saved as the remote one would be) gives the interstitial a
        // second unit; it loads at once and, filled at the same eCPM, is the one shown
        MinovexAd.load("interstitial");
        Shell.waitFor(() -> log.contains("interstitial loaded"));
        // and gives the banner, shown in a container, a second unit: it loads while the activity
        // is paused (a full-screen ad on top), takes the banner's place and is paused too
        MinovexAd.setADListener("banner", listener("banner"));
        MinovexAd.load("banner");
        Shell.waitFor(() -> log.contains("banner loaded"));
        FrameLayout container = new FrameLayout(controller.get());
        controller.get().setContentView(container);
        MinovexAd.showBanner("banner", container, "home");
        shadowOf(Looper.getMainLooper()).idle();
        // Before the update, the container shows the banner's first unit.
        assertEquals("AppLovin MAX banner 1000000000000003", bannerText(container));
        JSONObject config;
        // The bundled config is copied with versionCode 2. The interstitial strategy list becomes
        // interstitial_s2 with a new first unit, the banner gets a new first unit, and the first
        // A/B group's value is set to interstitial_s2.
        try (InputStream in = app.getAssets().open("minovex_ad_config.json")) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        config.put("versionCode", 2);
        JSONArray strategies = config.getJSONArray("strategyList");
        for (int i = 0; i < strategies.length(); i++) {
            JSONObject plan = strategies.getJSONObject(i).getJSONObject("plan");
            if ("interstitial".equals(plan.getString("placementName"))) {
                strategies.getJSONObject(i).put("strategyIdList", new JSONArray().put("interstitial_s2"));
                plan.getJSONArray("optionAdUnits").getJSONObject(0).put("adUnitId", "2000000000000001");
            }
            if ("banner".equals(plan.getString("placementName"))) {
                plan.getJSONArray("optionAdUnits").getJSONObject(0).put("adUnitId", "2000000000000003");
            }
        }
        config.getJSONObject("abTestParams").getJSONArray("params").getJSONObject(0)
                .getJSONArray("groups").getJSONObject(0).put("value", "interstitial_s2");
        // The edited config is written under the files dir at the path updateAdConfig reads.
        File saved = new File(app.getFilesDir(), "learnings_ad_config/v5.4/ad_config.json");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        // log is cleared so the waits that follow match only loads triggered by the update.
        log.clear();
        // The activity is paused before the update so the new banner loads while paused, as the
        // inline note describes.
        controller.pause();
        settle();
        // events is cleared so exactly one banner_duration event, from the swap, is counted.
        events.clear();
        MinovexAd.updateAdConfig();
        settle();
        Shell.waitFor(() -> log.contains("interstitial loaded"));
        Shell.waitFor(() -> "AppLovin MAX banner 2000000000000003".equals(bannerText(container)));
        settle();
        assertEquals(List.of("adsdk_banner_duration"),
                events.stream().filter(e -> e.contains("banner_duration")).collect(Collectors.toList()));
        // the rewarded placement kept its unit under the new strategy: that unit is its second list
        assertTrue(DataRepository.get().getPlacementAdUnit("rewarded").isSecondAdUnitsValid());
        // The activity is resumed before showing; the impression must come from the interstitial's
        // new unit.
        controller.resume();
        MinovexAd.show("interstitial", "home", MinovexAd.createShowId());
        Shell.waitFor(() -> impressions.size() == 1);
        assertEquals("2000000000000001", impressions.get(0));

        // show interval: a second show within 1000 ms of the last is dropped
        idleFor(500);
        MinovexAd.show("interstitial", "home", MinovexAd.createShowId());
        idleFor(10);
        assertEquals(1, impressions.size());
        idleFor(500);
        MinovexAd.show("interstitial", "home", MinovexAd.createShowId());
        Shell.waitFor(() -> impressions.size() == 2);

        // backoff: in the background each load fails, and the retries wait 2 s, 4 s, 8 s, ...
        controller.pause().stop();
        log.clear();
        MinovexAd.load("rewarded");
        // The first error arrives at once. At 1999 ms there is still one entry, and the retry at
        // 2000 ms makes two.
        idleFor(1999);
        assertEquals(List.of("rewarded error 1005"), log);
        idleFor(1);
        // The next retry is due 4 s later, at 6000 ms. It is still two at 5999 and three at 6000.
        idleFor(3999);
        assertEquals(2, log.size());
        idleFor(1);
        assertEquals(3, log.size());
        controller.start().resume();
        // After resuming, the following retry is due 8 s later, at 14000 ms. It is still three
        // entries at 13999, and at 14000 the retry loads.
        idleFor(7999);
        assertEquals(3, log.size());
        idleFor(1);
        assertEquals("rewarded loaded", log.get(3));
        System.clearProperty("adsdk.config.domain");
    }
}
