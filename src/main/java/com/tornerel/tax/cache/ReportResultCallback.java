/*
 * Handles the server's answer to one report request. A 2xx or 3xx code is logged and calls
 * EventCache.scheduleFlush, so earlier cached reports are resent now that the server is answering.
 * Any other code logs the unit id and saves the payload JSON to EventCache for a later flush. In
 * both cases the result, timestamp and source are then passed to AdReporter.
 */
package com.tornerel.tax.cache;

import android.content.Context;

import com.tornerel.tax.Strings;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.http.HttpClient;
import com.tornerel.tax.log.LogUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class ReportResultCallback implements HttpClient.ResultCallback {
    public final String key;
    public final Context context;
    public final String unitId;
    public final JSONObject payload;
    public final long timestamp;
    public final String source;

    public ReportResultCallback(String key, Context context, String unitId,
                                JSONObject payload, long timestamp, String source) {
        this.key = key;
        this.context = context;
        this.unitId = unitId;
        this.payload = payload;
        this.timestamp = timestamp;
        this.source = source;
    }

    @Override
    public void onResult(int code, String message, String content) {
        if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_BAD_REQUEST) {
            LogUtil.iv(Strings.decoder.decode(new byte[] {}, new byte[] {}), key
                    + Strings.decoder.decode(new byte[] {}, new byte[]{}) + code
                    + Strings.decoder.decode(new byte[] {}, new byte[]{}) + message);
            EventCache.getInstance(context).scheduleFlush();
        } else {
            LogUtil.iv(Strings.decoder.decode(new byte[] {}, new byte[]{}), key
                    + Strings.decoder.decode(new byte[] {}, new byte[]{}) + code
                    + Strings.decoder.decode(new byte[] {}, new byte[]{}) + message
                    + Strings.decoder.decode(new byte[] {}, new byte[]{}) + unitId);
            // The null check only chooses the context passed to getInstance; once the singleton
            // exists, either branch reaches the same cache.
            if (context != null) {
                EventCache.getInstance(context).saveEntry(payload.toString());
            } else {
                EventCache.getInstance(TorneRelAds.getContext()).saveEntry(payload.toString());
            }
        }
        new AdReporter().report(unitId, code, message, content, timestamp, source);
    }
}
