/*
 * Renders an HTML banner into a host FrameLayout. startLoad picks a web view type by matching the
 * slot's HTML. buildLayout wraps that view in a cover layout with a privacy icon and an optional
 * caption, and ties web view events to click tracking and to starting and finishing the session.
 * checkViewability decides when an impression is reported. Web views are polled every second until
 * the container is hidden or the ad is finished, counting visible, unobstructed polls up to a
 * configured threshold. Other views are checked once. Size, slot config, listener and session
 * fields come from ImpressionAd and are shared by all these steps.
 */
package com.tornerel.tax.adload;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerel.tax.R;
import com.tornerel.tax.Strings;
import com.tornerel.tax.cache.ConfigInfo;
import com.tornerel.tax.cache.EventTracker;
import com.tornerel.tax.cache.TouchTiming;
import com.tornerel.tax.core.ad.AdConfig2;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.render.H5AdView;
import com.tornerel.tax.util.ThreadUtils2;
import com.tornerel.tax.util.ViewUtils;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.webview.HtmlWebView;
import com.tornerel.tax.webview.TaxWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAd extends ImpressionAd {
    /**
     * Host view from the constructor; the cover and everything inside it are added to it.
     */
    public FrameLayout container;
    public TaxWebView adView;
    public boolean loaded = false;
    /**
     * Set true only by onClicked; until then, URL loads in the web view are not passed to
     * handleClick.
     */
    public boolean clickEnabled;
    /**
     * Stops the polling path from calling trackImpression more than once.
     */
    public boolean impressionCounted;
    /**
     * Keeps the report for URL loads before a click to at most one per ad.
     */
    public boolean clickReported;
    public void buildLayout() {
        View content = adView;
        View adCover = new RelativeLayout(container.getContext());
        TextView coverText = null;

        FrameLayout.LayoutParams layoutParams;
        // An explicit size is used only when both width and height are positive; otherwise the
        // cover spans the container's width and wraps its content.
        if (width > 0 && height > 0) {
            int coverHeight = height;
            if (adSlotConfig != null && adSlotConfig.nativeInfo != null) {
                AdConfig2.AdEventInfo.AdNativeInfo.AdCoverText coverTextInfo = adSlotConfig.nativeInfo.coverText;
                // A caption is added only when heightPercent is from 1 to 100.
                if (coverTextInfo != null && coverTextInfo.heightPercent > 0 && coverTextInfo.heightPercent <= 100) {
                    coverText = new TextView(container.getContext());
                    coverText.setGravity(Gravity.CENTER);
                    coverText.setTextSize(8);
                    coverText.setText(adSlotConfig.nativeInfo.coverText.text);
                    // The cover grows by heightPercent of the banner height to make room for the
                    // caption. For example, a height of 50 with 20% gives 50 + 20*50/100 = 60 dp,
                    // and 33% gives 50 + 16 = 66, because integer division truncates.
                    coverHeight = coverHeight + coverTextInfo.heightPercent * coverHeight / 100;
                }
            }
            layoutParams = new FrameLayout.LayoutParams(ViewUtils.dp2px(container.getContext(), width),
                    ViewUtils.dp2px(container.getContext(), coverHeight));
        } else {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        container.addView(adCover, layoutParams);
        // The content keeps the unexpanded banner size, so the caption fills the extra strip at
        // the bottom of the cover.
        RelativeLayout.LayoutParams contentParams = width > 0 && height > 0 ?
                new RelativeLayout.LayoutParams(ViewUtils.dp2px(container.getContext(), width),
                        ViewUtils.dp2px(container.getContext(), height)) :
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup) adCover).addView(content, contentParams);

        ImageView imageView = new ImageView(content.getContext());
        imageView.setImageResource(R.drawable.tornerel_ic_privacy);
        imageView.setOnClickListener(new PrivacyClickListener(this));
        // With no position rules, the 14 dp privacy icon sits at the cover's top-left; it is added
        // after the content, so it draws on top of it.
        RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(
                ViewUtils.dp2px(content.getContext(), 14),
                ViewUtils.dp2px(content.getContext(), 14));
        ((ViewGroup) adCover).addView(imageView, marginParams);

        if (coverText != null) {
            RelativeLayout.LayoutParams adCoverParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The caption is pinned to the bottom of the cover, into the extra height added above.
            adCoverParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((ViewGroup) adCover).addView(coverText, adCoverParams);
        }

        adView.setWebViewListener(new TaxWebView.WebViewListener() {
            @Override
            public boolean onUrlLoading(String url) {
                LogUtil.v(Strings.decoder.decode(new byte[]{}, new byte[]{}), Strings.decoder.decode(new byte[]{}, new byte[]{}) + url);
                boolean result = false;
                if (clickEnabled) {
                    // Once a click has happened, handleClick decides the result; before that the
                    // result stays false.
                    result = handleClick(container.getContext(), url);
                } else {
                    // add tp3 track clicked
                    if (!clickReported) {
                        JSONObject extras = new JSONObject();
                        try {
                            extras.put(Strings.decoder.decode(new byte[]{}, new byte[]{}), adSlotConfig.html);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // The report carries the slot's HTML as an extra; clickReported below
                        // keeps it from repeating on later loads.
                        EventTracker.sendAdReportWithExtras(adView.getContext(), adSlotConfig.reportUrl,
                                Strings.decoder.decode(new byte[]{}, new byte[]{}), 0, adRequest, extras, null);
                        clickReported = true;
                    }
                }
                return result;
            }

            @Override
            public void onClicked(ConfigInfo configInfo, TouchTiming touchTiming) {
                LogUtil.v(Strings.decoder.decode(new byte[]{}, new byte[]{}), Strings.decoder.decode(new byte[]{}, new byte[]{}));
                //set click status to true
                clickEnabled = true;
                if (adListener != null) {
                    adListener.onAdClicked();
                }
                trackClick(adSlotConfig.clickTrackers, configInfo, touchTiming);
            }

            @Override
            public void onDetached() {
                // The session is finished and cleared on detach, so a later onLoaded can start a
                // fresh one.
                if (adSession != null) {
                    adSession.finish();
                    adSession = null;
                }
            }

            @Override
            public void onLoaded() {
                // A session is started only when none exists, so repeated onLoaded calls do not
                // start a second one.
                if (adSession == null) {
                    ThreadUtils2.post(new SessionStarter(BannerAd.this));
                }
            }
        });
    }

    public BannerAd(String adUnitId, AdConfig2 adRequest, FrameLayout container) {
        super(adUnitId, adRequest);
        this.container = container;
    }

    @Override
    public void startLoad() {
        // The whole build runs in a Runnable posted through ThreadUtils2; any Throwable inside is
        // turned into onAdLoadFailed with an internal error.
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // HTML that contains the marker string gets an H5AdView, anything else an
                    // HtmlWebView; in both cases showAdCover is true only for adType 7.
                    if (adSlotConfig.html
                            .contains(Strings.decoder.decode(new byte[]{114, -102, 126, -127, 123, -58, 117, -101}, new byte[]{31, -24}))) {
                        boolean showAdCover = adSlotConfig != null && adSlotConfig.adType == 7;
                        adView = new H5AdView(container.getContext(), showAdCover);
                        buildLayout();
                    } else {
                        boolean showAdCover = adSlotConfig != null && adSlotConfig.adType == 7;
                        adView = new HtmlWebView(container.getContext(), showAdCover);
                        buildLayout();
                    }
                    //adLoaded
                    if (null != adListener) {
                        adListener.onAdLoaded();
                    }
                    loaded = false;
                    ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
                    if (viewTreeObserver.isAlive()) {
                        // The layout listener is given this ad and the observer, and is added only
                        // while the observer is alive, because adding to a dead ViewTreeObserver
                        // throws IllegalStateException.
                        viewTreeObserver.addOnGlobalLayoutListener(new LayoutListener(BannerAd.this, viewTreeObserver));
                    }
                } catch (Throwable e) {
                    if (adListener != null) {
                        adListener.onAdLoadFailed(TorneRelAdError.internalError(Strings.decoder.decode(new byte[]{}, new byte[]{-128, -70})));
                    }
                }
            }
        });
    }

    // Web views poll every second until the ad is closed
    public void checkViewability(final ViewGroup rootView) {
        if (adView instanceof TaxWebView) {
            // finished, from ImpressionAd, ends the polling chain before another delay is
            // scheduled.
            if (finished) {
                return;
            }
            ThreadUtils2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}),
                            Strings.decoder.decode(new byte[]{}, new byte[]{}) + isViewVisible(container) + Strings.decoder.decode(new byte[]{38}, new byte[]{}) + width + Strings.decoder.decode(new byte[]{}, new byte[]{}) + height + Strings.decoder.decode(new byte[]{}, new byte[]{}) + ViewUtils.isObstructed(container, adRequest, ViewUtils.dp2px(rootView.getContext(), width), ViewUtils.dp2px(rootView.getContext(), height)));
                    // A hidden container reports onAdClosed and schedules no further check, so
                    // polling stops here.
                    if (!isViewVisible(container)) {
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    } else if(!ViewUtils.isObstructed(container, adRequest, ViewUtils.dp2px(rootView.getContext(), width), ViewUtils.dp2px(rootView.getContext(), height))) {
                        if (!impressionCounted) {
                            // Counts visible, unobstructed polls; it is never reset when
                            // obstructed, so the polls need not be consecutive. With maxChecks 2,
                            // the first poll makes it 1 and the second makes it 2, which reports
                            // the impression; with no strategy set, maxChecks is 0 and the first
                            // such poll reports it.
                            visibleCheckCount++;
                            int maxChecks = 0;
                            if (adRequest != null && adRequest.strategy != null && adRequest.strategy.viewability != null) {
                                maxChecks = adRequest.strategy.viewability.maxChecks;
                            }
                            if (visibleCheckCount >= maxChecks) {
                                impressionCounted = true;
                                //report impression
                                trackImpression();
                            }
                        }
                        // Polling continues after the impression as well, so onAdClosed can still
                        // be reported later.
                        checkViewability(rootView);  // 继续轮询
                    }else {
                        // While obstructed, polling goes on without counting.
                        checkViewability(rootView);
                    }
                }
            }, 1000);
        } else {
            // A single check with no impressionCounted guard: the impression is reported only if
            // the view is visible and unobstructed at this moment.
            if (isViewVisible(container) && !ViewUtils.isObstructed(
                    container, adRequest,
                    ViewUtils.dp2px(rootView.getContext(), width),
                    ViewUtils.dp2px(rootView.getContext(), height))) {
                //report impression
                trackImpression();
            }
        }
    }
    public final boolean isViewVisible(View target) {
        // isShown is false when any ancestor is not visible or the view is not attached to a
        // window.
        if (target.getVisibility() != View.VISIBLE || !target.isShown()) {
            LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}),
                    Strings.decoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }

        int widthPx = ViewUtils.dp2px(target.getContext(), width);
        int heightPx = ViewUtils.dp2px(target.getContext(), height);
        // The laid-out size must reach the full banner size after dp2px; at 2 px per dp, a 320x50
        // banner needs at least 640x100 px.
        if (!(target.getWidth() >= widthPx && target.getHeight() >= heightPx)) {
            // banner 没显示出可计费大小
            return false;
        }
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when the view is entirely clipped or off screen;
        // after that, the visible part must still be full size, so a banner partly scrolled off
        // counts as not visible.
        if (!target.getGlobalVisibleRect(rect)) {
            return false;
        }
        if (rect.width() >= widthPx && rect.height() >= heightPx) {
            return true;
        }
        return false;
    }
}
