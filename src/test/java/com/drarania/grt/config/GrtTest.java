/*
 * Robolectric tests of GRT remote config against a local HttpServer that records each query string
 * and answers with the current data JSON. They check when the config is fetched, how a cached
 * config and its version shape the request and the deliveries, and how ad revenue feeds LTV and
 * the grt events. Shared ConfigManager state is the reason for the fixed order. drain waits on
 * ConfigWorker before each assertion.
 */
package com.drarania.grt.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.drarania.grt.GrtInitParameter;
import com.drarania.grt.event.processor.BaseGrtEvent;
import com.drarania.grt.manager.LifeCycleManager;
import com.drarania.grt.manager.SpManager;
import com.drarania.grt.util.FileUtils;
import com.drarania.unity.grt.BridgeSettings;
import com.drarania.unity.grt.LearningsGrtBridge;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.config.AdLifecycleManager;
import com.minovex.adsdk.impression.AdRevenueManager;
import com.minovex.unity.Shell;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GRT keeps process-wide state (the first-foreground mark), so these run in this order. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GrtTest {
    /**
     * This is the body of the config after its version key, so both the server data and the cached
     * file are built as a version prefix plus RULES. That gives one repeat rule and one days rule,
     * the two events the tests expect.
     */
    private static final String RULES = "\"uacLtvRepeat\":[{\"event\":\"grt_30_adsvalue_500\",\"value\":0.5}],"
            + "\"uacLtvDays\":[{\"event\":\"grt_25_adsvalue_100\",\"value\":1.0,\"days\":1}]}";

    private HttpServer server;
    private final List<String> queries = new ArrayList<>();
    /**
     * It is volatile because the server's handler thread reads it while the test thread replaces
     * it in test b.
     */
    private volatile String data = "{\"version\":\"1\"," + RULES;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<List<BaseGrtEvent>> delivered = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/grt/v1/sdk/configs", exchange -> {
            // Each request's query is recorded, so the tests can assert on both the number of
            // fetches and the parameters sent.
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = ("{\"status\":{\"code\":0},\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The config client is pointed at the local server through a system property, before any
        // fetch can start.
        System.setProperty("grt.config.host", "http://127.0.0.1:" + server.getAddress().getPort());
        // Lifecycle tracking is set up so that the Robolectric activities in test a count as the
        // app coming to the foreground.
        LifeCycleManager.get().init(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void drain() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // The latch counts down only when ConfigWorker reaches this task, so earlier queued work
        // has had its turn if the worker runs tasks in order. The assert fails the test after 10
        // s.
        ConfigWorker.run(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    private void getConfig() throws InterruptedException {
        ConfigManager.get().getConfig(new GrtInitParameter.Builder(app).setProductionId("p1").build(),
                events -> delivered.add(events));
        drain();
    }

    @Test
    public void a_remoteConfigIsFetchedAtTheFirstForegroundOnly() throws Exception {
        ConfigManager.get().startObserve();
        getConfig();
        // startObserve and getConfig alone send no request, because the fetch waits for the first
        // foreground.
        assertEquals(0, queries.size());

        // The first activity is started and then stopped, and the second reaches the foreground.
        // The total is still exactly one request, with only productionId, and one delivery of the
        // two rule events.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        Robolectric.buildActivity(Activity.class).setup();
        drain();
        assertEquals(List.of("productionId=p1"), queries);
        assertEquals(1, delivered.size());
        assertEquals(2, delivered.get(0).size());
        assertEquals("1", ConfigManager.get().getConfigVersion());
    }

    @Test
    public void b_cachedConfigFirstThenRemoteOnlyWhenItsVersionDiffers() throws Exception {
        // A cached version 1 is written to the config file and the preference, so getConfig first
        // delivers from cache and sends version=1 with its request.
        FileUtils.saveFile(ConfigManager.get().getConfigFile(app), "{\"version\":\"1\"," + RULES);
        SpManager.get().getDefaultSharedProxy(app).setString("sp_key_config_version", "1");
        getConfig();
        assertEquals(List.of("productionId=p1&version=1"), queries);
        // The server also answers with version 1, which equals the cache, so the remote answer
        // adds no second delivery.
        assertEquals(1, delivered.size());

        // Once the server has version 2, the second getConfig delivers the cache and then the
        // remote config. That makes 1 + 1 + 1 = 3 deliveries, and the new data replaces the cached
        // file.
        data = "{\"version\":\"2\",\"iaaRevenue\":[{\"event\":\"grt_iaa_1\",\"value\":1}]}";
        getConfig();
        assertEquals(3, delivered.size());
        // The iaaRevenue rule has no days key, so its model shows days=0.
        assertEquals("iaaRevenue{event=grt_iaa_1, value=1.0, days=0}", delivered.get(2).get(0).getGrtModel().toString());
        assertEquals("2", ConfigManager.get().getConfigVersion());
        assertEquals(data, FileUtils.readLocalFileContent(ConfigManager.get().getConfigFile(app)));
    }

    @Test
    public void c_bridgeInitCountsAdImpressionRevenueIntoLtvAndEvents() throws Exception {
        // Shell captures what the bridge sends to Unity and to analytics until end, and out()
        // reads it afterwards.
        Shell.begin();
        try {
            BridgeSettings.setProductionId("p1");
            BridgeSettings.setInstallTime(System.currentTimeMillis());
            LearningsGrtBridge.init();
            // The attribution data is set here and later checked inside getDebugInfo.
            LearningsGrtBridge.setAfData("{\"af_status\":\"Organic\"}");
            drain();
            // The ad SDK's lifecycle manager is set up before the impressions, as the inline note
            // says.
            AdLifecycleManager.get().init(app); // as the ad SDK's init does before any impression
            Bundle impression = new Bundle();
            // An eCPM of 600 gives 600 / 1000 = 0.6 per impression, so two impressions total 1.2.
            // That is the LTV sent to Unity and the value of the 1.0 rule's event.
            impression.putDouble(AdUnit.KEY_ECPM, 600);
            AdRevenueManager.get().onAdImpression("unit", impression);
            AdRevenueManager.get().onAdImpression("unit", impression);
            // The LTV reaches Unity as a UnitySendMessage to the given object and method, which is
            // why the output is searched for Obj Method 1.2.
            LearningsGrtBridge.getLTV("Obj", "Method");
            drain();
        } finally {
            Shell.end();
        }
        String text = Shell.out();
        assertTrue(text, text.contains("UnitySendMessage Obj Method 1.2"));
        // the repeat rule fires at each 0.5 reached, the once rule at its 1.0, into analytics
        assertEquals(2, Shell.count(Arrays.asList(text.split("\n")),
                "Firebase logEvent grt_30_adsvalue_500 {currency=USD, value=0.6}"));
        assertTrue(text, text.contains("Firebase logEvent grt_25_adsvalue_100 {currency=USD, value=1.2}"));
        assertTrue(com.drarania.grt.LearningsGRT.getDebugInfo().contains("{\"af_status\":\"Organic\"}"));
    }

    @Test
    public void d_testConfigModeReadsTheBundledAssetOnly() throws Exception {
        // The test-config preference makes getConfig skip the server entirely, yet it still
        // delivers two events.
        SpManager.get().getDefaultSharedProxy(app).setString("sp_key_test_config", "true");
        getConfig();
        assertEquals(0, queries.size());
        assertEquals(2, delivered.get(0).size());
    }
}
