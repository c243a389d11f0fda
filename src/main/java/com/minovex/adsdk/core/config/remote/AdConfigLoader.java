package com.minovex.adsdk.core.config.remote;

import android.app.Application;
import android.text.TextUtils;

import com.drarania.abcenter.bridge.AbUserTagData;
import com.drarania.abcenter.util.AbCenterUtil;
import com.minovex.adsdk.AdInitParameter;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.config.AdLifecycleManager;
import com.minovex.adsdk.debug.AdDebugManager;

import hd.a_2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import tc.a0_2;
import tc.c0_2;
import tc.d0_2;
import tc.v_2;
import tc.y;

/**
 * Builds the config request URL for one production id and fetches the config JSON.
 */
public class AdConfigLoader {

    private final String mUrl;
    private final String TAG = "ADSDK_AdConfigLoader";
    private final y mOkHttpClient;

    public AdConfigLoader(AdInitParameter initParameter) {
        a_2 loggingInterceptor = new a_2(message -> LogUtil.i(TAG, "getRemoteConfig: " + message));
        if (initParameter.isShowLog()) {
            loggingInterceptor.d(a_2.a_3.BODY);
        } else {
            loggingInterceptor.d(a_2.a_3.NONE);
        }

        TimeUnit timeUnit = TimeUnit.SECONDS;
        mOkHttpClient = HttpsFixUtil.getFixHttpsBuilder()
                .a(loggingInterceptor)
                .P(true)
                .e(30, timeUnit)
                .O(30, timeUnit)
                .b0(30, timeUnit)
                .c();

        // Later checks override earlier ones, so dev mode wins over the debug flag.
        String mDomain = "https://api.adsdk.example";
        if (initParameter.isDebug()) {
            mDomain = "https://api-test.adsdk.example";
        }
        if (AdDebugManager.get().isDevMode()) {
            mDomain = "https://api-stage.adsdk.example";
        }

        mUrl = mDomain + "/adconfig/v5.4/production/" + initParameter.getProductionId()
                + "/strategies";
    }

    /**
     * Serialises the user's original flow domains as [{"domain_tag":k,"domain_tag_value":v}, ...].
     * An exception while building is swallowed, so the array keeps only entries added before it.
     */
    private String getFlowDomainsJson(AbUserTagData abUserTagData) {
        JSONArray jsonArray = new JSONArray();
        Map<String, String> flowDomainData = abUserTagData.getOriginFlowDomainData();
        try {
            for (String key : flowDomainData.keySet()) {
                JSONObject flowDomainJson = new JSONObject();
                flowDomainJson.put("domain_tag", key);
                flowDomainJson.put("domain_tag_value", flowDomainData.get(key));
                jsonArray.put(flowDomainJson);
            }
        } catch (Throwable e) {
        }

        return jsonArray.toString();
    }


    /**
     * A 304 response throws ConfigNotUpdateException, kept apart from other HTTP failures, which
     * throw IOException. An empty or bodiless success also throws IOException.
     */
    public String requestConfig(long localVersionCode,
            AbUserTagData abUserTagData) throws Throwable {

        v_2.a_2 urlBuilder = v_2.l(mUrl).j();
        Application application = AdLifecycleManager.get().getApplication();

        urlBuilder.a("versionCode", String.valueOf(localVersionCode));
        // The country code is upper-cased before sending.
        urlBuilder.a("country", AbCenterUtil.getCountry(application).toUpperCase());
        urlBuilder.a("firstAppVersion", abUserTagData.getFirstAppVersion());
        urlBuilder.a("groupId", AbCenterUtil.getGroupId(application));
        urlBuilder.a("flowDomains", getFlowDomainsJson(abUserTagData));

        String url = urlBuilder.b().toString();

        a0_2 request = new a0_2.a_2().r(url).b();
        c0_2 response = mOkHttpClient.a(request).execute();
        if (!response.q()) {
            int code = response.f();
            if (code == 304) {
                throw new RemoteConfigError.ConfigNotUpdateException("config not update");
            }
            throw new IOException("request fail, http code " + code);
        } else {
            d0_2 body = response.a();
            if (body == null) {
                throw new IOException("response body is null");
            }

            String result = body.string();
            if (TextUtils.isEmpty(result)) {
                throw new IOException("response body to string is null");
            }
            // Only the "data" object is returned; getJSONObject throws if it is missing.
            JSONObject resultJson = new JSONObject(result);
            return resultJson.getJSONObject("data").toString();
        }
    }
}
