/*
 * Wraps one banner ad from a placement's request in a centered RelativeLayout, built lazily by
 * getContainedView. createBanner fetches the ad, and loadAd checks its type, renders it and keeps
 * its view. The wrapper is built only when both the unit and its view are present; otherwise
 * getContainedView returns null and tries again on the next call.
 */
package com.calsavex.ads.containers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calsavex.ads.Placement;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.Banner;
import com.calsavex.ads.exceptions.DioSdkException;

public class BannerAdContainer {
    private Context context;
    private RelativeLayout container;
    private View view;
    private AdUnit adUnit;
    private String adRequestId;
    private Placement placement;

    public BannerAdContainer(Context context, Placement placement, String adRequestId) {
        this.context = context;
        this.adRequestId = adRequestId;
        this.placement = placement;
    }
    public void createBanner() {
        AdUnit banner = null;
        try {
            // A unit that is not a Banner makes loadAd throw, and the exception is logged here. A
            // null unit is skipped and yields no view.
            banner = placement.getAdRequestById(adRequestId).getAdProvider().getAd();
            loadAd(banner);
        } catch (DioSdkException e) {
            Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
        }

        if (adUnit != null && view != null) {
            // The ad view takes the unit's own width and height, passed through getPxToDp, and is
            // centered, while the wrapper only wraps its content.
            final int height = adUnit.getPxToDp(adUnit.getHeight());
            final int width = adUnit.getPxToDp(adUnit.getWidth());

            RelativeLayout.LayoutParams adlp = new RelativeLayout.LayoutParams(
                    width,
                    height
            );
            adlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(adlp);

            container = new RelativeLayout(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setLayoutParams(lp);
            // A view can have only one parent, and addView throws if it still has one, so the view
            // is first detached from any earlier container.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }
    /**
     * Affects only later renders and wrapper creation; a wrapper that already exists keeps the
     * context it was built with.
     */
    public void updateContext(Context context) {
        this.context = context;
    }
    private void loadAd(AdUnit unit) throws DioSdkException {
        if (unit != null) {
            if (unit instanceof Banner) {
                adUnit = unit;
            } else {
                throw new DioSdkException("Cannot load ad, current ad unit is not a banner");
            }

            try {
                // Rendering is skipped for a unit that was already rendered. Any failure is logged
                // and leaves view as it was, so no new wrapper is built from a missing view.
                if (!adUnit.hasBeenRendered()) {
                    adUnit.render(context);
                }
                view = ((Banner) adUnit).getView();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
            }
        }

    }

    public View getContainedView() {
        if (container == null) {
            this.createBanner();
        }
        return container;
    }
}
