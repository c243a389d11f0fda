/*
 * Loads an ad from the slot configuration in one of two ways, chosen by creative type. On the
 * image path it reads a URL from the JSON content and fetches that image. On the VAST path it
 * passes the content to VastManager. Both report back asynchronously, through ImageLoadCallback or
 * VastListener, which call this loader's ad listener and may set vastConfig and configReady.
 * LoaderCache is a single map reached through a holder class.
 */
package com.tornerel.tax.adload;

import android.widget.ImageView;

import com.tornerel.tax.Strings;
import com.tornerel.tax.core.ad.AdConfig2;
import com.tornerel.tax.core.ad.AdSettings;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.util.ImageLoader;
import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VastAdLoader extends BaseAdLoader {

    public boolean configReady;
    public VastConfig vastConfig;
    public boolean isLoading = false;

    public VastAdLoader(String adUnitId, AdConfig2 adRequest) {
        super(adUnitId, adRequest);
    }

    /**
     * Static setter used by VastListener; it returns the value it was given, so the caller can
     * chain it.
     */
    public static boolean setConfigReady(VastAdLoader loader, boolean ready) {
        loader.configReady = ready;
        return ready;
    }

    @Override
    public void startLoad() {
        AdConfig2.AdEventInfo adInfo = this.adSlotConfig;
        LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}),
            Strings.decoder.decode(new byte[]{}, new byte[]{}));
        // The creative type is matched against a fixed string with case ignored; any other type
        // falls through to the VAST branch.
        if (adInfo != null &&
			Strings.decoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(adInfo.creativeType)) {
            try {
                JSONObject jsonObject = new JSONObject(adInfo.content);
                String imgUrl = jsonObject
					.optString(Strings.decoder.decode(new byte[]{}, new byte[]{}));
                // The ImageView is only a load target; this loader keeps no reference to it.
                ImageView imageView = new ImageView(TorneRelAds.getContext());
                ImageLoader.
                    loadImage(imageView, imgUrl, new ImageLoadCallback(this));
            } catch (Exception e) {
                // Content that fails to parse as JSON ends here as an internal error.
                adListener.onAdLoadFailed(TorneRelAdError.internalError(Strings.decoder.decode(new byte[]{}, new byte[]{})));
            }

        } else {
            // The start time is passed to VastListener, which includes it in its reports.
            long startTime = System.currentTimeMillis();
            VastManager vastManager
				= new VastManager(TorneRelAds.getContext(), true, adRequest);
            vastManager.prepareVastVideoConfiguration(
                adInfo.content, new VastListener(this, vastManager, startTime,
					adInfo), TorneRelAds.getContext());
        }
    }

    public static class LoaderCache {
        /**
         * Shared by every user of the singleton instance below; it starts with room for two
         * entries and grows as needed.
         */
        public Map<String, AdSettings> entries
            = new HashMap<String, AdSettings>(2);

        // Use holder class to achieve lazy loading.
        public static class InstanceHolder {
            public static final LoaderCache instance = new LoaderCache();
        }
    }
}
