/*
 * Opens the privacy page from ConfigFiles through the banner's openClickUrl, so it follows the
 * same browser-or-web-view choice as ad clicks.
 */
package com.tornerel.tax.adload;

import android.view.View;

import com.tornerel.tax.core.config.ConfigFiles;

public class PrivacyClickListener implements View.OnClickListener {
    public final BannerAd ad;

    public PrivacyClickListener(BannerAd ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ad.openClickUrl(v.getContext(), ConfigFiles.getPrivacyUrl());
    }
}
