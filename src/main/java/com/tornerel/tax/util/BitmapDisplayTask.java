/*
 * Runnable that puts a loaded bitmap into an ImageView only if the view's tag still equals the tag
 * captured when the task was created, so a reused view never shows another request's image, and
 * then always hands the bitmap, which may be null, to the callback.
 */
package com.tornerel.tax.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

public class BitmapDisplayTask implements Runnable {
    public final Bitmap bitmap;
    public final String tag;
    public final ImageView imageView;
    public final ImageLoader.BitmapCallback callback;

    public BitmapDisplayTask(Bitmap bitmap, ImageView imageView, String tag, ImageLoader.BitmapCallback callback) {
        this.bitmap = bitmap;
        this.imageView = imageView;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (bitmap != null && imageView != null && TextUtils.equals((String) imageView.getTag(), tag)) {
            imageView.setImageBitmap(bitmap);
        }
        if (callback != null) {
            callback.onImageLoaded(bitmap);
        }
    }
}
