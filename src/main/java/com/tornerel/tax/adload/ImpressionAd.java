/*
 * Base for ads that report impressions, views and clicks and send a click to the right
 * destination. handleClick tries the slot's deep link, then its backup link, then routes the given
 * url to openIntent, a scheme handler or openClickUrl. openClickUrl picks an external browser or
 * the in-app web view activity. trackImpression and trackClick send tracker URLs and reports
 * guarded by per-instance flags. The OM session fields are shared with SessionStarter, and
 * impressionOccurred records whether the measurement impression was already signalled.
 */
package com.tornerel.tax.adload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.AdSession;
import com.tornerel.tax.Strings;
import com.tornerel.tax.core.AdManager;
import com.tornerel.tax.cache.ConfigInfo;
import com.tornerel.tax.cache.EventTracker;
import com.tornerel.tax.cache.TouchTiming;
import com.tornerel.tax.core.ad.AdConfig2;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.ui.TaxWebViewActivity;
import com.tornerel.tax.util.BrowserSettings;
import com.tornerel.tax.util.MacroUtils;
import com.tornerel.tax.util.NetworkUtils2;
import com.tornerel.tax.util.ThreadUtils2;
import com.tornerel.tax.util.cache.RequestCache;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public abstract class ImpressionAd extends BaseAdLoader {
    /**
     * Set after the first impression trackers, report and local record go out, so later
     * trackImpression calls skip that block.
     */
    public boolean impressionSent;
    public boolean viewSent;
    public boolean clickSent;
    public int width;
    public int height;
    public AdSession adSession;
    public AdEvents adEvents;
    /**
     * Shared with SessionStarter: whichever path signals the OM impression first sets it, so the
     * other path skips its own impressionOccurred call.
     */
    public boolean impressionOccurred;
    public boolean finished;
    public int visibleCheckCount;

    public ImpressionAd(String adUnitId, AdConfig2 adRequest) {
        super(adUnitId, adRequest);
    }

    /**
     * Depth-first walk that appends every descendant of parent into views in place. A nested
     * group's children are added before the group itself, and parent itself is never added.
     */
    public void collectViews(ViewGroup parent, ArrayList<View> views) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectViews((ViewGroup) child, views);
            }
            views.add(child);
        }
    }
    /**
     * Starts an activity for url using the decoded action. startActivity throws if nothing can
     * handle the intent, and handleClick catches that.
     */
    public final void openIntent(Context context, String url) {
        Intent intent = new Intent(Strings.decoder.decode(new byte[]{}, new byte[]{}));
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // 如果在Context之外启动Activity，需要调用
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * With BrowserSettings.useExternalBrowser set, the url goes to an outside handler through an
     * intent with a decoded action and category. Otherwise TaxWebViewActivity receives the url,
     * the ad unit id and a key under which adRequest is stored in RequestCache, so the request
     * object is passed by key rather than inside the intent.
     */
    public void openClickUrl(Context context, String url) {
        Intent intent;
        if (BrowserSettings.useExternalBrowser) {
            Uri uri = Uri.parse(url);
            intent = new Intent(Strings.decoder.decode(new byte[]{}, new byte[]{}), uri);
            intent.addCategory(Strings.decoder.decode(new byte[]{}, new byte[]{}));
        } else {
            intent = new Intent(context, TaxWebViewActivity.class);
            intent.putExtra(Strings.decoder.decode(new byte[]{}, new byte[]{}), url);
            // A fresh random key per click, so two clicks never share one cache entry.
            String key = UUID.randomUUID().toString();
            RequestCache.getInstance().put(key, adRequest);
            intent.putExtra(Strings.decoder.decode(new byte[]{}, new byte[]{}), key);
            intent.putExtra(Strings.decoder.decode(new byte[]{}, new byte[]{}), adUnitId);
        }

        // 如果在Context之外启动Activity，需要调用
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Returns true once some destination was opened. A non-empty deepLinkUrl wins if it can be
     * opened; if it cannot, a non-empty backupClickUrl is opened instead. For example, with
     * deepLinkUrl set, no handler for it and an empty backup, control falls through to url.
     */
    public boolean handleClick(Context context, String url) {
        String realClickUrl = adSlotConfig.deepLinkUrl;
        String backupClickUrl = adSlotConfig.backupClickUrl;
        if (!TextUtils.isEmpty(realClickUrl)) {
            if (NetworkUtils2.canOpenDeepLink(context, realClickUrl)) {
                Strings.decoder.decode(new byte[]{}, new byte[]{-33, 32});
                NetworkUtils2.openDeepLink(context, realClickUrl);
                return true;
            } else if (!TextUtils.isEmpty(backupClickUrl)){
                Strings.decoder.decode(new byte[]{}, new byte[]{-127, 61});
                NetworkUtils2.openDeepLink(context, backupClickUrl);
                return true;
            }
        }
        // Checks run in order: the first decoded prefix goes to openIntent, scheme urls go to
        // openSchemeUrl and its result is returned, and the second prefix goes to openClickUrl.
        // Any other url, or an exception while starting an activity, yields false.
        if (!TextUtils.isEmpty(url)) {
            try {
                if (url.startsWith(Strings.decoder.decode(new byte[]{}, new byte[]{28, 58}))) {
                    openIntent(context, url);
                    return true;
                } else if (NetworkUtils2.isSchemeUrl(url)) {
                    return NetworkUtils2.openSchemeUrl(context, (WebView) null, url);
                } else if (url.startsWith(Strings.decoder.decode(new byte[]{}, new byte[]{}))) {
                    openClickUrl(context, url);
                    return true;
                }

            } catch (Throwable throwable) {
                LogUtil.v(Strings.decoder.decode(new byte[]{}, new byte[]{}), Strings.decoder.decode(new byte[]{}, new byte[]{}) + throwable.getMessage());
            }
        }

        return false;
    }

    public void trackImpression() {
        LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}), Strings.decoder.decode(new byte[]{}, new byte[]{}));
        // The OM impression is posted to ThreadUtils2 and runs later, so the tracker sends below
        // do not wait for it. It does nothing until SessionStarter has set adSession and adEvents.
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adSession != null && !impressionOccurred && adEvents != null) {
                        impressionOccurred = true;
                        adEvents.impressionOccurred();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // A null adSlotConfig sends nothing and leaves impressionSent clear, so a later call can
        // still send the trackers.
        if (!impressionSent && adSlotConfig != null) {
            EventTracker.sendEvents(TorneRelAds.getContext(), adSlotConfig.impressionTrackers, Strings.decoder.decode(new byte[]{}, new byte[]{}));
            EventTracker.sendAdReport(TorneRelAds.getContext(), adSlotConfig.reportUrl, Strings.decoder.decode(new byte[]{}, new byte[]{}), 0, adRequest);
            impressionSent = true;
            AdManager.getInstance().localStore.record(Strings.decoder.decode(new byte[]{}, new byte[]{}), adUnitId);
        }

        // View trackers have their own flag, so they are sent once independently of the impression
        // block.
        if (!viewSent && adSlotConfig != null) {
            EventTracker.sendEvents(TorneRelAds.getContext(), adSlotConfig.viewTrackers, Strings.decoder.decode(new byte[]{}, new byte[]{}));
            EventTracker.sendAdReport(TorneRelAds.getContext(), adSlotConfig.reportUrl, Strings.decoder.decode(new byte[]{}, new byte[]{}), 0, adRequest);
            viewSent = true;
        }
        // Unlike the trackers, the listener and reporter callbacks fire on every call.
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (reporter != null) {
            reporter.report(1);
        }
    }

    /**
     * Reports the click to the click trackers, only once.
     *
     * @param clickTrackers click tracker urls
     */
    public void trackClick(ArrayList<String> clickTrackers, ConfigInfo configInfo, TouchTiming touchTiming) {
        // Repeats are blocked only after the first call that has a non-null adSlotConfig. Macros
        // in clickTrackers are filled from configInfo before sending, the report carries a key
        // built from configInfo, and touchTiming goes only to the reporter.
        if (!clickSent && adSlotConfig != null) {
            EventTracker.sendEvents(TorneRelAds.getContext(), MacroUtils.replaceMacros(clickTrackers, configInfo), Strings.decoder.decode(new byte[]{}, new byte[]{}));
            JSONObject key = EventTracker.getKey(configInfo);
            EventTracker.sendAdReportWithExtras(TorneRelAds.getContext(), adSlotConfig.reportUrl, Strings.decoder.decode(new byte[]{}, new byte[]{}), 0, adRequest, key, null);
            clickSent = true;
            reporter.reportClick(configInfo, touchTiming);

            AdManager.getInstance().localStore.record(Strings.decoder.decode(new byte[]{}, new byte[]{}), adUnitId);
        }
    }
}
