/*
 * Starts the SDK from the bridge the way the game does, with a loopback server serving
 * stubs/host/adconfig/strategies.json as the remote config. setUp starts the server and sets the
 * domain property before the activity exists, so init sees it. The test checks that init succeeds
 * from the bundled config and that the init event reaches the analyze listener. It then checks
 * that the remote config, requested with the bundled version, is saved under the files directory.
 */
package com.minovex.adsdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.minovex.unity.Shell;
import com.minovex.unity.UnitySplashSDK;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import host.AdConfigHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's start of the ad SDK: the launcher activity, the bridge settings, then init. Its own
 * sandbox (the SDK inits once per process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.minovex.adsdk.core")
public class AdsdkBridgeTest {
    /**
     * Kept as a field so the test can read the request paths the handler records in received.
     */
    private final AdConfigHandler configServer =
            new AdConfigHandler(Path.of("stubs/host/adconfig/strategies.json"));
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/adconfig/", configServer);
        server.start();
        System.setProperty("adsdk.config.domain", "http://127.0.0.1:" + server.getAddress().getPort());
        // as GameMainActivity: the splash part follows the activity from its onCreate
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        activity = controller.get();
        UnitySplashSDK.getInstance().onCreate(activity, null);
        controller.start().resume();
        // Capture starts before init, so the OnInitSuccess line can be waited for.
        Shell.captureOut();
    }

    @After
    public void tearDown() {
        Shell.end();
        server.stop(0);
        System.clearProperty("adsdk.config.domain");
    }

    @Test
    public void initFromBundledConfigThenFetchesAndSavesRemoteConfig() throws Exception {
        List<String> events = new ArrayList<>();
        AdsdkBridgeSettings.setProductionId("p1");
        AdsdkBridgeSettings.setGroupId("g1");
        AdsdkBridgeSettings.setInitListenerCallback("AdsdkCallback");
        AdsdkBridge.SetAnalyzeListener((context, eventId, bundle) -> events.add(eventId));

        AdsdkBridge.init();

        Shell.waitForOut("UnitySendMessage AdsdkCallback OnInitSuccess");
        // Version and names still reflect the bundled config (version 1), although the server
        // offers version 2.
        assertEquals("1", AdsdkBridge.getConfigVersion());
        assertEquals("interstitial_a,rewarded_a,banner_a,splash_a", AdsdkBridge.getConfigName());
        // the init event reaches the game's analyze listener
        Shell.waitFor(() -> events.contains("adsdk_core_init"));
        // the remote config (version 2) is fetched for the bundled version and saved for the next start
        File saved = new File(activity.getFilesDir(), "learnings_ad_config/v5.4/ad_config.json");
        // The remote fetch and save run in the background, so the test waits for the file to
        // appear.
        Shell.waitFor(saved::exists);
        // The first request carries the production id p1 and the bundled versionCode=1. Further
        // query parameters follow the "&".
        assertTrue(configServer.received.get(0).startsWith("/adconfig/v5.4/production/p1/strategies?versionCode=1&"));
        assertEquals(2, new JSONObject(new String(Files.readAllBytes(saved.toPath()))).getLong("versionCode"));
    }
}
