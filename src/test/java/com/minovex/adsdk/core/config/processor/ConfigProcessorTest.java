/*
 * Tests the local and remote config processors against the bundled asset config, with a loopback
 * HTTP server acting as the config host. setUp starts a new server on a free port that serves the
 * temp file `served`, then points the adsdk.config.domain property at it, so each test sets the
 * remote response by writing that file. tearDown stops the server and clears the property.
 * bundled() reads a fresh copy of the asset named by the init parameter, so edits never leak
 * between tests. user() builds A/B user data from the shared AbUserTagManager singleton, so
 * flow-domain tags persist across tests unless reset.
 */
package com.minovex.adsdk.core.config.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarania.abcenter.AbCenterHelper;
import com.drarania.abcenter.bridge.AbUserTagData;
import com.drarania.abcenter.bridge.AbUserTagManager;
import com.minovex.adsdk.AdInitParameter;
import com.minovex.adsdk.core.config.AdLifecycleManager;
import com.minovex.adsdk.core.config.model.AdConfigResult;
import com.minovex.adsdk.core.config.remote.RemoteConfigError;
import com.minovex.adsdk.utils.ConfigUtils;
import com.minovex.adsdk.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import host.AdConfigHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

/**
 * The config rules: bundled vs saved version, the A/B pick's normal-flow fallback, and the
 * remote config's 304 and rejection.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigProcessorTest {
    private Application app;
    private AdInitParameter param;
    private AbCenterHelper abCenterHelper;
    private HttpServer server;
    private Path served;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The lifecycle manager singleton is given the app before any parameter or processor is
        // built.
        AdLifecycleManager.get().init(app);
        param = new AdInitParameter.Builder(app).setProductionId("p1").build();
        abCenterHelper = new AbCenterHelper(app, AbCenterHelper.From.AD_SDK);
        served = Files.createTempFile("strategies", ".json");
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/adconfig/", new AdConfigHandler(served));
        server.start();
        // The real port is known only after binding, so it is read back from getAddress rather
        // than taken from the requested port 0.
        System.setProperty("adsdk.config.domain", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("adsdk.config.domain");
    }

    private JSONObject bundled() throws Exception {
        return new JSONObject(FileUtils.readAssetFileContent(app, param.getDefaultConfigFileName()));
    }

    private AbUserTagData user() {
        return AbUserTagManager.get().generateAbUserTagData();
    }

    @Test
    public void savedConfigIsUsedOnlyWhenNotOlderThanTheBundledOne() throws Exception {
        LocalConfigProcessor processor = new LocalConfigProcessor(param, abCenterHelper);
        // A saved versionCode of 5 is newer than the bundled one, so the saved file wins. With 0
        // it is older, and the processor falls back to the bundled config, whose versionCode the
        // next assertion shows is 1.
        FileUtils.saveLocalFile(processor.getLocalFile(), bundled().put("versionCode", 5).toString());
        assertEquals(5, processor.getAdConfigResult(user()).getVersionCode());
        FileUtils.saveLocalFile(processor.getLocalFile(), bundled().put("versionCode", 0).toString());
        assertEquals(1, processor.getAdConfigResult(user()).getVersionCode());
    }

    @Test
    public void userFlowDomainWithoutAFullResultFallsBackToTheNormalFlow() throws Exception {
        JSONObject config = bundled();
        JSONObject ab = config.getJSONObject("abTestParams");
        // The first flow-domain param now allows both the "normal" and the "new" tag values.
        ab.getJSONArray("flow_domain_params").getJSONObject(0).put("domainTagValue", new JSONArray("[\"normal\",\"new\"]"));
        // users of the "new" flow get another interstitial strategy, but no other placement
        JSONArray params = new JSONArray().put(new JSONObject("{\"key\":\"interstitial\",\"boundary\":{\"flowDomains\":"
                + "[{\"domainTag\":\"mo_flow_domain\",\"domainTagValue\":[\"new\"]}]},\"groups\":[{\"value\":\"rewarded_s1\",\"weight\":1}]}"));
        // The existing params are appended after the new entry, so the "new"-flow interstitial
        // entry comes first in the array.
        for (int i = 0; i < ab.getJSONArray("params").length(); i++) {
            params.put(ab.getJSONArray("params").get(i));
        }
        ab.put("params", params);
        // Tags this user as the "new" flow, which only the interstitial entry targets.
        AbUserTagManager.get().addFlowDomainTag(Collections.singletonMap("mo_flow_domain", "new"));
        try {
            AdConfigResult result = new LocalConfigProcessor(param, abCenterHelper)
                    .getAssetsAdConfigResult(user(), config.toString());
            // Every name comes from the normal flow, not rewarded_s1, because the "new" flow
            // covers one placement only. The flow-domain data still reports the user's tag.
            assertEquals("interstitial_s1,rewarded_s1,banner_s1,splash_s1", result.getAllStrategy());
            assertEquals(Collections.singletonMap("mo_flow_domain", "new"), result.getFlowDomainData());
        } finally {
            // Resets the singleton's tag to "normal" even on failure, since later tests in the
            // process share it.
            AbUserTagManager.get().addFlowDomainTag(Collections.singletonMap("mo_flow_domain", "normal"));
        }
    }

    @Test
    public void remoteConfigIsNotUpdatedOnA304AndARejectedOneIsNotSaved() throws Exception {
        RemoteConfigProcessor processor = new RemoteConfigProcessor(param, abCenterHelper);
        File saved = processor.getLocalFile();
        // Removing any earlier saved file makes the final exists() check show that nothing was
        // written here.
        saved.delete();
        Files.writeString(served, bundled().put("versionCode", 2).toString());
        // The stored version equals the served versionCode of 2, so no update is delivered. The
        // call fails with an error that RemoteConfigError classifies as config-not-updated.
        ConfigUtils.setAdVersionCode(2);
        Throwable notUpdated = assertThrows(Throwable.class, () -> processor.getAdConfigResult(user()));
        assertTrue(RemoteConfigError.generate(notUpdated).isConfigNotUpdate());

        // A stored version of 1 makes the served version 2 newer, so this time the config is
        // delivered and validated.
        ConfigUtils.setAdVersionCode(1);
        JSONObject rejected = bundled().put("versionCode", 2);
        // A price of 0 on the first ad unit of the first strategy's plan fails validation with
        // "price is <= 0".
        rejected.getJSONArray("strategyList").getJSONObject(0).getJSONObject("plan")
                .getJSONArray("optionAdUnits").getJSONObject(0).put("price", 0);
        Files.writeString(served, rejected.toString());
        Throwable error = assertThrows(IllegalArgumentException.class, () -> processor.getAdConfigResult(user()));
        assertEquals("price is <= 0", error.getMessage());
        assertFalse(RemoteConfigError.generate(error).isConfigNotUpdate());
        // The rejected config never reached the local file.
        assertFalse(saved.exists());
    }
}
