// Stand-in for AppLovin MAX MaxAdView (banner and MREC): a plain grey view with a label naming the
// ad unit (so a screen dump shows it). A load fills; the impression
// (revenue) is paid once per loaded ad when the view is in a window. The stand-in does not refresh
// by itself, so starting and stopping auto refresh do nothing.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.mediation.StandInAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean impressionPaid;

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
        setBackgroundColor(Color.GRAY);
        TextView label = new TextView(context);
        label.setText("AppLovin MAX " + format.getLabel().toLowerCase() + " " + adUnitId);
        addView(label);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        StandInAd.post(() -> {
            loadedAd = new StandInAd(format);
            impressionPaid = false;
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
            payImpression();
        });
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        payImpression();
    }

    private void payImpression() {
        if (loadedAd != null && !impressionPaid && isAttachedToWindow()) {
            impressionPaid = true;
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(loadedAd);
            }
        }
    }
}
