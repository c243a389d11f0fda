/*
 * Fetches the ad price configuration from the remote service, validates it, saves it to the local
 * price file and reports the result to a listener. request builds the User-Agent header and the
 * configId/country parameters, then, on an io scheduler, parses the response and takes its "data"
 * field. It checks that field with CheckAdConfig, writes it to disk and wraps it in a RemoteConfig
 * marked as changed. Both the success and failure callbacks run on io threads, not the main
 * thread.
 */
package com.minovex.adsdk.core.config.remote;

import android.annotation.SuppressLint;

import com.minovex.adsdk.InitParameter;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.config.parse.CheckAdConfig;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PriceRemoteConfigProcessor extends AbsRemoteConfigProcessor {

    private final String TAG = "AbsRemoteConfig_PriceRemoteConfig";

    public PriceRemoteConfigProcessor(InitParameter initParameter) {
        super(initParameter);
    }

    /**
     * Uses the same path as PriceLocalConfigProcessor, so a saved remote response is what the
     * local reader finds later.
     */
    @Override
    File getLocalFile() {
        return new File(getInitParameter().getLocalPriceFilePath());
    }

    @Override
    Map<String, String> getRequestHeader() {
        Map<String, String> headers = new HashMap<>();

        // Produces a value shaped like "Android/<platformVersion> <packageName>/<versionName>",
        // with each part filled from InitParameter.
        StringBuilder sb = new StringBuilder("Android");
        sb.append("/").append(getInitParameter().getPlatformVersion());
        sb.append(" ").append(getInitParameter().getPackageName());
        sb.append("/").append(getInitParameter().getVersionName());
        String userAgent = sb.toString();

        headers.put("User-Agent", userAgent);
        return headers;
    }

    @Override
    Map<String, String> getRequestParameter() {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("configId", getConfigId());
        parameter.put("country", getInitParameter().getCountry());
        return parameter;
    }

    @SuppressLint("CheckResult")
    @Override
    public void request(GetRemoteConfigListener listener) {
        // Any exception thrown inside the map step goes to the error callback through
        // getConfigError. That includes a response that is not JSON, a missing "data" key, a
        // failed check or a failed save.
        getAdRequestService().getAdPrice(getProductionId(), getRequestHeader(), getRequestParameter())
                .map(json -> {
                    JSONObject jsonObject = new JSONObject(json);
                    String data = jsonObject.getString("data");
                    // 校验数据是否正确
                    CheckAdConfig.checkPrice(data);
                    if (LogUtil.isShowLog()) {
                        LogUtil.i(TAG, "getRemoteAdPrice: " + data);
                    }
                    // Runs only after checkPrice returns, so data for which the check throws is
                    // never written to the local file.
                    saveRemoteJsonToFile(data);
                    AbsRemoteConfigProcessor.RemoteConfig remoteConfig = new AbsRemoteConfigProcessor.RemoteConfig();
                    remoteConfig.setData(data);
                    // A successfully fetched response is always reported as changed; it is not
                    // compared with the stored copy.
                    remoteConfig.setChange(true);
                    return remoteConfig;
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(remoteConfig -> {
                    // With a null listener the result is simply dropped, though the file has
                    // already been saved.
                    if (listener != null) {
                        listener.onSuccessInThread(remoteConfig);
                    }
                }, throwable -> {
                    if (listener != null) {
                        listener.onFailInThread(getConfigError(throwable));
                    }
                });
    }
}
