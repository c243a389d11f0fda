/*
 * Sends tracking and ad-report requests over HTTP and keeps a copy of failed event records.
 * sendEvent and sendEvents accept only URLs that start with one of two fixed prefixes, compared in
 * lower case. They build a JSON record of the URL, a constant field, the send time and extInfo,
 * then issue a GET. sendEvent hands that record to EventCache when the status falls outside
 * 200–399. sendAdReport and sendAdReportWithExtras POST a body built from AdConfig2 fields and
 * buildParams output, while postEvent goes through RequestDispatcher with a body from
 * AdSessionFactory.
 */
package com.tornerel.tax.cache;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.ads.ReportResultHolder;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.core.AdManager;
import com.tornerel.tax.core.AdSessionFactory;
import com.tornerel.tax.core.config.ConfigFiles;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.http.HttpClient;
import com.tornerel.tax.http.RequestDispatcher;
import com.tornerel.tax.network.RequestParams;
import com.tornerel.tax.network.http.HttpConstants;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only field is the constant TAG, so nothing is carried between calls and any stored failed
 * records live in EventCache.
 */
public class EventTracker {

    /**
     * Used as the log tag for the URL-check messages; the response callbacks log under their own
     * tag strings instead.
     */
    public static final String TAG = com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]);

    /**
     * Has no methods; sendAdReportWithExtras only passes it through to CallbackReportTask.
     */
    public interface ReportCallback {
    }

    /**
     * Returns silently on an empty URL; otherwise the outcome arrives later through the
     * ResultCallback, which casts handler to ReportResultHolder on both the success and the
     * failure path.
     */
    public static void sendEvent(final Context context, final String url, final String extInfo, final ReportHandler handler) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Wraps extInfo between two fixed strings to prefix this call's log lines; with empty
        // extInfo it is "" so the logs carry no prefix.
        final String customTag;
        if (!TextUtils.isEmpty(extInfo)) {
            customTag = com.tornerel.tax.Strings.decoder.decode(new byte[]{-40}, new byte[0]) + extInfo + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]);
        } else {
            customTag = "";
        }

        // Lower-casing makes the prefix check case-insensitive; a URL matching neither prefix is
        // logged and dropped without being cached or reported to handler.
        if (!url.toLowerCase().startsWith(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0])) && !url.toLowerCase().startsWith(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]))) {
            LogUtil.iv(TAG, customTag + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + url);
            return;
        }

        LogUtil.iv(TAG, customTag + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + url);

        // The record is built before sending so the failure branch can store exactly it; curTime
        // is captured once and reused in both the record and ReportRecorder.
        final JSONObject object = new JSONObject();
        final long curTime = System.currentTimeMillis();

        // A JSONException only prints a stack trace, and the request is still sent with whatever
        // fields were already put.
        try {
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), url);
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]));
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), curTime);
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), extInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.get(url, 2, null, new HttpClient.ResultCallback() {
            @Override
            public void onResult(int statusCode, String description, String responseBody) {
                // Any status in [200, 400) counts as success, so a 302 is treated as delivered,
                // while 0 or a 404 falls to the failure branch.
                if (statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    LogUtil.iv(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), customTag + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + statusCode + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + description);

                    // On success EventCache is asked to schedule a flush before the listener gets
                    // onSuccess with an empty string.
                    EventCache.getInstance(context).scheduleFlush();
                    ((ReportResultHolder) handler).listener.onSuccess("");
                } else {
                    LogUtil.iv(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), customTag + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + statusCode + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + description + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + url);

                    // A null context falls back to the context from TorneRelAds, so the failed
                    // record is saved in both cases.
                    if (context != null) {
                        EventCache.getInstance(context).saveEntry(object.toString());
                    } else {
                        EventCache.getInstance(TorneRelAds.getContext()).saveEntry(object.toString());
                    }

                    ((ReportResultHolder) handler).listener.onFailure(0, "");
                }
                // Runs after either branch, so every response is recorded together with the
                // original send time and extInfo.
                new ReportRecorder().record(url, statusCode, description, responseBody, curTime, extInfo);
            }
        });
    }

    /**
     * A null list returns at once; each entry is checked and sent on its own, so an empty or
     * unmatched URL skips only that entry. There is no caller callback, and responses go to
     * BatchReportTask.
     */
    public static void sendEvents(final Context context, final List<String> urlList, final String extInfo) {
        if (urlList == null) {
            return;
        }

        for (final String url : urlList) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url)) {
                continue;
            }

            // Built per URL the same way as in sendEvent, but with a different leading string.
            final String customTag;
            if (!TextUtils.isEmpty(extInfo)) {
                customTag = com.tornerel.tax.Strings.decoder.decode(new byte[]{88}, new byte[0]) + extInfo + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]);
            } else {
                customTag = "";
            }

            if (!url.toLowerCase().startsWith(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0])) && !url.toLowerCase().startsWith(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]))) {
                LogUtil.iv(TAG, customTag + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + url);
                continue;
            }

            LogUtil.iv(TAG, customTag + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + extInfo + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + url);

            final JSONObject object = new JSONObject();
            final long curTime = System.currentTimeMillis();

            try {
                object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), url);
                object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]));
                object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), curTime);
                object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), extInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each URL gets its own BatchReportTask carrying its own record and send time, so each
            // response is handled against the request that produced it.
            HttpClient.get(url, 2, null, new BatchReportTask(customTag, context, url, object, curTime, extInfo));
        }
    }

    /**
     * Returns when the URL is empty or adConfig is null; adId may be empty and then only leaves
     * the log prefix blank.
     */
    public static void sendAdReport(final Context context, final String urlStr, String adId, long loadTime, com.tornerel.tax.core.ad.AdConfig2 adConfig) {
        if (TextUtils.isEmpty(urlStr) || adConfig == null) {
            return;
        }
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        String customTag = "";
        if (!TextUtils.isEmpty(adId)) {
            customTag = com.tornerel.tax.Strings.decoder.decode(new byte[]{-44}, new byte[0]) + adId + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]);
        }

        if (!urlStr.toLowerCase().startsWith(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0])) && !urlStr.toLowerCase().startsWith(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]))) {
            LogUtil.iv(TAG, customTag + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + urlStr);
            return;
        } else {
            LogUtil.iv(TAG, customTag + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + adId + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + urlStr);
        }
        // The body holds the request, placement and creative ids from adConfig, the buildParams
        // result, adId, and the current time in whole seconds. Because the screen type passed is
        // always "", loadTime alone decides the params field: with loadTime 0 buildParams returns
        // null and org.json drops that key.
        final JSONObject object = new JSONObject();

        try {
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), adConfig.requestId);
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), adConfig.placementId);
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), adConfig.creativeId);
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), buildParams(loadTime, ""));
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), adId);
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), System.currentTimeMillis() / 1000);

            // The token field is added only when AdManager holds a non-empty token; otherwise the
            // body omits it.
            if (!TextUtils.isEmpty(AdManager.getInstance().token)) {
                object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), AdManager.getInstance().token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is POSTed as a JSON string, and ReportTask receives the same record; this
        // method itself stores nothing on failure.
        HttpClient.post(urlStr, 2, null, object.toString(), new ReportTask(customTag, context, urlStr, object));
    }

    /**
     * Same checks and base body as sendAdReport, but with no token field; extras must be non-null
     * because its keys are read directly, and reportCallback goes to CallbackReportTask.
     */
    public static void sendAdReportWithExtras(final Context context, final String urlStr, String adId, long loadTime, com.tornerel.tax.core.ad.AdConfig2 adConfig, JSONObject extras, final ReportCallback reportCallback) {
        if (TextUtils.isEmpty(urlStr) || adConfig == null) {
            return;
        }
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        String customTag = "";
        if (!TextUtils.isEmpty(adId)) {
            customTag = com.tornerel.tax.Strings.decoder.decode(new byte[]{-111}, new byte[0]) + adId + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]);
        }

        if (!urlStr.toLowerCase().startsWith(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0])) && !urlStr.toLowerCase().startsWith(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]))) {
            LogUtil.iv(TAG, customTag + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + urlStr);
            return;
        }

        final JSONObject object = new JSONObject();

        try {
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), adConfig.requestId);
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), adConfig.placementId);
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), adConfig.creativeId);
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), buildParams(loadTime, ""));
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), adId);
            object.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), System.currentTimeMillis() / 1000);

            // extra fields are copied over the base report
            Iterator<String> iterator = extras.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Extras are put after the base fields, so an extras key equal to a base key
                // replaces the base value.
                object.put(key, extras.opt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(urlStr, 2, null, object.toString(), new CallbackReportTask(customTag, reportCallback, context, urlStr, object));
    }

    /**
     * A null event yields null rather than throwing.
     */
    public static String getEventValue(com.tornerel.tax.core.ad.AdConfig2.AdEventInfo event) {
        return event != null ? event.value : null;
    }

    /**
     * Returns a JSON string only when at least one field is set. For example, buildParams(120, "")
     * gives an object holding only the load-time field, buildParams(0, "") gives null, and any
     * exception also yields null.
     */
    public static String buildParams(long loadTime, String eventScreenType) {
        try {
            JSONObject baseParams = new JSONObject();
            if (loadTime > 0) {
                baseParams.put(com.tornerel.tax.Strings.decoder.decode(new byte[]{124}, new byte[]{8, -42}), loadTime);
            }
            if (!TextUtils.isEmpty(eventScreenType)) {
                baseParams.put(com.tornerel.tax.Strings.decoder.decode(new byte[]{-118}, new byte[]{-8, 121}), eventScreenType);
            }

            if (baseParams.length() > 0) {
                return baseParams.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Copies seven ReportData fields under fixed keys; if a put throws, the partly filled object
     * is still returned.
     */
    public static JSONObject getKey(ReportData reportData) {
        JSONObject keyJson = new JSONObject();
        try {
            keyJson.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[]{-33, 116}), reportData.url);
            keyJson.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), reportData.statusCode);
            keyJson.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), reportData.message);
            keyJson.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), reportData.response);
            keyJson.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), reportData.duration);
            keyJson.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), reportData.requestTime);
            keyJson.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), reportData.extInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return keyJson;
    }


    /**
     * Builds a POST to the report URL from ConfigFiles with the session headers, wraps one event
     * object in an array under the body's ext field, and dispatches it.
     */
    public static void postEvent(Context context, String action, String adId, String location, String adInfo, String impressionId, String adElementId) {
        RequestParams request = new RequestParams(HttpConstants.HttpMethod.POST);
        request.url = ConfigFiles.getReportUrl();
        request.headers = AdSessionFactory.getHeaders();
        com.tornerel.tax.protocol.model.AdRequest.Body requestBody = AdSessionFactory.buildRequest(context, impressionId, adElementId);
        try {
            JSONObject eventInfo = new JSONObject();
            eventInfo.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[]{80, -88}), action);
            eventInfo.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), adId);
            eventInfo.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), location);
            eventInfo.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), adInfo);

            JSONObject extValue = new JSONObject();
            JSONArray events = new JSONArray();
            events.put(eventInfo);
            extValue.put(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), events);
            // This assignment replaces whatever ext buildRequest set; if an exception is thrown
            // earlier, ext keeps the value from buildRequest.
            requestBody.ext = extValue;
        } catch (Exception e) {
            // do nothing
        }
        request.body = requestBody;
        request.tag = com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]);
        // The response is only logged; nothing is retried or stored on failure.
        RequestDispatcher.dispatch(request, 2, new RequestDispatcher.JsonCallback() {
            @Override
            public void onResult(int responseCode, String response, String errorMessage) {
                LogUtil.iv(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + responseCode + com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]) + response);
            }
        });
    }
}
