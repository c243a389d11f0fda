/*
 * Runnable that creates an OM HTML display session for a BannerAd's ad view, registers and starts
 * it, then creates AdEvents and signals loaded and then impression. It writes adSession, adEvents
 * and impressionOccurred onto the ad, which trackImpression also reads, so whichever runs first
 * signals the impression.
 */
package com.tornerel.tax.adload;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.tornerel.tax.core.AdSessionFactory;
import com.tornerel.tax.api.TorneRelAds;

/**
 * 创建 adSession
 */
public class SessionStarter implements Runnable {

    public final BannerAd ad;

    public SessionStarter(BannerAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        // Any failure is printed and swallowed, leaving the ad's session fields as far as they
        // were set.
        try {
            ad.adSession = AdSessionFactory.createAdSession(TorneRelAds.getContext(),
                    ad.adView, "", CreativeType.HTML_DISPLAY);
            if (ad.adSession != null) {
                ad.adSession.registerAdView(ad.adView);
                ad.adSession.start();
                ad.adEvents = AdEvents.createAdEvents(ad.adSession);
                if (ad.adEvents != null) {
                    ad.adEvents.loaded();
                    if (!ad.impressionOccurred) {
                        ad.impressionOccurred = true;
                        ad.adEvents.impressionOccurred();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
