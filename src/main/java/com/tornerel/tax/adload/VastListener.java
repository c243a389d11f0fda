/*
 * Handles the outcome of VastManager's preparation for a VastAdLoader. A config with a media file
 * on disk is reported with status 1 and accepted. Otherwise status 2 is reported if a download was
 * started, and the ad content is checked against fixed markers. That check either fails the load
 * with a download error or marks the loader's config ready and accepts anyway. Acceptance stores
 * the config on the loader and calls its listener's onAdLoaded.
 */
package com.tornerel.tax.adload;

import com.tornerel.tax.Strings;
import com.tornerel.tax.core.ad.AdConfig2;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastManager;

public class VastListener
	implements VastManager.VastManagerListener {
	public final VastAdLoader loader;
	public final VastManager manager;
	public final long startTime;
	public final AdConfig2.AdEventInfo adInfo;

	public VastListener(VastAdLoader loader, VastManager manager,
        long startTime, AdConfig2.AdEventInfo adInfo) {
		this.loader = loader;
		this.manager = manager;
		this.startTime = startTime;
		this.adInfo = adInfo;
	}

	@Override
	public void onVastVideoConfigurationPrepared(VastConfig config, String errorMessage) {
		LogUtil.v(Strings.decoder.decode(new byte[]{}, new byte[]{}),
				Strings.decoder.decode(new byte[]{}, new byte[]{}) +
				(config == null ? Strings.decoder.decode(new byte[]{}, new byte[]{}) : config.toJsonString()));
		// Success needs both a config and a media file URL on disk.
		if (config != null && config.getDiskMediaFileUrl() != null) {
			if (loader.reporter != null) {
				loader.reporter.report(Strings.decoder.decode(new byte[]{}, new byte[]{}),
					1, errorMessage,
					startTime);
			}
		} else {
			if (loader.reporter != null && manager.isStartDownload()) {
				loader.reporter.report(Strings.decoder.decode(new byte[]{}, new byte[]{}),
					2, errorMessage,
					startTime);
			}
			// Content that contains the first marker fails at once; content that neither starts
			// with nor contains the other two markers fails too.
			if (adInfo.content.contains(Strings.decoder.decode(new byte[]{}, new byte[]{}))) {
				if (loader.adListener != null) {
					loader.adListener
						.onAdLoadFailed(TorneRelAdError.downloadError(errorMessage));
				}
				return;
			} else if (!adInfo.content.startsWith(Strings.decoder.decode(new byte[]{}, new byte[]{})) &&
				!adInfo.content.contains(Strings.decoder.decode(new byte[]{}, new byte[]{}))) {
				if (loader.adListener != null) {
					loader.adListener
						.onAdLoadFailed(TorneRelAdError.downloadError(errorMessage));
				}
				return;
			}
			// Only this fallback path sets configReady, and the config stored next may be null
			// here.
			VastAdLoader.setConfigReady(loader, true);
		}
		loader.vastConfig = config;

		if (loader.adListener != null) {
			loader.adListener.onAdLoaded();
		}
	}

	@Override
	public void onVastVideoDownloadStart() {
		loader.reporter.trackEvent(Strings.decoder.decode(new byte[]{}, new byte[]{}));
	}
}
