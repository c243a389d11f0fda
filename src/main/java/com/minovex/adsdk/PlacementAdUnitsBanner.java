/*
 * Drives a banner placement: it holds its container through a weak reference, shows a unit there
 * through innerShow, and rotates to the next unit on a timer posted to a main-thread Handler
 * shared by all instances. show sets the container and starts rotation. Each timer tick shows
 * again, reschedules itself and starts a load, and onSuccess fills an empty container as soon as
 * an ad arrives. shouldRefresh switches rotation on and off: refreshBanner turns it on, and close
 * and cannotRefreshBanner turn it off.
 */
package com.minovex.adsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * an instance of this class represents
 * an adUnitGroup(and all its AdUnits) responsible for a Banner AdPlace
 */
class PlacementAdUnitsBanner extends PlacementAdUnits {
    private static String TAG = "ADSDK_PlacementAdUnitsBanner";

    /**
     * Static and bound to the main looper, so every tick runs on the UI thread; callbacks are
     * removed per runnable, so placements do not cancel each other's ticks.
     */
    private static Handler refreshHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts true; show's early return for an already-shown container and onSuccess's auto-show
     * both read it, and close sets it to false.
     */
    private boolean shouldRefresh = true;
    private WeakReference<ViewGroup> weakRefAmazonBanner;

