/*
 * Base ad-loading strategy for one placement: it looks up the placement's configuration, builds
 * cache, load and listener condition objects from it, and then serves as the load and show
 * callback target for the adapters it drives. load asks the load condition for a batch of ad
 * units, innerLoad hands each one to the subclass's doAdapterLoad, and a load error feeds back
 * into onLoadError, which asks for the units after the failed one, so a waterfall advances one
 * failure at a time. Fill, show, click, close and revenue callbacks are recorded through Stats and
 * passed on to the listener condition, with LTVManager adding up value. A main-thread timer
 * re-runs load every getAutoLoadSeconds; it stops when the app goes to the background and restarts
 * on return to the foreground.
 */
package com.minovex.adsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.AppStatus;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.condition.AdCacheCondition;
import com.minovex.adsdk.core.condition.AdListenerCondition;
import com.minovex.adsdk.core.condition.AdLoadCondition;
import com.minovex.adsdk.ltv.LTVManager;
import com.minovex.adsdk.utils.BiddingUtils;

import java.util.List;

import org.json.JSONObject;

public abstract class AbsLoadStrategy implements Adapter.IAdLoadListener, Adapter.IAdShowListener, AppStatus.AppStatusListener, LoadApi {

    private final static String TAG = "ADSDK.AbsLoadStrategy";

    /**
     * Fetched once in the constructor and can be null if the repository has no entry for the id;
     * startAutoLoad and getPlacementId check for that.
     */
    protected PlacementAdUnit mPlacementAdUnit;

    protected AdCacheCondition mAdCacheCondition;

    protected AdLoadCondition mAdLoadCondition;

    protected AdListenerCondition mAdListenerCondition;
    /**
     * Static, so every strategy instance shares one main-looper handler; each instance posts its
     * own mAutoLoadRunnable, so removeCallbacks cancels only that instance's pending run.
     */
    private static final Handler mAutoLoadHandler = new Handler(Looper.getMainLooper());

