/*
 * Adds banner display on top of the load strategy: show attaches the placement to a parent view,
 * shows the best cached unit through the subclass's innerShow, then loads and starts a refresh
 * timer. The parent is held weakly, and pause, resume and destroy of the activity hosting it stop,
 * restart or tear down refreshing. Each refresh tick shows whatever cached unit is valid, loads
 * when the network is up and reschedules itself, while a fill into an empty parent shows at once.
 * Pause and resume timestamps measure visible time for stats and decide whether a resume must show
 * a new banner right away.
 */
package com.minovex.adsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.AppStatus;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.utils.NetworkUtil;
import com.minovex.adsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.UUID;

public abstract class BannerLoadApi extends AbsLoadStrategy {

    private static final String TAG = "ADSDK.BannerLoadApi";

    /**
     * Weak, so this object does not keep the host view alive; getParent returns null once the view
     * is collected.
     */
    private WeakReference<ViewGroup> mWeakRefParent;

    /**
     * Start of the current visible period; reset by show and resume and read by pauseBanner to
     * report duration.
     */
    private long mBannerShowTimestamp;

    /**
     * When the banner last stopped being visible; 0 until the first pause.
     */
    private long mBannerMissTimestamp;

    /**
     * Set only when a show returns without throwing; resume compares it with the refresh interval.
     */
    private long mBannerLastTrueShowTimestamp;

    /**
     * Makes pauseBanner report each visible period once; cleared again by a show or resume.
     */
    private boolean isBannerPause;

    public BannerLoadApi(String placementId) {
        super(placementId);
    }

    protected ViewGroup getParent() {
        return mWeakRefParent == null || mWeakRefParent.get() == null ? null : mWeakRefParent.get();
    }

    public AdUnit show(ViewGroup parent) {
        // Returns null in this branch even though a banner is on screen.
        if (parent == getParent() && parent.getChildAt(0) != null) {
            // 如果当前已有banner，则visible，等待banner刷新即可
            if (LogUtil.isShowLog()) {
                LogUtil.i(TAG, "there is banner view, just visible and wait refresh");
            }
            parent.setVisibility(View.VISIBLE);
            startAutoRefresh();
            return null;
        }
        mBannerShowTimestamp = System.currentTimeMillis();
        // A different parent starts a new show session with a fresh random show id stored under
        // the placement's position, and show timing is reported once for that session.
        if (getParent() != parent) {
            mWeakRefParent = new WeakReference<>(parent);
            String position = StatsIdStore.get().getPosition(getPlacementId());
            StatsIdStore.get().updatePositionAndShowId(getPlacementId(), position, UUID.randomUUID().toString());
            Stats.statsAdShowTiming(getPlacementId());
        }
        // Shows from cache first, then loads for the next refresh; null means no valid cached unit
        // or a failed show.
        AdUnit adUnit = innerShow();
        load();
        startAutoRefresh();
        return adUnit;
    }

    private AdUnit innerShow() {
        AdUnit adUnit = getValidShowAdUnit();
        AdUnit showUnit = null;
        if (adUnit == null) {
            return null;
        }
        Adapter adapter = DataRepository.get().getLoadAdapter(adUnit.getPlatform());
        try {
            // Cleared before showing so the next pause is reported again.
            isBannerPause = false;
            showUnit = innerShow(getParent(), adapter, adUnit);
            // Skipped when the show throws; that case is reported as a show error and returns
            // null.
            mBannerLastTrueShowTimestamp = System.currentTimeMillis();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            onShowError(adUnit.getAdUnitId(), AdError.AdShowFail.extra(throwable.getMessage()));
        }
        return showUnit;
    }

    @Override
    public void onLoadSuccess(String adUnitId, String requestId) {
        super.onLoadSuccess(adUnitId, requestId);
        // A fill shows at once only in the foreground with a live parent that has no child yet,
        // which covers a show call made before anything was cached.
        if (!AppStatus.getInstance().isAppInBackground() && getParent() != null && getParent().getChildAt(0) == null) {
            // 如果前台，进行广告展示
            show(getParent());
        }
    }

    protected abstract AdUnit innerShow(ViewGroup parent, Adapter adapter, AdUnit adUnit);