    // 自动轮转
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {


            // Non-banner placements and a stopped rotation end the tick without rescheduling.
            if (adType != AdType.BANNER) {
                return;
            }
            if (!shouldRefresh) {
                return;
            }

            // With no live container nothing is posted again, so rotation stops until
            // refreshBanner is called.
            ViewGroup parent = getParent();
            if (parent != null) {
                // 1. set showingAdId
                LogUtil.i(TAG, "auto refresh:" + placementId);
                AdHelper.getInstance().setmShowingAdUnitId("");
                // 2. refresh next Ad
                if (AdHelper.isNetWorkConnected()) {
                    // Online: show the next unit now, queue the next tick, then load so a fresh ad
                    // is ready for it; the load is skipped when AdHelper holds no activity.
                    innerShow();
                    refreshBanner();
                    if (AdHelper.getInstance().getActivity() != null) {
                        load(AdHelper.getInstance().getActivity());
                    }
                } else {
                    // Offline: only the timer is rescheduled, so the current banner stays and the
                    // next tick tries again.
                    refreshBanner();
                }
            }
        }
    };


    /**
     * Still points at the old unit when willShow runs, which destroyShowedBanner relies on.
     */
    private AdUnit showingBanner; // 当前展示的adunitid


    public PlacementAdUnitsBanner(AdConfig.PlacementInfo adPlace, List<AdUnit> units) {
        super(adPlace, units);
    }


    /**
     * 开始自动轮转
     */
    public void refreshBanner() {
        // Removing before posting keeps at most one pending tick per placement, so calls from show
        // and from the tick do not stack timers. The delay is seconds times 1000, so 30 becomes
        // 30000 ms.
        shouldRefresh = true;
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, AdHelper.getInstance().getBannerRefreshSeconds() * 1000);

    }

    /**
     * 1. 获取当前展示的 viewgroup
     */
    @Override
    protected ViewGroup getParent() {

        if (weakRefParent != null &&
                weakRefParent.get() != null) {
            return weakRefParent.get();
        }
        return null;
    }


    /**
     * 2. 只要是显示了，一定要记住现在显示的是哪个广告的view -> adunitid
     */
    @Override
    protected void willShow(AdUnit adUnit) {
        // Order matters: destroyShowedBanner works on the current showingBanner, so it must run
        // before the field is replaced, or the new unit's banner would be destroyed. It clears
        // AdHelper's showing id, which is then set to the new id.
        super.willShow(adUnit);
        //destrory 显示的banner
        destroyShowedBanner();
        //记住显示的adunitid
        showingBanner = adUnit;
        AdHelper.getInstance().setmShowingAdUnitId(showingBanner.getAdUnitId());
    }

    /**
     * 销毁上一个展示的banner广告
     */
    public void destroyShowedBanner() {
        // Units that are null or not AdUnitBanner are skipped, and AdHelper's showing id is left
        // as it is.
        if (showingBanner instanceof AdUnitBanner) {
            ((AdUnitBanner) showingBanner).destroyShowedBanner();
            AdHelper.getInstance().setmShowingAdUnitId("");
        }
    }


    /**
     * Weak, so getParent returns null once the container is collected, which ends rotation at the
     * next tick.
     */
    private WeakReference<ViewGroup> weakRefParent;

    @Override
    public void show(ViewGroup viewGroup) {
        // A missing container or an empty unit list reports EmptyAdgoups and shows nothing.
        if (adUnits == null || adUnits.isEmpty() || viewGroup == null) {
            LogUtil.e(TAG, "try to show empty adGroups");
            if (placementListener != null) {
                placementListener.onError("", AdError.EmptyAdgoups);
            }
            return;
        }

        View bannerView = viewGroup.getChildAt(0);
        printChildLog(bannerView);

        // 如果 获取到的viewgroup之前显示过，并且他的子视图存在，只要把它带到front即可
        if (adType == AdType.BANNER &&
                viewGroup == getParent()) {
            // Same container while rotation runs: the timer will swap the ad, so a second show is
            // ignored.
            if (shouldRefresh) {
                LogUtil.i(TAG,  "banner is showing and will auto refresh, skip show");
                return;
            }

            // Same container after close: the old child is made visible again, the app hears
            // onADShow only if the child is visible and a unit is known, and rotation restarts
            // without a new ad.
            if (bannerView != null) {
                LogUtil.i(TAG, "there is banner view, just visiable and wait refresh");

                viewGroup.setVisibility(View.VISIBLE);
                viewGroup.bringToFront();
                bannerView.bringToFront();

                if (showingBanner != null && bannerView.getVisibility() == View.VISIBLE) {
                    onADShow_callback(showingBanner);
                    LogUtil.i(TAG, "show() 子视图可见，手动回调show 给APP");
                }
                // 开始自动轮转


                refreshBanner();
                return;
            }


        }


        // 到这里说明 就是新的viewGroup 或者 非BANNER
        if (viewGroup != null && getParent() != viewGroup) {
            weakRefParent = new WeakReference<>(viewGroup);
        }
        innerShow();
        refreshBanner();
        return;
    }

    private void printChildLog(View bannerView) {
        if (null == bannerView) {
            LogUtil.i(TAG, "show() 子视图 == null");
        }
        if (null != bannerView) {
            if (bannerView.getVisibility() == View.VISIBLE) {
                LogUtil.i(TAG, "show() 子视图 可见");
            } else {
                LogUtil.i(TAG, "show() 子视图   不可见");
            }
        }
    }


    /**
     * banner 点击。
     * 1. 把当前的展示移除
     */
    @Override
    public void onADClick(String adUnitId) {
        super.onADClick(adUnitId); // adsdkevent->trueclick
        // When isValid allows it, the container is emptied; onSuccess's getChildAt(0) == null test
        // then lets the next loaded ad show itself.
        boolean valid = isValid(false, false, placementId);
        if (valid) {
            LogUtil.i(TAG, "banner ad clicked, remove this banner and show next");
            ViewGroup parent = getParent();
            if (parent != null) {
                // 移除所有子view
                parent.removeAllViews();
            }
        }
    }


    @Override
    public void onADShow(String adUnitId) {
        //adsdkevent->trueshow
        AdsdkEvent.getInstance().sendTrueShowRTEvent(getAdUnitById(adUnitId));
        super.trueShowStatistic(adUnitId);
    }


    @Override
    protected void onADShow_callback(AdUnit adUnit) {
        if (adUnit == null) {
            return;
        }
        if (placementListener != null) {
            // The app receives the platform name of the unit, not its id.
            placementListener.onADShow(getPlatformNameByAdUnitId(adUnit.getAdUnitId()));
        }
    }

    @Override
    protected void trueshowStatisticForSpecialPlatfrom(AdUnit adUnit) {
        // Only ADMOB or MOPUB units that are not native send a true-show event here; native units
        // and other platforms get none from this method.
        if (Platform.ADMOB == adUnit.getPlatform() || Platform.MOPUB == adUnit.getPlatform()) {
            // 如果admob 是native，走原流程
            if (nativeBanner(adUnit)) {

            } else {
                AdsdkEvent.getInstance().sendTrueShowRTEvent(adUnit);
                trueShowStatistic(adUnit.getAdUnitId());
            }
        }
    }

    /**
     * banner need to call show when loaded
     */
    @Override
    public void onSuccess(String adUnitId) {
        // After the base handling, a loaded ad is shown at once only for a running banner rotation
        // whose container is live and empty, such as after a click cleared it; a filled container
        // waits for the next tick.
        super.onSuccess(adUnitId);
        // 如果需要自动轮转，并且需要自动展示
        if (adType == AdType.BANNER &&
                shouldRefresh &&
                getParent() != null &&
                getParent().getChildAt(0) == null) {
            LogUtil.i(TAG, "ad loaded, auto show banner");
            innerShow();
        }
    }


    @Override
    public void close() {
        super.close();
        // Rotation stops first so no queued tick shows a new ad; the container is then set
        // INVISIBLE with its child kept, so a later show on the same container can reveal it
        // again.
        cannotRefreshBanner();
        if (weakRefParent != null && weakRefParent.get() != null &&
                adType == AdType.BANNER
                && weakRefParent.get().getVisibility() == View.VISIBLE) {
            weakRefParent.get().setVisibility(View.INVISIBLE);
        }
    }


    /**
     * banner 关闭
     */
    public void cannotRefreshBanner() {
        // The flag makes any later tick return and changes how show and onSuccess behave;
        // removeCallbacks drops the queued tick.
        shouldRefresh = false;
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    private boolean nativeBanner(AdUnit adUnit) {
        return adUnit != null && adUnit.getAdType() == AdType.NATIVE;
    }


}