    /**
     * One auto-load tick: it loads only when the load condition allows it, but always reschedules
     * itself, so the chain runs until stopAutoLoad removes it.
     */
    private final Runnable mAutoLoadRunnable = () -> {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "start autoLoad");
        }
        boolean needLoad = mAdLoadCondition.isCanAutoload();
        if (LogUtil.isShowLog()) {
            Log.d(TAG, "checkAutoLoadCondition autoLoad : " + needLoad);
        }
        if (needLoad) {
            load();
        }
        // load() may already have rescheduled; calling again still leaves exactly one queued run,
        // because startAutoLoad removes the pending one before posting.
        startAutoLoad();
    };

    public AbsLoadStrategy(String placementId) {
        mPlacementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        mAdCacheCondition = new AdCacheCondition(mPlacementAdUnit);
        mAdLoadCondition = new AdLoadCondition(mPlacementAdUnit);
        mAdListenerCondition = new AdListenerCondition(mPlacementAdUnit);
        // This registration is what delivers the foreground/background calls that toggle auto-load
        // and the activity callbacks that subclasses override.
        AppStatus.getInstance().addAppStatusListener(this);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void load() {
        // A null or empty schedule returns early and leaves the auto-load timer untouched.
        List<AdUnit> adUnitList = mAdLoadCondition.scheduleAdUnits();
        if (adUnitList == null || adUnitList.isEmpty()) {
            return;
        }
        if (LogUtil.isShowLog()) {
            Log.d(TAG, "load :" + mPlacementAdUnit.mPlacementId + "  adUnits size : " + adUnitList.size());
        }
        innerLoad(adUnitList);
        // Each load that actually starts restarts the countdown, pushing the next automatic
        // attempt a full interval away.
        startAutoLoad();
    }

    protected abstract void doAdapterLoad(Adapter adapter, AdUnit adUnit);

    @Override
    public void onBidOrWaterfallRequest(String adUnitId, String requestId) {
        AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
        // Remote-bidding units are counted as bid requests; anything else, including an id the
        // repository does not know, counts as a plain network request.
        if (adUnit != null && BiddingUtils.isRemoteBiddingNetwork(adUnit)) {
            onBidRequest(adUnitId, requestId);
        } else {
            onNetworkRequest(adUnitId, requestId);
        }
    }

    @Override
    public void onBidRequest(String adUnitId, String requestId) {
        Stats.statsBidRequest(adUnitId, requestId);
    }

    @Override
    public void onNetworkRequest(String adUnitId, String requestId) {
        Stats.statsNetworkRequest(adUnitId, requestId);
    }

    @Override
    public void onLoadSuccess(String adUnitId, String requestId) {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "onSuccess : " + adUnitId);
        }
        // Duration is measured from the start time that innerLoad records with loadStartTime just
        // before the adapter call.
        Stats.statsADFill(adUnitId, requestId, mAdLoadCondition.getLoadDuration(adUnitId));
        AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
        mAdListenerCondition.onAdLoad(adUnit);
        mAdLoadCondition.markGroupOnceFilled(adUnit);
    }

    @Override
    public void onLoadError(String adUnitId, String requestId, AdError adError) {
        // A null error skips only the stats event; the listener still hears about it and the
        // waterfall step below still runs.
        if (adError != null) {
            Stats.statsADFillError(adUnitId, requestId, adError, mAdLoadCondition.getLoadDuration(adUnitId));
        }
        AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
        mAdListenerCondition.onError(adUnit, adError);
        // Passing the failed id asks the load condition for the units that follow it, so each
        // failure pulls in the next batch; an empty result ends the chain for this round.
        List<AdUnit> adUnits = mAdLoadCondition.scheduleAdUnits(adUnitId);
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "onLoadError  adUnitId : " + adUnitId + "   " + (adUnits == null ? 0 : adUnits.size()));
        }
        if (adUnits == null || adUnits.isEmpty()) {
            return;
        }
        innerLoad(adUnits);
    }

    @Override
    public void onADTimeOut(String adUnitId, String requestId) {

    }

    @Override
    public void onShowError(String adUnitId, AdError adError) {
        AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
        mAdListenerCondition.onError(adUnit, adError);
    }

    @Override
    public void onADAction(int action, String adUnitId, String requestId, Bundle bundle) {
        // Action 1 carries a mediation revenue report; ad_value is divided by 1000, so a bundle
        // value of 2500 adds 2.5 to impressions and LTV, and a missing key adds 0.
        if (1 == action) {
            Stats.statsMediationCallbackReceived(adUnitId, requestId, bundle);
            double price = bundle.getDouble("ad_value", 0) / 1000.0d;
            // 增加contribute
            Stats.statsAdImpression(adUnitId, price);
            LTVManager.get().increaseLTV(price);
        }

    }

    @Override
    public void onADShow(String adUnitId, String requestId, boolean needIncreaseValue) {
        // The placement's request id is rotated and the unit's show time stamped before any value
        // is counted.
        Stats.statsADShow(adUnitId, requestId);
        StatsIdStore.get().updateReqIdWhenShown(getPlacementId());
        StatsIdStore.get().updateShowTimestamp(adUnitId);
        AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
        // Value comes from the unit's eCPM and is added only when the adapter asks and the unit is
        // known; the listener still gets onAdShow, possibly with a null unit.
        if (needIncreaseValue && adUnit != null) {
            LTVManager.get().increaseLTV(adUnit.getEcpm());
            Stats.statsAdImpression(adUnitId, adUnit.getEcpm());
        }
        mAdListenerCondition.onAdShow(adUnit);
    }

    @Override
    public void onADShowReceived(String adUnitId, String requestId, boolean needIncreaseValue) {
        Stats.statsADShowCallBackReceived(adUnitId, requestId);
        // Counts eCPM the same way as onADShow when needIncreaseValue is set, but touches neither
        // the listener nor the show ids and timestamps.
        if (needIncreaseValue) {
            AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
            if (adUnit != null) {
                LTVManager.get().increaseLTV(adUnit.getEcpm());
                Stats.statsAdImpression(adUnitId, adUnit.getEcpm());
            }
        }
    }

    @Override
    public void onADClick(String adUnitId, String requestId) {
        Stats.statsADClick(adUnitId, requestId);
        mAdListenerCondition.onAdClick(DataRepository.get().getAdUnit(adUnitId));
    }


    @Override
    public void onADClose(String adUnitId, String requestId) {
        Stats.statsADClose(adUnitId, requestId);
        mAdListenerCondition.onAdClose(DataRepository.get().getAdUnit(adUnitId));
    }

    @Override
    public void onRewardedVideoCompleted(String adUnitId, String requestId) {
        Stats.statsADRewardCallbackReceived(adUnitId, requestId);
    }

    @Override
    public void onBidTokenSuccess(String adUnitId, String requestId, JSONObject token) {
        Stats.statsBidFill(adUnitId, requestId, token);
    }

    @Override
    public void onBidLoadSuccess(JSONObject bid) {
        // Missing fields fall back to an empty id and an eCPM of 0.
        String adUnitId = bid.optString("adunitid", "");
        double ecpm = bid.optDouble("ecpm", 0);
        AdUnit rootAdUnit = DataRepository.get().getAdUnit(adUnitId);
        // Only bidding-network units take the bid price; the owning placement, looked up from the
        // unit itself, then re-sorts its units by price so later scheduling sees the new order.
        if (rootAdUnit != null && BiddingUtils.isBiddingNetwork(rootAdUnit)) {
            rootAdUnit.setEcpm(ecpm);
            PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(rootAdUnit.getPlacementId());
            if (placementAdUnit != null) {
                placementAdUnit.sortAdUnitByPrice();
            }
        }

    }

    public AdUnit isReady(boolean needStats) {
        return mAdCacheCondition.isReady(needStats);
    }

    public AdUnit getValidShowAdUnit() {
        return mAdCacheCondition.getValidShowAdUnit();
    }

    /**
     * Starts a load on each unit in list order, using the best valid cached unit as the price
     * floor: every unit is told that floor's eCPM, and units the load condition filters against it
     * are skipped. Results come back later through the load callbacks of this class, since
     * subclasses pass this object to the adapters.
     */
    public void innerLoad(List<AdUnit> units) {
        mAdListenerCondition.resetOnLoadedStatus();
        AdUnit cacheFirstUnit = mAdCacheCondition.getValidCacheAdUnit();
        for (AdUnit adUnit : units) {
            // With no valid cache the floor is 0; a cached unit at eCPM 3.2 gives every unit in
            // the batch a current high price of 3.2, even those then filtered out.
            adUnit.setCurrentHighPrice(cacheFirstUnit != null ? cacheFirstUnit.getEcpm() : 0);
            if (mAdLoadCondition.needFilter(cacheFirstUnit, adUnit)) {
                Log.d(TAG, "innerLoad need to skip adUnitId " + adUnit.getAdUnitId() + "  :  " + adUnit.getPlatform());
                continue;
            }
            if (LogUtil.isShowLog()) {
                Log.d(TAG, "innerLoad  adUnitId " + adUnit.getAdUnitId() + "  :  " + adUnit.getPlatform());
            }
            Adapter adapter = DataRepository.get().getLoadAdapter(adUnit.getPlatform());
            // The adapter is initialised before the background check, so it happens even when this
            // unit's load is abandoned.
            DataRepository.get().doInitAdapter(adapter);
            // In the background, the first unit still to go is failed through onLoadError and the
            // loop returns without starting or reporting the rest of this list.
            if (AppStatus.getInstance().isAppInBackground()) {
                //如果在后台就不需要进行后续的load操作
                onLoadError(adUnit.getAdUnitId(), StatsIdStore.get().getRequestId(adUnit.getAdUnitId()), AdError.AdLoadFail.extra("app status in background"));
                return;
            }
            // Must precede the adapter call so getLoadDuration in the fill and error callbacks
            // measures from this point.
            mAdLoadCondition.loadStartTime(adUnit);
            try {
                // Stored before doAdapterLoad because the subclass reads this unit's request id
                // back with getRequestId.
                StatsIdStore.get().storeRequestId(adUnit);
                long startTime = System.currentTimeMillis();
                doAdapterLoad(adapter, adUnit);
                if (LogUtil.isShowLog()) {
                    Log.d(TAG, "innerLoad  real load diff duration :  " + (System.currentTimeMillis() - startTime));
                }
            } catch (Throwable e) {
                e.printStackTrace();
                onLoadError(adUnit.getAdUnitId(), StatsIdStore.get().getRequestId(adUnit.getAdUnitId()), AdError.AdLoadFail.extra(e.getMessage()));
            }
        }
    }

    public void setAdListener(IADListener adListener) {
        mAdListenerCondition.setAdListener(adListener);
    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {


    }


    /**
     * Posts this instance's tick getAutoLoadSeconds from now, e.g. 30 seconds gives a 30000 ms
     * delay; removing first keeps at most one pending run per instance.
     */
    public void startAutoLoad() {
        if (mPlacementAdUnit == null) {
            return;
        }
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "send startAutoLoad message  pid : " + getPlacementId() + " : " + 1000 * mPlacementAdUnit.getAutoLoadSeconds());
        }
        mAutoLoadHandler.removeCallbacks(mAutoLoadRunnable);
        mAutoLoadHandler.postDelayed(mAutoLoadRunnable, 1000L * mPlacementAdUnit.getAutoLoadSeconds());
    }

    public void stopAutoLoad() {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "removeCallbacks autoLoad message  pid : "+ getPlacementId()+" hashCode  : " + hashCode());
        }
        mAutoLoadHandler.removeCallbacks(mAutoLoadRunnable);
    }

    /**
     * Returning to the foreground restarts a full auto-load interval rather than firing at once.
     */
    @Override
    public void onBackToForeground() {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "App onBackToForeground to start startAutoLoad");
        }
        startAutoLoad();
    }

    /**
     * Cancels the pending tick, so no automatic loads are attempted until onBackToForeground.
     */
    @Override
    public void onBackground() {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "App onBackground to start stopAutoLoad");
        }
        stopAutoLoad();
    }

    protected PlacementAdUnit getPlacementAdUnit() {
        return mPlacementAdUnit;
    }

    protected String getPlacementId() {
        // Null when the placement was not found in the repository.
        return getPlacementAdUnit() != null ? getPlacementAdUnit().getPlacementId() : null;
    }

    /**
     * bidding 广告 网络侧销毁
     */
    protected void destroyBiddingAd() {
        // Walks every unit configured for the placement, not only loaded ones, and asks each
        // re-load network's adapter to drop its cached ad; units whose adapter lookup returns null
        // are skipped.
        for (AdUnit adUnit : this.getPlacementAdUnit().getAdUnits()) {
            if (BiddingUtils.isNeedReLoadNetwork(adUnit)) {
                Adapter adapter = DataRepository.get().getLoadAdapter(adUnit.getPlatform());
                if (adapter != null) {
                    adapter.destroyCacheAd(adUnit.getAdUnitId());
                }
            }
        }
    }

}
