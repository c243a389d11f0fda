/*
 * Fetches the remote UAC ad configuration and keeps a local copy in step with it. request sends
 * the stored uacVersionId as a parameter, reads the response's "data" object and compares its
 * uacVersionId with the stored one. A match yields a RemoteConfig marked unchanged, while a new id
 * is checked by CheckAdConfig, written to disk, and then stored. The listener receives either the
 * config or the error converted by getConfigError, through its in-thread callbacks.
 */
package com.minovex.adsdk.core.config.remote;

import android.text.TextUtils;

import com.minovex.adsdk.InitParameter;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.config.parse.CheckAdConfig;
import com.minovex.adsdk.mediation.MediationConfigRepository;
import com.minovex.adsdk.utils.ConfigUtils;

import io.a.h.a_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UacRemoteConfigProcessor extends AbsRemoteConfigProcessor {

    private final String TAG = "AbsRemoteConfig_UacRemoteConfig";

    public UacRemoteConfigProcessor(InitParameter parameter) {
        super(parameter);
    }

    @Override
    File getLocalFile() {
        return new File(MediationConfigRepository.get().getUacFilePath(getInitParameter().getContext()));
    }

    @Override
    Map<String, String> getRequestHeader() {
        Map<String, String> headers = new HashMap<>();
        // Produces a value shaped like "Android/<platform version> <package name>/<version name>".
        headers.put("User-Agent", "Android" + "/"
                + getInitParameter().getPlatformVersion() + " "
                + getInitParameter().getPackageName() + "/" + getInitParameter().getVersionName());
        return headers;
    }

    @Override
    Map<String, String> getRequestParameter() {
        Map<String, String> parameters = new HashMap<>();
        // This is the same stored id that request later compares against the id in the response.
        parameters.put("uacVersionId", ConfigUtils.getUacVersionId(getInitParameter().getContext()));
        return parameters;
    }

    @Override
    public void request(GetRemoteConfigListener listener) {
        getAdRequestService()
                .getAdUac(getProductionId(), getRequestHeader(), getRequestParameter())
                .map(jsonStr -> {
                    JSONObject
                            jsonData = new JSONObject(jsonStr)
                            .getJSONObject("data");
                    String data = jsonData.toString();
                    if (LogUtil.isShowLog()) {
                        LogUtil.i(TAG, "getRemoteAdUac: " + data);
                    }
                    RemoteConfig config = new RemoteConfig();
                    config.setData(data);
                    // 1. If the configuration has not changed.
                    String uacVersionId = jsonData.getString("uacVersionId");
                    // TextUtils.equals accepts null on either side; any difference from the stored
                    // id, such as none being stored yet, leads on to the check and save below.
                    if (TextUtils.equals(ConfigUtils.getUacVersionId(getInitParameter().getContext()), uacVersionId)) {
                        config.setChange(false);
                        if (LogUtil.isShowLog()) {
                            LogUtil.i(TAG, "getRemoteAdUac not change, uacVersionId: " + uacVersionId);
                        }
                        return config;
                    }
                    CheckAdConfig.checkUac(jsonData);
                    // 2. Save profile.
                    config.setChange(true);
                    // The id is stored after the file is written, so a failed write is saved on a
                    // later response.
                    saveRemoteJsonToFile(data);
                    ConfigUtils.setUacVersionId(getInitParameter().getContext(), uacVersionId);
                    return config;
                })
                .subscribeOn(a_2.b())
                .observeOn(a_2.b())
                .subscribe(remoteConfig -> {
                    // When listener is null, the result or error is dropped.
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
