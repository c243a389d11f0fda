package com.tornerel.tax.http;

import androidx.annotation.NonNull;

import com.tornerel.tax.http.HttpTask.Request.HttpMethod;
import com.tornerel.tax.model.request.RequestPayload;

import java.util.Map;

public class RequestParams {
    @NonNull
    public HttpMethod method;
    @NonNull
    public String url;
    public Map<String, String> headers;
    public RequestPayload.DeviceInfo deviceInfo;
    public String tag;

    public RequestParams(HttpMethod method) {
        this.method = method;
    }
}
