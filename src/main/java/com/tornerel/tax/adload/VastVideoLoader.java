/*
 * Loads a VAST video ad through VastManager and, once it is loaded, hands its state to a
 * full-screen activity. startLoad gives the slot content to VastManager along with a VastCallback,
 * which fills vastConfig and downloaded and notifies the listener. showAd packs the loader's
 * fields into an AdSettings and stores it in the shared AdCache under adUnitId. It then starts the
 * activity with the same adUnitId.
 */
package com.tornerel.tax.adload;

import com.tornerel.tax.Strings;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.core.ad.AdConfig2;
import com.tornerel.tax.core.ad.AdSettings;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.ui.AppOpenAdActivity;
import com.tornerel.tax.ui.TaxVideoActivity;
import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastManager;

import java.util.HashMap;
import java.util.Map;

public class VastVideoLoader extends BaseAdLoader {

    /**
     * Set by VastCallback; it stays null until a load succeeds, and showAd copies whatever value
     * is present.
     */
    public VastConfig vastConfig;
    public boolean downloaded;
    public boolean autoPlay = false;
    public int sequence;
    public String targetType;
    public String adFormat;

    public VastVideoLoader(String adUnitId, AdConfig2 adRequest) {
        super(adUnitId, adRequest);
    }

    @Override
    public void startLoad() {
        final AdConfig2.AdEventInfo eventInfo = adSlotConfig;
        LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}),
                Strings.decoder.decode(new byte[]{}, new byte[]{}));
        // Captured before preparation so that VastCallback can pass it to each report call.
        long startTime = System.currentTimeMillis();

        VastManager manager = new VastManager(TorneRelAds.getContext(), true, adRequest);
        VastCallback callback = new VastCallback(this, manager, startTime, eventInfo);
        manager.prepareVastVideoConfiguration(eventInfo.content, callback, TorneRelAds.getContext());
    }

    public void showAd() {
        AdSettings adSettings = new AdSettings();
        adSettings.adUnitId = adUnitId;
        adSettings.adSlotConfig = adSlotConfig;
        adSettings.vastConfig = vastConfig;
        adSettings.autoPlay = autoPlay;
        adSettings.skipOffset = sequence;
        adSettings.muted = downloaded;
        adSettings.reporter = reporter;
        adSettings.adRequest = adRequest;
        adSettings.adListener = adListener;
        adSettings.adId = adFormat;
        // Detail values are integer-divided by 1000, so 2500 becomes 2; without detail settings,
        // those AdSettings fields keep their defaults.
        if (adRequest != null && adRequest.settings != null && adRequest.settings.detail != null) {
            AdConfig2.Settings.AdSettingsDetail adSettingsDetail = adRequest.settings.detail;
            adSettings.height = adSettingsDetail.h / 1000;
            adSettings.autoHeight = (int) (adSettingsDetail.skipDelay / 1000L);
            adSettings.progress = adSettingsDetail.progress / 1000;
            adSettings.align = adSettingsDetail.actionDownTime;
            adSettings.delay = adSettingsDetail.duration / 1000;
            adSettings.action = adSettingsDetail.actionMoveTime;
            adSettings.actionMovePosY = adSettingsDetail.close;
            adSettings.actionMoveStartX = adSettingsDetail.closeUrl;
            adSettings.actionMoveEndX = adSettingsDetail.customClickTracker;
            adSettings.actionDownPosX = (int) (adSettingsDetail.customImpressionTracker / 1000L);
            adSettings.actionDownPosY = (int) (adSettingsDetail.customVideoImpressionTracker / 1000L);
            adSettings.actionUpPosX = adSettingsDetail.customVastImpressionTracker;
        }
        // A later showAd for the same adUnitId replaces the earlier settings.
        AdCache.Holder.instance.cache.put(adSettings.adUnitId, adSettings);
        // Only an exact match of targetType with the decoded value opens AppOpenAdActivity; null
        // or any other value opens TaxVideoActivity.
        if (Strings.decoder.decode(new byte[]{}, new byte[]{-34, 18}).equals(targetType)) {
            AppOpenAdActivity.start(adUnitId);
        } else {
            TaxVideoActivity.start(adUnitId);
        }
    }

    /**
     * Process-wide store of pending AdSettings. Holder creates the single instance when it is
     * first accessed, and the HashMap is not synchronized.
     */
    public static class AdCache {
        public static class Holder {
            public static final AdCache instance = new AdCache();
        }

        public Map<String, AdSettings> cache = new HashMap<>(2);
    }
}
