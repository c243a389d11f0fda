/*
 * Builds the strategies URL for one production id once per instance. It then performs a blocking
 * GET that sends the client's version code, country, first app version, group id and flow domains
 * as query parameters. A successful reply must be a JSON object whose data member is returned as a
 * string; every other outcome throws.
 */
package com.minovex.adsdk.core.config.remote;

import android.app.Application;
import android.text.TextUtils;

import com.drarania.abcenter.bridge.AbUserTagData;
import com.drarania.abcenter.util.AbCenterUtil;
import com.minovex.adsdk.AdDebugUtil;
import com.minovex.adsdk.AdInitParameter;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.config.AdLifecycleManager;
import com.minovex.adsdk.debug.AdDebugManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class AdConfigLoader {

    private final String mUrl;
    private final String TAG = "ADSDK_AdConfigLoader";
    private final OkHttpClient mOkHttpClient;

    public AdConfigLoader(AdInitParameter initParameter) {
        // Bodies are logged only when showLog is set; otherwise the level is NONE.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.i(TAG, "getRemoteConfig: " + message));
        if (initParameter.isShowLog()) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        TimeUnit timeUnit = TimeUnit.SECONDS;
        mOkHttpClient = HttpsFixUtil.getFixHttpsBuilder()
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(30, timeUnit)
                .readTimeout(30, timeUnit)
                .writeTimeout(30, timeUnit)
                .build();

        // Later checks override earlier ones: dev mode wins over debug, and the system property
        // wins over both.
        String domain = "https://api.adsdk.example";
        if (AdDebugUtil.isDebug(AdLifecycleManager.get().getApplication(), initParameter.isDebug())) {
            domain = "https://api-test.adsdk.example";
        }
        if (AdDebugManager.get().isDevMode()) {
            domain = "https://api-stage.adsdk.example";
        }
        // A run may point the config host elsewhere (e.g. a local config server).
        domain = System.getProperty("adsdk.config.domain", domain);

        mUrl = domain + "/adconfig/v5.4/production/" + initParameter.getProductionId()
                + "/strategies";
    }

    /**
     * Turns each origin flow-domain entry into an object, so mo_flow_domain=normal becomes
     * [{"domain_tag":"mo_flow_domain","domain_tag_value":"normal"}]. Any exception, including one
     * from a null map, is swallowed and the array built so far is returned, which may be [].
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
     * Runs the call synchronously with execute, so the calling thread blocks for up to the
     * 30-second timeouts, and longer when connection retries occur.
     */
    public String requestConfig(long localVersionCode,
            AbUserTagData abUserTagData) throws Throwable {

        HttpUrl.Builder urlBuilder = HttpUrl.get(mUrl).newBuilder();
        Application application = AdLifecycleManager.get().getApplication();

        urlBuilder.addQueryParameter("versionCode", String.valueOf(localVersionCode));
        // The country code is upper-cased before it is sent.
        urlBuilder.addQueryParameter("country", AbCenterUtil.getCountry(application).toUpperCase());
        urlBuilder.addQueryParameter("firstAppVersion", abUserTagData.getFirstAppVersion());
        urlBuilder.addQueryParameter("groupId", AbCenterUtil.getGroupId(application));
        urlBuilder.addQueryParameter("flowDomains", getFlowDomainsJson(abUserTagData));

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder().url(url).build();
        Response response = mOkHttpClient.newCall(request).execute();
        // A 304 becomes ConfigNotUpdateException so callers can tell that nothing newer exists
        // from a failed request. Closing first releases the connection, and code() can still be
        // read after close.
        if (!response.isSuccessful()) {
            response.close();
            int code = response.code();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                throw new RemoteConfigError.ConfigNotUpdateException("config not update");
            }
            throw new IOException("request fail, http code " + code);
        } else {
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("response body is null");
            }

            // string() reads the whole body; an empty reply is rejected before JSON parsing.
            String result = body.string();
            if (TextUtils.isEmpty(result)) {
                throw new IOException("response body to string is null");
            }
            // A reply without a data object throws a JSON exception instead of returning.
            JSONObject resultJson = new JSONObject(result);
            return resultJson.getJSONObject("data").toString();
        }
    }
}
