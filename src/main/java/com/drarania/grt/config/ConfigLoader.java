/*
 * Fetches the SDK's remote configuration and returns its "data" object. The constructor builds one
 * OkHttp client and a fixed endpoint URL. request then makes a blocking GET to that URL. Every
 * failure, from HTTP status to the response's own status code, is thrown as an exception and never
 * returned as null.
 */
package com.drarania.grt.config;

import android.text.TextUtils;

import com.drarania.grt.GrtInitParameter;
import com.drarania.grt.config.https.HttpsFixUtil;
import com.drarania.grt.util.LogUtil;

import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ConfigLoader {

    protected final String TAG = "GRT_ConfigLoader";

    private final OkHttpClient mOkHttpClient;
    private final String mUrl;

    public ConfigLoader(GrtInitParameter grtInitParameter) {
        // Logs each request and response line through LogUtil. BASIC level leaves out headers and
        // bodies.
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor(message -> LogUtil.log(TAG,"getRemoteConfig: "+message));
        logger.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = HttpsFixUtil.getFixHttpsBuilder();
        mOkHttpClient = builder
                .addInterceptor(logger)
                .retryOnConnectionFailure(true)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();
        // Debug builds use the test host. The path is the same for both hosts. The system
        // property "grt.config.host" points a run at another host.
        mUrl = System.getProperty("grt.config.host", grtInitParameter.isDebug() ? "https://api-test.sdk.example"
                : "https://api.sdk.example") + "/grt/v1/sdk/configs";

    }

    /**
     * Adds productionId to the query, and adds version only when configVersion is non-empty. For
     * example, "p1" and "" give ".../configs?productionId=p1". A missing "status" or "data" key
     * throws JSONException.
     */
    public JSONObject request(String productionId, String configVersion) throws Throwable {
        HttpUrl.Builder urlBuilder = HttpUrl.get(mUrl).newBuilder();
        urlBuilder.addQueryParameter("productionId", productionId);
        if (!TextUtils.isEmpty(configVersion)) {
            urlBuilder.addQueryParameter("version", configVersion);
        }
        String url = urlBuilder.build().toString();

        Request request = new Request.Builder()
                .url(url)
                .build();
        // execute() blocks the calling thread until a response arrives or a timeout fires.
        Response httpResponse = mOkHttpClient.newCall(request).execute();
        if (!httpResponse.isSuccessful()) {
            // Closed here because the body is never read on this path.
            httpResponse.close();
            throw new IOException("response not successful");
        }
        ResponseBody body = httpResponse.body();
        if (body == null) {
            throw new IOException("response body is null");
        }
        String bodyStr = body.string();
        if (TextUtils.isEmpty(bodyStr)) {
            throw new IOException("response body to string is null");
        }
        if (LogUtil.isShowLog()) {
            LogUtil.log(TAG, "getRemoteConfig: " + bodyStr);
        }
        JSONObject responseJson = new JSONObject(bodyStr);
        JSONObject statusJson = responseJson.getJSONObject("status");
        int code = statusJson.getInt("code");
        // A non-zero code is thrown as an IOException, so ConfigManager.getConfigError reports it
        // as a network error, not a parse error.
        if (code != 0) {
            throw new IOException("status not successful");
        }
        return responseJson.getJSONObject("data");
    }
}
