/*
 * Receives the result of an image fetch started by VastAdLoader and turns it into a success or a
 * failure on that loader's ad listener.
 */
package com.tornerel.tax.adload;

import android.graphics.Bitmap;

import com.tornerel.tax.Strings;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.util.ImageLoader;

public class ImageLoadCallback implements ImageLoader.BitmapCallback {
    public final VastAdLoader loader;

    public ImageLoadCallback(VastAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // With no listener there is nobody to notify, so the result is dropped.
        if (loader.adListener == null) {
            return;
        }
        // A non-null bitmap counts as success; a null one is reported as a network error.
        if (bitmap != null) {
            if (loader.adListener != null) {
                loader.adListener.onAdLoaded();
            } else {
                loader.adListener.onAdLoadFailed(TorneRelAdError
					.internalError(Strings.decoder.decode(new byte[]{}, new byte[]{-124, -34})));
            }
        } else {
            loader.adListener
				.onAdLoadFailed(TorneRelAdError.networkError(Strings.decoder.decode(new byte[]{}, new byte[]{})));
        }
    }
}
