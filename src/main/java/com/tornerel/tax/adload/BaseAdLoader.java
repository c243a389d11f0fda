/*
 * Template for ad loaders: loadAd prepares a listener and a reporter from the request, and checks
 * that the request carries event info with non-empty content. Only then does it hand off to the
 * subclass's startLoad. Any exception raised along the way, including one thrown synchronously
 * from startLoad, becomes a parse-error failure on the listener instead of propagating to the
 * caller.
 */
package com.tornerel.tax.adload;

import android.text.TextUtils;

import com.tornerel.tax.Strings;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.cache.AdReporter;
import com.tornerel.tax.core.ad.AdConfig2;
import com.tornerel.tax.log.LogUtil;

public abstract class BaseAdLoader {

    public AdConfig2 adRequest;
    public String adUnitId;
    public AdConfig2.AdEventInfo adSlotConfig;
    public AdReporter reporter;
    public AdLoadListener adListener;

    // Decodes once on class load; the result is unused.
    static {
        Strings.decoder.decode(new byte[]{}, new byte[]{});
    }

    public BaseAdLoader(String adUnitId, AdConfig2 adRequest) {
        this.adRequest = adRequest;
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}), Strings.decoder.decode(new byte[]{}, new byte[]{}));
        try {
            // A caller may install its own listener before loading; otherwise a default one is
            // created, so the failure paths below always have a target.
            if (adListener == null) {
                adListener = new AdLoadListener();
            }

            this.reporter = AdReporter.create(adRequest);
            this.adSlotConfig = adRequest.eventInfo;

            if (adSlotConfig == null || TextUtils.isEmpty(adSlotConfig.content)) {
                adListener.onAdLoadFailed(TorneRelAdError.parseError(Strings.decoder.decode(new byte[]{}, new byte[]{})));
                return;
            }
            startLoad();
        } catch (Exception e) {
            adListener.onAdLoadFailed(TorneRelAdError.parseError(Strings.decoder.decode(new byte[]{}, new byte[]{})));
        }
    }

    public abstract void startLoad();
}
