/*
 * Shows a banner placement inside a caller-supplied container and moves from the first ad unit to
 * the second once the second finishes loading. show stores the container in a weak reference,
 * picks the unit to display and passes it with its platform adapter to the subclass's innerShow.
 * onLoadSuccess either fills an empty container or swaps in the second unit. The pause flag and
 * show timestamp are shared by the pause and resume paths, so the adapter is paused once per
 * showing and the duration stat covers the time since the last show or resume. Lifecycle callbacks
 * act only when the given activity hosts the container.
 */
package com.minovex.adsdk.ad.strategy.banner;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.adsdk.ad.strategy.MaxSwitchLoadStrategy;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.Stats;
import com.minovex.adsdk.core.StatsIdStore;
import com.minovex.adsdk.repository.AdapterRepository;

import java.lang.ref.WeakReference;
import java.util.UUID;

public abstract class MaxBannerLoadApi extends MaxSwitchLoadStrategy {

    public MaxBannerLoadApi(String placementId) {
        super(placementId);
    }

    /**
     * Set by pauseBanner and cleared by innerShow and resumeBanner, so repeated pauses do not
     * pause the adapter again or report the duration twice.
     */
    private boolean isBannerPause;
    /**
     * Start of the current showing span, reset by show and resumeBanner and read by pauseBanner
     * for the duration stat.
     */
    private long mBannerShowTimestamp;
    /**
     * Held weakly so the container can be collected with its Activity, after which getParent
     * returns null.
     */
    private WeakReference<ViewGroup> mWeakRefParent;
    /**
     * Unit currently displayed in the container, null until show runs; pause, resume and the
     * switch logic all act on it.
     */
    private AdUnit mNowBannerAdUnit;
    private static final String TAG = "ADSDK.MaxBannerApi";

    /**
     * 从View上获取Activity
     */
    private Activity getActivityFromView() {
        // Unwraps only one ContextWrapper level; a context that is neither an Activity nor a
        // ContextWrapper makes the cast throw, which is caught and gives null.
        try {
            Activity activity = null;
            View parent = getParent();
            if (parent == null) {
                return null;
            }
            if (parent.getContext() instanceof Activity) {
                activity = (Activity) parent.getContext();
            } else if (((ContextWrapper) parent.getContext()).getBaseContext() instanceof Activity) {
                activity = (Activity) ((ContextWrapper) parent.getContext()).getBaseContext();
            }
            return activity;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    private AdUnit getFirstBannerAdUnit() {
        return getPlacementAdUnit().getAdUnits().get(0);
    }

    private ViewGroup getParent() {
        if (mWeakRefParent != null && mWeakRefParent.get() != null) {
            return mWeakRefParent.get();
        }
        return null;
    }

    private AdUnit getSecondBannerAdUnit() {
        // Null when the second units are not valid, which callers read as no switching: the first
        // unit stays in place.
        return getPlacementAdUnit().isSecondAdUnitsValid() ? getPlacementAdUnit().getSecondAdUnits().get(0) : null;
    }

    private AdUnit innerShow() {
        if (mNowBannerAdUnit == null) {
            return null;
        }
        AdUnit adUnit = null;
        Adapter loadAdapter = AdapterRepository.get().getLoadAdapter(mNowBannerAdUnit.getPlatform());
        try {
            // Cleared before showing so that a later pause reaches the adapter instead of being
            // skipped by the flag.
            isBannerPause = false;
            adUnit = innerShow(getParent(), loadAdapter, mNowBannerAdUnit);
        } catch (Throwable ex) {
            ex.printStackTrace();
            // A throw from the subclass is reported as a show failure carrying its message, and
            // null is returned.
            onShowError(mNowBannerAdUnit.getAdUnitId(), AdError.AdShowFail.extra(ex.getMessage()));
        }
        return adUnit;
    }

    private boolean isBannerActivity(Activity activity) {
        // With no container or no Activity behind it the lookup gives null, so a real activity
        // never matches.
        if (activity == getActivityFromView()) {
            return true;
        }
        return false;
    }

    private void pauseBanner() {
        if (mNowBannerAdUnit == null) {
            return;
        }
        if (isBannerPause) {
            return;
        }
        isBannerPause = true;
        pauseBanner(mNowBannerAdUnit);
        // Duration is the time since the last show or resume, e.g. shown at 1000 ms and paused at
        // 6000 ms reports 5000; abs keeps it non-negative if the clock moves back.
        Stats.statsBannerDuration(getPlacementId(), Math.abs(System.currentTimeMillis() - mBannerShowTimestamp));
    }

    private void pauseBanner(AdUnit adUnit) {
        if (adUnit == null) {
            return;
        }
        AdapterRepository.get().getLoadAdapter(adUnit.getPlatform()).pauseBanner(adUnit.getAdUnitId());
    }

    /**
     * True resumes auto refresh and false pauses it; events from other activities are ignored.
     */
    private void resetBannerRefreshStatus(Activity activity, boolean isAutoRefresh) {
        if (!isBannerActivity(activity)) {
            return;
        }
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "resetBannerRefreshStatus : " + (isAutoRefresh ? "startAutoRefresh" : "stopAutoRefresh"));
        }
        if (isAutoRefresh) {
            resumeBanner();
        } else {
            pauseBanner();
        }
    }

