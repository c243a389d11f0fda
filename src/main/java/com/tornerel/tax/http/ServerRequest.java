package com.tornerel.tax.http;

import android.text.TextUtils;

import com.tornerel.tax.Strings;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.core.info.InfoCollector;
import com.tornerel.tax.http.HttpTask.Request.HttpMethod;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.model.request.RequestPayload;
import com.tornerel.tax.settings.Settings;
import com.tornerel.tax.core.config.ConfigFiles;
import com.tornerel.tax.util.SystemInfoUtils;
import com.tornerel.tax.util.ad.AdInfo;
import com.tornerel.tax.util.ad.AdInfoStore;
import com.tornerel.tax.util.user.UserUtils;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import codec.StringCodec;

public class ServerRequest implements HttpTask.Request {
    public final RequestParams             params;
    public final RequestDispatcher.Callback callback;

    public ServerRequest(RequestParams params, RequestDispatcher.Callback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public String getUrl() {
        String url = params.url;
        StringCodec decoder = Strings.decoder;
        LogUtil.iv(decoder.decode(new byte[]{}, new byte[]{}),
                decoder.decode(new byte[]{}, new byte[]{}) + url);
        return url;
    }

    @Override
    public int getConnectTimeout() {
        return ConfigFiles.getTimeout();
    }

    @Override
    public HttpMethod getMethod() {
        HttpMethod method = params.method;
        StringCodec decoder = Strings.decoder;
        LogUtil.iv(decoder.decode(new byte[]{}, new byte[]{}),
                decoder.decode(new byte[]{}, new byte[]{}) + method);
        return method;
    }

    @Override
    public int getReadTimeout() {
        return ConfigFiles.getTimeout();
    }

    @Override
    public String getBody() {
        RequestPayload.DeviceInfo deviceInfo = params.deviceInfo;
        try {
            deviceInfo.userData = UserUtils.getUserData(TorneRelAds.getContext());
            deviceInfo.systemInfo = SystemInfoUtils.getSystemInfo(TorneRelAds.getContext());
            deviceInfo.settingsInfo = Settings.getSettingsInfo(TorneRelAds.getContext());
            deviceInfo.userFlag = UserUtils.isEnabled(TorneRelAds.getContext())
                    ? Strings.decoder.decode(new byte[]{40}, new byte[]{25, 118})
                    : Strings.decoder.decode(new byte[]{-59}, new byte[]{-11, 105});
            AdInfo adInfo = AdInfoStore.get(TorneRelAds.getContext());
            if (adInfo != null && !TextUtils.isEmpty(adInfo.id)) {
                deviceInfo.adId = adInfo.id;
                deviceInfo.adFlag = adInfo.enabled
                        ? Strings.decoder.decode(new byte[]{-58}, new byte[]{-9, 44})
                        : Strings.decoder.decode(new byte[]{65}, new byte[]{113, -10});
            }
            if (getUrl().equals(Settings.getConfigUrl(TorneRelAds.getContext()))) {
                deviceInfo.collectedInfo = InfoCollector.collect(TorneRelAds.getContext());
            }
        } catch (Exception e) {
        }

        String body = null;
        try {
            body = new RequestPayload(deviceInfo)
                    .build()
                    .toString();
        } catch (Exception e) {
        }
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return params.headers;
    }

    @Override
    public void onResponse(int code, byte[] body, Map<String, List<String>> headers, String error) {
        if (this.callback instanceof RequestDispatcher.JsonCallback) {
            String tag = params.tag;
            RequestDispatcher.JsonCallback callback = (RequestDispatcher.JsonCallback) this.callback;
            StringCodec decoder = Strings.decoder;
            LogUtil.iv(decoder.decode(new byte[]{}, new byte[]{}),
                    decoder.decode(new byte[]{}, new byte[]{}) + code);

            int responseCode = code;
            String responseBody = null;

            if (responseCode == HttpURLConnection.HTTP_OK ||
                    responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                if (body != null && body.length > 0) {
                    try {
                        responseBody = new String(body, StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        error = e.getLocalizedMessage();
                    }
                }

                // A successful response without a body is reported with code 7
                responseCode = 7;
                if (!TextUtils.isEmpty(responseBody)) {
                    String json = responseBody;
                    responseBody = null;
                    error = null;
                    try {
                        JSONObject responseJson = new JSONObject(json);
                        if (responseJson.has(decoder.decode(new byte[]{}, new byte[]{-1, -23}))) {
                            responseCode = responseJson.getInt(decoder.decode(new byte[]{}, new byte[]{}));
                        } else {
                            responseCode = -1;
                        }

                        try {
                            if (responseJson.has(decoder.decode(new byte[]{}, new byte[]{}))) {
                                error = responseJson.getString(decoder.decode(new byte[]{}, new byte[]{}));
                            }

                            try {
                                if (responseJson.has(decoder.decode(new byte[]{}, new byte[]{}))) {
                                    responseBody = responseJson.getString(decoder.decode(new byte[]{},
                                            new byte[]{}));
                                }
                            } catch (Exception e) {
                                responseBody = null;
                            }
                        } catch (Exception e) {
                            error = null;
                        }
                    } catch (Exception e) {
                        responseCode = -1;
                    }
                }
            }

            LogUtil.iv(decoder.decode(new byte[]{}, new byte[]{}),
                    decoder.decode(new byte[]{}, new byte[]{}) + responseCode
                            + decoder.decode(new byte[]{}, new byte[]{}) + tag
                            + decoder.decode(new byte[]{}, new byte[]{}) + error);

            if (callback != null) {
                callback.onResult(responseCode, error, responseBody);
            }
        } else if (this.callback instanceof RequestDispatcher.ErrorCallback) {
            RequestDispatcher.ErrorCallback callback =
                    (RequestDispatcher.ErrorCallback) this.callback;
            if (callback != null) {
                callback.onError(code, error);
            }
        }
    }
}