    @Override
    public void destroy() {
        super.destroy();
        if (getParent() != null) {
            // Dropping the views and the weak reference makes a later show with the same parent
            // take the new-session path.
            getParent().removeAllViews();
            // 只有在已展示的情况下，才进行destroy
            pauseBanner();
            mWeakRefParent = null;
        }
    }

    /**
     * One refresh tick: shows a new banner from cache if one is valid, otherwise leaves the
     * current view, loads only with a network connection, and always reschedules.
     */
    private final Runnable mAutoRefreshRunnable = () -> {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "start auto refresh  :" + getPlacementId());
        }
        Application app = AppStatus.getInstance().getApplication();
        AdUnit showUnit = innerShow();
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, showUnit != null ? "auto refresh to show new banner:" + showUnit.getAdUnitId() : "auto refresh no fill，show old banner");
        }
        // 判断网络是否可用，如果可用才加载广告
        if (NetworkUtil.isNetWorkConnected(app)) {
            load();
        }
        startAutoRefresh();
    };

    public void stopAutoRefresh() {
        Utils.getMainHandler().removeCallbacks(mAutoRefreshRunnable);
    }

    public void startAutoRefresh() {
        if (this.getPlacementAdUnit() == null) {
            return;
        }
        // One refresh chain at a time: a chain already posted is dropped first.
        stopAutoRefresh();
        // A mBannerRefreshSeconds of 30 gives a 30000 ms delay.
        Utils.postDelayedInMainLooper(mAutoRefreshRunnable, 1000L * getPlacementAdUnit().mBannerRefreshSeconds);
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
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        if (isBannerActivity(activity)) {
            destroy();
        }
    }

    /**
     * Activities other than the one hosting the parent are ignored, so pausing an unrelated screen
     * does not stop refreshing.
     */
    private void resetBannerRefreshStatus(Activity activity, boolean shouldRefresh) {
        if (!isBannerActivity(activity)) {
            return;
        }
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "resetBannerRefreshStatus : " + (shouldRefresh ? "startAutoRefresh" : "stopAutoRefresh"));
        }
        if (shouldRefresh) {
            resumeBanner();
        } else {
            pauseBanner();
        }
    }

    private void resumeBanner() {
        isBannerPause = false;
        // 每次resume，都要重新计时
        startAutoRefresh();
        mBannerShowTimestamp = System.currentTimeMillis();
        // Runs only after a pause and a completed show: with a 30 s interval and the last show 45
        // s ago, offset 45000 is at least 30000, so a cached unit is shown now and a load follows.
        if (mBannerMissTimestamp > 0 && mBannerLastTrueShowTimestamp > 0) {
            long offset = Math.abs(System.currentTimeMillis() - mBannerLastTrueShowTimestamp);
            if (offset >= 1000L * getPlacementAdUnit().mBannerRefreshSeconds) {
                // 超过刷新时间，需要show广告
                // 判断真正loadcache中是否有广告，没有的话，需要进行加载之后再show
                AdUnit adUnit = innerShow();
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "banner pause to resume，last banner has shown：" +
                            offset + " ，nee to show new banner：" + (adUnit == null ? "no ready adUnit" : adUnit.getAdUnitId()));
                }
                load();
            }
        }
    }

    private void pauseBanner() {
        if (isBannerPause) {
            // 只统计一次
            return;
        }
        isBannerPause = true;
        // 每次pause都强制停止计时
        stopAutoRefresh();
        mBannerMissTimestamp = System.currentTimeMillis();
        // Reports visible time from the last show or resume up to this pause; abs keeps it
        // non-negative.
        long duration = Math.abs(mBannerMissTimestamp - mBannerShowTimestamp);
        Stats.statsBannerDuration(getPlacementId(), duration);
    }

    /**
     * Identity comparison with the activity behind the parent's context; with no parent the lookup
     * gives null.
     */
    private boolean isBannerActivity(Activity activity) {
        return activity == getActivityFromView();
    }

    private Activity getActivityFromView() {
        try {
            View view = getParent();
            if (view == null) {
                return null;
            }
            // A direct Activity context is used first, then one level of base context; deeper
            // wrapping is not unwrapped.
            if (view.getContext() instanceof Activity) {
                return (Activity) view.getContext();
            }
            // 非 Activity 时按 ContextWrapper 取 baseContext，类型不符时由 catch 返回 null
            Context base = ((ContextWrapper) view.getContext()).getBaseContext();
            return base instanceof Activity ? (Activity) base : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