    private void resumeBanner() {
        if (mNowBannerAdUnit == null) {
            return;
        }
        isBannerPause = false;
        // Restarting the timestamp means the next pause reports only the time since this resume;
        // there is no flag check, so repeated resumes just restart it.
        mBannerShowTimestamp = System.currentTimeMillis();
        AdapterRepository.get().getLoadAdapter(mNowBannerAdUnit.getPlatform())
                .resumeBanner(mNowBannerAdUnit.getAdUnitId());
    }

    /**
     * Subclass places the ad view for adUnit in viewGroup through adapter and returns the shown
     * unit, or null.
     */
    protected abstract AdUnit innerShow(ViewGroup viewGroup, Adapter adapter, AdUnit adUnit);

    @Override
    public void destroy() {
        super.destroy();
        // Pausing first reports the final duration; clearing the reference afterwards makes later
        // onLoadSuccess calls return early instead of showing again.
        if (getParent() != null) {
            pauseBanner();
            getParent().removeAllViews();
            mWeakRefParent = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        if (isBannerActivity(activity)) {
            destroy();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        resetBannerRefreshStatus(activity, false);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        resetBannerRefreshStatus(activity, true);
    }

    @Override
    public void onLoadSuccess(String adUnitId, String requestId, Bundle extra) {
        super.onLoadSuccess(adUnitId, requestId, extra);
        // With no container the loaded ad is not displayed by this callback.
        if (getParent() == null) {
            return;
        }
        // An empty container means nothing is displayed yet, so the first load completes a show
        // that had nothing to put in it.
        if (getParent().getChildAt(0) == null) {
            show(getParent());
            return;
        }
        AdUnit secondBannerAdUnit = getSecondBannerAdUnit();
        if (secondBannerAdUnit == null) {
            return;
        }
        // Switch only when the loaded adUnitId equals the second unit's id and that unit is
        // not already showing. The old unit is paused first so both do not refresh.
        if (TextUtils.equals(secondBannerAdUnit.getAdUnitId(), adUnitId)) {
            if (mNowBannerAdUnit != secondBannerAdUnit) {
                pauseBanner(mNowBannerAdUnit);
                mNowBannerAdUnit = secondBannerAdUnit;
                // innerShow clears the pause flag, so a banner switched in while paused is
                // paused again here.
                boolean wasPaused = isBannerPause;
                innerShow();
                if (wasPaused) {
                    pauseBanner();
                }
            }
        }
    }

    @Override
    public void pause() {
        pauseBanner();
    }

    @Override
    public void resume() {
        resumeBanner();
    }

    @Override
    public AdUnit show(ViewGroup viewGroup) {
        // The same container already holding a view is only made visible and null is returned,
        // with no new show stats or timestamp.
        if (viewGroup == getParent() && viewGroup.getChildAt(0) != null) {
            if (LogUtil.isShowLog()) {
                LogUtil.i(TAG, "there is banner view, just visible and wait refresh");
            }
            viewGroup.setVisibility(View.VISIBLE);
            return null;
        }
        mBannerShowTimestamp = System.currentTimeMillis();
        if (getParent() != viewGroup) {
            mWeakRefParent = new WeakReference<>(viewGroup);
            // A new container gets a fresh show id at the same position plus a show-timing stat;
            // showing again into the same container keeps the existing id.
            StatsIdStore.get().updatePositionAndShowId(getPlacementId(), StatsIdStore.get().getPosition(getPlacementId()), UUID.randomUUID().toString());
            Stats.statsAdShowTiming(getPlacementId());
        }
        AdUnit secondBannerAdUnit = getSecondBannerAdUnit();
        // The second unit is preferred whenever it is valid, so if it is chosen here the swap in
        // onLoadSuccess finds it already current and does nothing.
        mNowBannerAdUnit = secondBannerAdUnit == null ? getFirstBannerAdUnit() : secondBannerAdUnit;
        return innerShow();
    }
}
