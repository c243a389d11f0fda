/*
 * Handles the server's answer to a reward request. On a 2xx or 3xx code it reads the response body
 * and calls the ad listener's onAdReward when is_valid is true, or onAdRewardFailed otherwise,
 * then schedules a cache flush. On any other code it reports the reward as failed at once. It also
 * writes two values into the request JSON and saves it to EventCache, where FlushTask later
 * resends it like any other cached entry.
 */
package com.tornerel.tax.cache;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.Strings;
import com.tornerel.tax.ad.RewardAdHolder;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.http.HttpClient;
import com.tornerel.tax.log.LogUtil;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardResultCallback implements HttpClient.ResultCallback {
    public final String rewardValue;
    public final Context appContext;
    public final JSONObject requestJson;
    public final EventTracker.ReportCallback rewardListener;
    public final String adKey;

    public RewardResultCallback(String adKey,
                                EventTracker.ReportCallback rewardListener,
                                Context appContext,
                                String rewardValue,
                                JSONObject requestJson) {
        this.adKey = adKey;
        this.rewardListener = rewardListener;
        this.appContext = appContext;
        this.rewardValue = rewardValue;
        this.requestJson = requestJson;
    }

    @Override
    public void onResult(int code, String message, String content) {
        if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_BAD_REQUEST) {
            LogUtil.iv(Strings.decoder.decode(new byte[] {}, new byte[] {}), adKey
                    + Strings.decoder.decode(new byte[] {}, new byte[]{}) + code
                    + Strings.decoder.decode(new byte[] {}, new byte[]{}) + message);

            if (rewardListener != null) {
                // The listener must be a RewardAdHolder; any other ReportCallback implementation
                // throws ClassCastException at this cast.
                RewardAdHolder holder = (RewardAdHolder) rewardListener;
                // An empty body, a body that is not valid JSON, and a missing or false is_valid
                // all end in onAdRewardFailed; optBoolean returns false when the key is absent.
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject rewardInfo = new JSONObject(content);
                        if (rewardInfo.optBoolean("is_valid")) {
                            holder.ad.listener.onAdReward();
                        } else {
                            holder.ad.listener.onAdRewardFailed();
                        }
                    } catch (JSONException e) {
                        holder.ad.listener.onAdRewardFailed();
                        e.printStackTrace();
                    }
                } else {
                    holder.ad.listener.onAdRewardFailed();
                }
            }

            // A successful answer shows the server is reachable, so cached entries are queued for
            // resending; scheduleFlush still applies its 15-second and one-at-a-time limits.
            EventCache.getInstance(appContext).scheduleFlush();
        } else {
            LogUtil.iv(Strings.decoder.decode(new byte[] {}, new byte[]{}), adKey
                    + Strings.decoder.decode(new byte[] {}, new byte[] {}) + code
                    + Strings.decoder.decode(new byte[] {}, new byte[]{})
                    + message
                    + Strings.decoder.decode(new byte[] {}, new byte[]{})
                    + rewardValue);
            // The listener hears onAdRewardFailed immediately, even though the request itself is
            // cached and may succeed on a later flush.
            if (rewardListener != null) {
                RewardAdHolder holder = (RewardAdHolder) rewardListener;
                holder.ad.listener.onAdRewardFailed();
            }

            try {
                // requestJson is changed in place, and one of the two values written is
                // rewardValue. A JSONException here is only printed, and the entry is still saved
                // below.
                requestJson.put(Strings.decoder.decode(new byte[] {}, new byte[] {}), rewardValue);
                requestJson.put(Strings.decoder.decode(new byte[] {}, new byte[] {}), Strings.decoder.decode(new byte[] {}, new byte[] {}));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The null check only chooses which context reaches getInstance; after the singleton
            // exists, both branches write to the same cache directory.
            if (appContext != null) {
                EventCache.getInstance(appContext).saveEntry(requestJson.toString());
            } else {
                EventCache.getInstance(TorneRelAds.getContext()).saveEntry(requestJson.toString());
            }
        }
    }
}
