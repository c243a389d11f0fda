/*
 * One-shot global-layout callback for a BannerAd. On the first layout it unregisters itself, logs
 * the container size and loads the slot HTML into the ad view. It then either tracks the
 * impression at once or starts viewability checks on the container, depending on the request.
 */
package com.tornerel.tax.adload;

import android.view.ViewTreeObserver;

import com.tornerel.tax.Strings;
import com.tornerel.tax.util.ViewUtils;
import com.tornerel.tax.log.LogUtil;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BannerAd ad;
    public final ViewTreeObserver viewTreeObserver;
    public LayoutListener(BannerAd ad, ViewTreeObserver viewTreeObserver) {
        this.ad = ad;
        this.viewTreeObserver = viewTreeObserver;
    }
    @Override
    public void onGlobalLayout() {
        // A dead observer cannot be used, so removal is skipped in that case.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(this);
        }
        LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}), Strings.decoder.decode(new byte[]{}, new byte[]{}) + ad.container.getWidth() + Strings.decoder.decode(new byte[]{}, new byte[]{}) + ad.container.getHeight());
        // 重复调用 loadHtmlResponse 的问题
        if (ad.loaded) {
            return;
        }
        ad.loaded = true;
        ad.adView.loadHtmlResponse(ad.adSlotConfig.html);

        // check impression
        if (ViewUtils.isInstantImpression(ad.adRequest)) {
            ad.trackImpression();
        } else {
            ad.checkViewability(ad.container);
        }
    }
}
