/*
 * Receives the VastManager result for a VastVideoLoader and decides whether the load succeeded. A
 * config with a media file on disk is reported as result 1 and then stored. Otherwise result 2 is
 * reported if a download had begun, and the slot content is checked against decoded markers.
 * Depending on the match, the load either fails with a download error or the loader is marked as
 * downloaded and continues. Every path that does not fail stores the config and calls onAdLoaded.
 */
package com.tornerel.tax.adload;

import com.tornerel.tax.Strings;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.core.ad.AdConfig2;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastManager;

public class VastCallback implements VastManager.VastManagerListener {

    public final VastVideoLoader loader;
    public final VastManager manager;
    public final long startTime;
    public final AdConfig2.AdEventInfo adSlotConfig;

    public VastCallback(VastVideoLoader loader, VastManager manager, long startTime, AdConfig2.AdEventInfo adSlotConfig) {
        this.loader = loader;
        this.manager = manager;
        this.startTime = startTime;
        this.adSlotConfig = adSlotConfig;
    }

    @Override
    public void onVastVideoConfigurationPrepared(VastConfig vastConfig, String errorMessage) {
        LogUtil.v(Strings.decoder.decode(new byte[]{}, new byte[]{}),
                new StringBuilder(Strings.decoder.decode(new byte[]{}, new byte[]{})).append(vastConfig == null ? Strings.decoder.decode(new byte[]{}, new byte[]{}) : vastConfig.toJsonString()).toString());
        if (vastConfig != null && vastConfig.getDiskMediaFileUrl() != null) {
            if (loader.reporter != null) {
                loader.reporter.report(Strings.decoder.decode(new byte[]{}, new byte[]{}), 1, errorMessage, startTime);
            }
        } else {
            if (loader.reporter != null && manager.isStartDownload()) {
                loader.reporter.report(Strings.decoder.decode(new byte[]{}, new byte[]{}), 2, errorMessage, startTime);
            }
            // The contains check comes first, so content holding this marker fails even if it
            // would also match the markers below.
            if (adSlotConfig.content.contains(Strings.decoder.decode(new byte[]{}, new byte[]{}))) {
                if (loader.adListener != null) {
                    loader.adListener.onAdLoadFailed(TorneRelAdError.downloadError(errorMessage));
                }
                return;
            } else if (adSlotConfig.content.startsWith(Strings.decoder.decode(new byte[]{}, new byte[]{})) || adSlotConfig.content.contains(Strings.decoder.decode(new byte[]{}, new byte[]{}))) {
                // Content that passes here is accepted without a downloaded file, so vastConfig
                // may be stored as null or without a disk media URL.
                loader.downloaded = true;
            } else {
                if (loader.adListener != null) {
                    loader.adListener.onAdLoadFailed(TorneRelAdError.downloadError(errorMessage));
                }
                return;
            }
        }
        loader.vastConfig = vastConfig;
        if (loader.adListener != null) {
            loader.adListener.onAdLoaded();
        }
    }

    @Override
    public void onVastVideoDownloadStart() {
        loader.reporter.reportDownloadStart(Strings.decoder.decode(new byte[]{}, new byte[]{}));
    }
}
