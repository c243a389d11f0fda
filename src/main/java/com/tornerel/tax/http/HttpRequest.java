package com.tornerel.tax.http;

import android.text.TextUtils;

import com.tornerel.tax.Strings;
import com.tornerel.tax.http.HttpTask.Request.HttpMethod;
import com.tornerel.tax.log.LogUtil;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import codec.StringCodec;

public class HttpRequest implements HttpTask.Request {
    public final HttpMethod method;
    public final String url;
    public final String body;
    public final Map headers;
    public final HttpClient.ResultCallback callback;

    public HttpRequest(HttpMethod method, String url, String body, Map headers,
                       HttpClient.ResultCallback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public String getUrl() {
        StringCodec decoder = Strings.decoder;
        LogUtil.iv(decoder.decode(new byte[]{}, new byte[]{}),
                decoder.decode(new byte[]{}, new byte[]{}) + url);
        return url;
    }

    @Override
    public int getConnectTimeout() {
        return 60 * 1000;
    }

    @Override
    public HttpMethod getMethod() {
        StringCodec decoder = Strings.decoder;
        LogUtil.iv(decoder.decode(new byte[]{}, new byte[]{}),
                decoder.decode(new byte[]{}, new byte[]{}) + method);
        return method;
    }

    @Override
    public int getReadTimeout() {
        return 60 * 1000;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void onResponse(int code, byte[] body, Map<String, List<String>> headers, String error) {
        StringCodec decoder = Strings.decoder;
        String defaultError = decoder.decode(new byte[]{}, new byte[]{});
        if (TextUtils.isEmpty(error)) {
            error = defaultError;
        }

        String responseBody = "";
        if (body != null && body.length > 0) {
            responseBody = new String(body, Charset.forName(decoder.decode(new byte[]{}, new byte[]{})));
        }

        if (callback != null) {
            callback.onResult(code, error, responseBody);
        }
    }
}
