/*
 * Shows a medium-rectangle placement from the first ad unit only, inside a weakly held container.
 * load asks the adapter whether the unit can load and requests it only then; onLoadSuccess fills
 * the container if it is still empty. pause and resume share the pause flag and show timestamp to
 * pause the adapter once and report the shown duration. Among lifecycle events only activity
 * destruction is handled here, and only for the activity hosting the container.
 */
package com.minovex.adsdk.ad.strategy.mrec;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.adsdk.ad.strategy.MaxStaticLoadStrategy;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.Stats;
import com.minovex.adsdk.repository.AdapterRepository;

import java.lang.ref.WeakReference;

/**
 * 封装MREC,内部可选加载策略+保持显示能力
 */
public abstract class MaxMRECLoadApi extends MaxStaticLoadStrategy {

    public MaxMRECLoadApi(String placementId) {
        super(placementId);
    }
    /**
     * Start of the current showing span; set by show and resumeBanner, read by pauseBanner.
     */
    private long mBannerShowTimestamp;
    private boolean isBannerPause;
    /**
     * Weak so the container can be collected; getParent then yields null and load success no
     * longer shows.
     */
    private WeakReference<ViewGroup> mWeakRefParent;
    private static final String TAG = "ADSDK.MaxMRECApi";

    /**
     * 从View上获取Activity
     */
    private Activity getActivityFromView() {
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

    private AdUnit getBannerAdUnit() {
        return getPlacementAdUnit().getAdUnits().get(0);
    }

    private ViewGroup getParent() {
        if (mWeakRefParent != null && mWeakRefParent.get() != null) {
            return mWeakRefParent.get();
        }
        return null;
    }

    private AdUnit innerShow() {
        AdUnit useAdUnit = getBannerAdUnit();
        // get(0) throws on an empty list, so this check only catches a null entry.
        if (useAdUnit == null) {
            return null;
        }
        AdUnit adUnit = null;
        Adapter loadAdapter = AdapterRepository.get().getLoadAdapter(useAdUnit.getPlatform());
        try {
            // Cleared before showing so a later pause reaches the adapter.
            isBannerPause = false;
            adUnit = innerShow(getParent(), loadAdapter, useAdUnit);
        } catch (Throwable ex) {
            ex.printStackTrace();
            // A throw from the subclass is reported as a show failure with its message and null is
            // returned.
            onShowError(useAdUnit.getAdUnitId(), AdError.AdShowFail.extra(ex.getMessage()));
        }
        return adUnit;
    }

    private boolean isBannerActivity(Activity activity) {
        if (activity == getActivityFromView()) {
            return true;
        }
        return false;
    }

    private void pauseBanner() {
        // Guards against reporting the duration twice; there is no null check, so it needs at
        // least one ad unit.
        if (isBannerPause) {
            return;
        }
        isBannerPause = true;
        AdUnit useAdUnit = getBannerAdUnit();
        AdapterRepository.get().getLoadAdapter(useAdUnit.getPlatform()).pauseBanner(useAdUnit.getAdUnitId());
        Stats.statsBannerDuration(getPlacementId(), Math.abs(System.currentTimeMillis() - mBannerShowTimestamp));
    }

    private void resumeBanner() {
        isBannerPause = false;
        // Restarts the span so the next pause reports only time since this resume; repeated
        // resumes just move the start.
        mBannerShowTimestamp = System.currentTimeMillis();
        AdUnit useAdUnit = getBannerAdUnit();
        AdapterRepository.get().getLoadAdapter(useAdUnit.getPlatform()).resumeBanner(useAdUnit.getAdUnitId());
    }

    protected abstract AdUnit innerShow(ViewGroup viewGroup, Adapter adapter, AdUnit adUnit);

    @Override
    public void destroy() {
        super.destroy();
        // Pausing before removing views reports the final duration; dropping the reference stops
        // later loads from showing.
        if (getParent() != null) {
            pauseBanner();
            getParent().removeAllViews();
            mWeakRefParent = null;
        }
    }

    @Override
    public void load() {
        AdUnit useAdUnit = getBannerAdUnit();
        Adapter loadAdapter = AdapterRepository.get().getLoadAdapter(useAdUnit.getPlatform());
        boolean canLoad = loadAdapter.canLoad(useAdUnit.getAdUnitId());
        if (canLoad) {
            if (LogUtil.isShowLog()) {
                Log.d(TAG, "load :" + mPlacementAdUnit.getPlacementId() + " , adUnitId : " + useAdUnit.getAdUnitId());
            }
            // Loads always go to the first unit; no switch to another unit exists in this class.
            innerLoad(useAdUnit, true);
        } else {
            //正在填充中
            if (LogUtil.isShowLog()) {
                Log.d(TAG, "load :" + mPlacementAdUnit.getPlacementId() + " , is loading or fill just wait");
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // Any other activity's destruction leaves the MREC untouched.
        if (isBannerActivity(activity)) {
            destroy();
        }
    }

    @Override
    public void onLoadSuccess(String adUnitId, String requestId, Bundle extra) {
        super.onLoadSuccess(adUnitId, requestId, extra);
        // A filled container keeps its current view; the new load is not swapped in here.
        if (getParent() != null && getParent().getChildAt(0) == null) {
            show(getParent());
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
        // The same container already holding a view is only made visible, and null is returned
        // without restarting the timestamp.
        if (viewGroup == getParent() && viewGroup.getChildAt(0) != null) {
            if (LogUtil.isShowLog()) {
                LogUtil.i(TAG, "there is banner view, just visible and wait refresh");
            }
            viewGroup.setVisibility(View.VISIBLE);
            return null;
        }
        mBannerShowTimestamp = System.currentTimeMillis();
        // A new container only replaces the stored reference; no show id or show stat is recorded
        // in this method.
        if (getParent() != viewGroup) {
            mWeakRefParent = new WeakReference<>(viewGroup);
        }
        return innerShow();
    }
}
