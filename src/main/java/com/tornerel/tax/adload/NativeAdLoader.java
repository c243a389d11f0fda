/*
 * Loads a native ad from JSON in the slot content, renders it into views the caller supplies, and
 * tracks impressions and clicks. startLoad parses the content into nativeAd. renderAd then fills
 * the icon and media views, adds overlay badges, attaches touchListener and starts a
 * once-per-second visibility poll. The poll counts an impression after enough visible,
 * unobstructed checks and then stores the container field, which touchListener needs before it
 * will handle a click, so taps before the impression are consumed with no effect. Once the
 * container disappears after the impression, polling stops and a hidden task is posted.
 */
package com.tornerel.tax.adload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerel.tax.R;
import com.tornerel.tax.Strings;
import com.tornerel.tax.api.MediaView;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.cache.AdReporter;
import com.tornerel.tax.cache.ConfigInfo;
import com.tornerel.tax.cache.TouchTiming;
import com.tornerel.tax.core.ad.AdConfig2;
import com.tornerel.tax.core.ad.NativeAdData;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.util.ImageLoader;
import com.tornerel.tax.util.ThreadUtils2;
import com.tornerel.tax.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NativeAdLoader extends ImpressionAd {

    /**
     * Set only when an impression is counted; until then it stays null and touchListener ignores
     * clicks.
     */
    public ViewGroup container;
    public NativeAdData nativeAd;
    /**
     * Switches the visibility poll from counting visible ticks to watching for the container to
     * disappear.
     */
    public boolean impressionCounted;
    /**
     * Click coordinates and view size for the current gesture, stored as integer strings; each new
     * ACTION_DOWN and ACTION_UP overwrites the previous values.
     */
    public ConfigInfo clickInfo = new ConfigInfo();
    public TouchTiming touchInfo = new TouchTiming();
    /**
     * Shared by every click view; it returns true for every event, so the views' own touch
     * handling and click listeners never run.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touchInfo.pressTime = System.currentTimeMillis();
                // Coordinates are relative to the touched view and truncated, so an x of 123.7 is
                // stored as "123".
                clickInfo.downX = String.valueOf((int) motionEvent.getX());
                clickInfo.downY = String.valueOf((int) motionEvent.getY());
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                touchInfo.releaseTime = System.currentTimeMillis();
                touchInfo.downTime = motionEvent.getDownTime();
                touchInfo.eventTime = motionEvent.getEventTime();
                touchInfo.recordEvent(motionEvent);

                clickInfo.upX = String.valueOf((int) motionEvent.getX());
                clickInfo.upY = String.valueOf((int) motionEvent.getY());
                clickInfo.viewHeight = String.valueOf(view.getHeight());
                clickInfo.viewWidth = String.valueOf(view.getWidth());
                clickInfo.clickTime = String.valueOf(System.currentTimeMillis());
                LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}), Strings.decoder.decode(new byte[]{}, new byte[]{}) + clickInfo.toString());
                // A click counts only when an impression has set the container, the container
                // still passes isVisible, and an ad has been parsed.
                if (container != null && isVisible(container) && nativeAd != null) {
                    // Any exception from opening the URL, notifying the listener or firing
                    // trackers is dropped. Because the listener is notified after handleClick, a
                    // failure there skips both the notification and the click trackers.
                    try {
                        handleClick(view.getContext(), nativeAd.clickUrl);
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                        trackClick(adSlotConfig.clickTrackers, clickInfo, touchInfo);
                    } catch (Exception e) {
                    }
                }
            }
            return true;
        }
    };

    public NativeAdLoader(String adUnitId, AdConfig2 adRequest) {
        super(adUnitId, adRequest);
    }

    @Override
    public void startLoad() {
        do {
            try {
                // loadAd has already checked that the content is non-empty; malformed JSON throws
                // and lands in the Throwable catch as a parse error.
                nativeAd = parseNativeAd(new JSONObject(adSlotConfig.content));
                if (nativeAd != null) {
                    adListener.onAdLoaded();
                    return;
                }
                adListener.onAdLoadFailed(TorneRelAdError.parseError(Strings.decoder.decode(new byte[]{}, new byte[]{106, -18})));
            } catch (Throwable e) {
                adListener.onAdLoadFailed(TorneRelAdError.parseError(Strings.decoder.decode(new byte[]{}, new byte[]{})));
            }
        } while (false);
    }

    /**
     * Copies each key only when it is present, so absent keys keep NativeAdData's defaults; the
     * result is a new object even for an empty JSON object.
     */
    public final NativeAdData parseNativeAd(JSONObject obj) {
        NativeAdData adData = new NativeAdData();
        if (obj.has(Strings.decoder.decode(new byte[]{}, new byte[]{}))) {
            adData.title = obj.optString(Strings.decoder.decode(new byte[]{}, new byte[]{}));
        }
        if (obj.has(Strings.decoder.decode(new byte[]{}, new byte[]{}))) {
            adData.description = obj.optString(Strings.decoder.decode(new byte[]{}, new byte[]{}));
        }
        if (obj.has(Strings.decoder.decode(new byte[]{}, new byte[]{}))) {
            adData.clickUrl = obj.optString(Strings.decoder.decode(new byte[]{}, new byte[]{}));
        }
        if (obj.has(Strings.decoder.decode(new byte[]{}, new byte[]{}))) {
            // A call-to-action key that is present but empty falls back to the localized
            // tornerel_ads_know_more string; an absent key leaves ctaText unset.
            adData.ctaText = TextUtils.isEmpty(obj.optString(Strings.decoder.decode(new byte[]{}, new byte[]{})))
                    ? TorneRelAds.getContext().getString(R.string.tornerel_ads_know_more) :
                    obj.optString(Strings.decoder.decode(new byte[]{}, new byte[]{}));
        }
        if (obj.has(Strings.decoder.decode(new byte[]{}, new byte[]{}))) {
            adData.iconUrl = obj.optString(Strings.decoder.decode(new byte[]{}, new byte[]{}));
        }
        if (obj.has(Strings.decoder.decode(new byte[]{}, new byte[]{}))) {
            adData.imageUrl = obj.optString(Strings.decoder.decode(new byte[]{}, new byte[]{}));
        }
        return adData;
    }

    /**
     * Must run after a successful load: adData has to be the very instance stored in nativeAd,
     * compared by reference. The container parameter is only the render target here; the field of
     * the same name is assigned later by the visibility poll.
     */
    public void renderAd(ViewGroup container, ImageView iconView, MediaView mediaView,
                         List<View> clickViews, NativeAdData adData) {
        // loadAd normally creates the reporter; this covers a render that happens without it.
        if (reporter == null) {
            reporter = AdReporter.create(adRequest);
        }
        reporter.reportRender();

        // A missing container and a mismatched ad report the same error code, 3, and stop
        // rendering.
        if (container == null) {
            Log.v(Strings.decoder.decode(new byte[]{}, new byte[]{}), Strings.decoder.decode(new byte[]{}, new byte[]{}));
            reporter.reportError(3);
            return;
        }

        if (adData == null || nativeAd == null || adData != nativeAd) {
            Log.v(Strings.decoder.decode(new byte[]{}, new byte[]{}), Strings.decoder.decode(new byte[]{}, new byte[]{}));
            reporter.reportError(3);
            return;
        }
        Context context = container.getContext();
        if (iconView != null) {
            ImageLoader.load(iconView, nativeAd.iconUrl);
        }
        // The main image fills the media view, centred and scaled to fit without cropping.
        if (mediaView != null) {
            ImageView imageView = new ImageView(mediaView.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            ImageLoader.load(imageView, nativeAd.imageUrl);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mediaView.addView(imageView, params);
        }

        // The privacy badge is a 14dp square laid out through ViewUtils.createLayoutParams with
        // argument 2, and it opens PrivacyClickListener2 when tapped.
        if (mediaView != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.tornerel_ic_privacy);
            final ViewGroup.LayoutParams factoryParams = ViewUtils.createLayoutParams(mediaView,
                    ViewUtils.dpToPx(context, 14),
                    ViewUtils.dpToPx(context, 14), 2);
            imageView.setOnClickListener(new PrivacyClickListener2(this));
            mediaView.addView(imageView, factoryParams);
        }

        // The more-info badge appears only with a non-empty URL and an Activity context, because
        // InfoClickListener casts its context to Activity.
        final String moreInfoUrl = adSlotConfig != null && adSlotConfig.nativeInfo != null ? adSlotConfig.nativeInfo.url : "";
        if (!TextUtils.isEmpty(moreInfoUrl) && mediaView != null && context instanceof Activity) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.tornerel_ic_more);
            final ViewGroup.LayoutParams factoryParams = ViewUtils.createLayoutParams(mediaView,
                    ViewUtils.dpToPx(context, 22),
                    ViewUtils.dpToPx(context, 22), 1);
            // Margins apply only if the helper returned margin-capable params; otherwise the 22dp
            // icon sits without the 4dp inset.
            if (factoryParams instanceof ViewGroup.MarginLayoutParams) {
                final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) factoryParams;
                marginLayoutParams.topMargin = ViewUtils.dpToPx(context, 4);
                marginLayoutParams.rightMargin = ViewUtils.dpToPx(context, 4);
            }
            imageView.setOnClickListener(new InfoClickListener(this, context, moreInfoUrl));
            mediaView.addView(imageView, factoryParams);
        }

        // An 8sp text label, 14dp tall with a 16dp left margin, is added only when the request
        // settings enable infoVisible.
        if (mediaView != null && adRequest != null && adRequest.settings != null && adRequest.settings.detail != null && adRequest.settings.detail.infoVisible) {
            TextView textView = new TextView(context);
            textView.setText(Strings.decoder.decode(new byte[]{35, 98}, new byte[]{}));
            textView.setTextSize(8);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor(Strings.decoder.decode(new byte[]{}, new byte[]{})));
            final ViewGroup.LayoutParams factoryParams = ViewUtils.createLayoutParams(mediaView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewUtils.dpToPx(context, 14), 2);
            if (factoryParams instanceof ViewGroup.MarginLayoutParams) {
                final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) factoryParams;
                marginLayoutParams.leftMargin = ViewUtils.dpToPx(context, 16);
            }
            mediaView.addView(textView, factoryParams);
        }

        try {
            // Touch listeners go only on views collected from the container. A supplied click view
            // outside that set is skipped, and a null list means every collected view gets one.
            final ArrayList<View> views = new ArrayList<>();
            collectViews(container, views);
            ThreadUtils2.post(new NativeSessionStarter(this, container, views));

            if (clickViews != null) {
                for (View view : clickViews) {
                    if (!views.contains(view)) {
                        continue;
                    }
                    view.setOnTouchListener(touchListener);
                }
            } else {
                for (View view : views) {
                    view.setOnTouchListener(touchListener);
                }
            }
        } catch (Exception e) {
            Log.v(Strings.decoder.decode(new byte[]{}, new byte[]{}), Strings.decoder.decode(new byte[]{}, new byte[]{}) + e);
        }
        scheduleVisibilityCheck(container);
    }

    // Re-checks the container every second: counts the impression once the limit is reached,
    // then keeps polling until the container is no longer visible.
    public void scheduleVisibilityCheck(final ViewGroup container) {
        // finished ends the chain: once it is set, no further check is posted.
        if (finished) {
            return;
        }
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}), Strings.decoder.decode(new byte[]{}, new byte[]{}) + isVisible(container) + Strings.decoder.decode(new byte[]{13}, new byte[]{})
                        + width + Strings.decoder.decode(new byte[]{}, new byte[]{}) + height + Strings.decoder.decode(new byte[]{}, new byte[]{}) + ViewUtils.isObstructed(container, adRequest, width, height));
                // Visible ticks accumulate across the whole poll and are never reset by an
                // invisible or obstructed tick, so they need not be consecutive.
                if (!impressionCounted) {
                    if (isVisible(container) && !ViewUtils.isObstructed(container, adRequest, width, height)) {
                        visibleCheckCount++;
                        // With a limit of 3, the impression fires on the third passing check, at
                        // least three seconds after render. A missing frequency cap gives 0, so
                        // the first passing check counts.
                        int limit = adRequest != null && adRequest.settings != null && adRequest.settings.frequencyCap != null ? adRequest.settings.frequencyCap.limit : 0;
                        if (visibleCheckCount >= limit) {
                            // Storing the container here is what turns on click handling in
                            // touchListener.
                            NativeAdLoader.this.container = container;
                            impressionCounted = true;
                            trackImpression();
                            scheduleVisibilityCheck(container);
                            return;
                        }
                    }
                    scheduleVisibilityCheck(container);
                } else {
                    // Once the counted ad leaves view, ViewHiddenTask is posted and the chain
                    // stops for good.
                    if (!isVisible(container)) {
                        ThreadUtils2.post(new ViewHiddenTask(NativeAdLoader.this));
                        finished = true;
                    } else {
                        scheduleVisibilityCheck(container);
                    }
                }
            }
        }, 1000L);
    }

    /**
     * Requires the view to be shown, larger than 100 pixels in both dimensions, and at least
     * partly on screen; getGlobalVisibleRect returns false when no part of it is visible.
     */
    private boolean isVisible(View view) {
        final Rect rect = new Rect();
        return view.getVisibility() == View.VISIBLE &&
                view.isShown() &&
                view.getWidth() > 100 &&
                view.getHeight() > 100 &&
                view.getGlobalVisibleRect(rect);
    }

}
