/*
 * Drives ad loading for one placement. load keeps each ad unit whose platform adapter says it can
 * load, and innerLoad stamps a request id, initialises the adapter and passes the unit to the
 * subclass's doAdapterLoad. The adapter's load and show callbacks come back into this object,
 * which records Stats and forwards platform names to the user's IADListener. isOnAdLoaded makes
 * onADLoaded fire once per load round. mLoadTimeMap and mRetryAttemptMap, keyed by ad unit id,
 * hold load start times and the retry counts that reLoad uses for backoff. A unit is ready when it
 * is the first in the placement's current order that its adapter reports valid.
 */
package com.minovex.adsdk.ad.strategy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.minovex.adsdk.ad.LoadApi;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.AppStatus;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.common.util.ThreadUtils;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.DataRepository;
import com.minovex.adsdk.core.PlacementAdUnit;
import com.minovex.adsdk.core.Stats;
import com.minovex.adsdk.core.StatsIdStore;
import com.minovex.adsdk.impression.AdRevenueManager;
import com.minovex.adsdk.repository.AdapterRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * mAdListener: user's callback
 */
public abstract class MaxStaticLoadStrategy implements LoadApi, Adapter.IAdLoadListener, Adapter.IAdShowListener, AppStatus.AppStatusListener {

    private final static String TAG = "ADSDK.MaxStrategy";

    /**
     * Start time in ms of the latest load per ad unit id. getLoadDuration subtracts it from the
     * current time and returns 0 for an id never loaded here.
     */
    private final Map<String, Long> mLoadTimeMap = new HashMap<>();
    /**
     * Delayed retry count per ad unit id. reLoad increments it and onLoadSuccess resets it to 0,
     * so the backoff starts over after a fill.
     */
    private final Map<String, Integer> mRetryAttemptMap = new HashMap<>();
    public PlacementAdUnit mPlacementAdUnit;
    protected IADListener mAdListener;
    /**
     * True once onADLoaded has fired for the current load round. A batch load or a reload clears
     * it.
     */
    protected boolean isOnAdLoaded = false;

    /**
     * Registers with AppStatus on construction. load and getValidShowAdUnit dereference
     * mPlacementAdUnit directly, so they need it non-null; only getPlacementId checks it.
     */
    public MaxStaticLoadStrategy(String placementId) {
        mPlacementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        AppStatus.getInstance().addAppStatusListener(this);
    }

    /**
     * Only the first fill since the last reset reaches onADLoaded, and later fills in the same
     * round are dropped. With no listener or no unit the flag stays clear, so a later fill can
     * still fire.
     */
    private void checkLoadResult(AdUnit adUnit){
        if (!isOnAdLoaded && adUnit != null && mAdListener != null){
            isOnAdLoaded = true;
            mAdListener.onADLoaded(getPlatform(adUnit));
        }
    }

    /**
     * Elapsed ms since the stored start, e.g. a load started at 1000 with now at 3500 gives 2500.
     */
    private long getLoadDuration(String adUnitId) {
        if (mLoadTimeMap.containsKey(adUnitId)) {
            return System.currentTimeMillis() - mLoadTimeMap.get(adUnitId);
        }
        return 0;
    }

    /**
     * A null unit or null platform both map to Platform.UNKNOWN's name, so listener callbacks
     * always receive a string.
     */
    private String getPlatform(AdUnit adUnit) {
        if (adUnit == null) {
            return Platform.UNKNOWN.name;
        }
        Platform platform = adUnit.getPlatform();
        if (platform == null) {
            return Platform.UNKNOWN.name;
        }
        return platform.name;
    }

    private void resetOnLoadedStatus(){
        isOnAdLoaded = false;
    }

    @Override
    public void destroy() {
    }

    public PlacementAdUnit getPlacementAdUnit() {
        return mPlacementAdUnit;
    }

    public String getPlacementId() {
        return getPlacementAdUnit() != null ? getPlacementAdUnit().getPlacementId() : null;
    }

    /**
     * Returns the first valid unit in list order, so the sort done in onLoadSuccess decides which
     * fill is shown. Returns null when none is valid.
     */
    public AdUnit getValidShowAdUnit() {
        for (AdUnit adUnit : mPlacementAdUnit.getAdUnits()) {
            if (AdapterRepository.get().getLoadAdapter(adUnit.getPlatform()).isValid(adUnit.getAdUnitId())) {
                return adUnit;
            }
        }

        return null;
    }

    /**
     * The flag is reset once for the whole batch, and each unit is then loaded as a non-reload, so
     * the reset is not repeated between units.
     */
    public void innerLoad(List<AdUnit> adUnitList) {
        resetOnLoadedStatus();
        for (AdUnit adUnit : adUnitList) {
            innerLoad(adUnit, false);
        }
    }

    @Override
    public AdUnit isReady() {
        // isReady records a readiness stat, while isValid runs the same lookup without recording
        // anything.
        return isReady(true);
    }

    @Override
    public AdUnit isValid() {
        return isReady(false);
    }

    @Override
    public void load() {
        List<AdUnit> adUnitList = new ArrayList<>();
        for (AdUnit adUnit : mPlacementAdUnit.getAdUnits()) {
            // A unit is kept only if its adapter allows a new load. An empty result means no
            // request is made at all.
            if (AdapterRepository.get().getLoadAdapter(adUnit.getPlatform()).canLoad(adUnit.getAdUnitId())){
                adUnitList.add(adUnit);
            }
        }
        if (adUnitList.isEmpty()) {
            if (LogUtil.isShowLog()) {
                Log.d(TAG, "load :" + mPlacementAdUnit.getPlacementId() + " , is loading or fill just wait");
            }
            return;
        }

        if (LogUtil.isShowLog()) {
            Log.d(TAG, "load :" + mPlacementAdUnit.getPlacementId() + " , adUnitList : " + adUnitList.size());
        }
        innerLoad(adUnitList);
    }

    @Override
    public void onADAction(int event, String adUnitId, String requestId, Bundle extraData) {
        // event 1: impression
        if (1 == event) {
            Stats.statsMediationCallbackReceived(adUnitId, requestId, extraData);
            AdRevenueManager.get().onAdImpression(adUnitId, extraData);
        }
    }

    @Override
    public void onADClick(String adUnitId, String requestId, Bundle extraData) {
        // The stat is recorded first. The listener then gets the unit's platform name, or UNKNOWN
        // if the repository has no unit for the id.
        Stats.statsADClick(adUnitId, requestId, extraData);
        if (mAdListener != null) {
            mAdListener.onADClick(getPlatform(DataRepository.get().getAdUnit(adUnitId)));
        }
    }

    @Override
    public void onADClose(String adUnitId, String requestId, Bundle extraData) {
        Stats.statsADClose(adUnitId, requestId, extraData);
        if (mAdListener != null) {
            mAdListener.onADClose(getPlatform(DataRepository.get().getAdUnit(adUnitId)));
        }
    }

    @Override
    public void onADShow(String adUnitId, String requestId, boolean isReBack) {
        Stats.statsADShow(adUnitId, requestId);
        StatsIdStore.get().updateShowTimestamp(adUnitId);
        AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
        if (mAdListener != null) {
            mAdListener.onADShow(getPlatform(adUnit));
        }


    }

    @Override
    public void onADShowReceived(String adUnitId, String requestId, boolean isReBack, Bundle extraData) {
        Stats.statsADShowCallBackReceived(adUnitId, requestId, extraData);
    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onBackToForeground() {
    }

    @Override
    public void onLoadError(String adUnitId, String requestId, AdError error) {
        // adUnit is read only when error is non-null. Banners report a duration of 0 instead of
        // the measured time, and the listener hears about the failure even when error is null.
        AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
        if (error != null) {
            Stats.statsADFillError(adUnitId, requestId, error, adUnit.getAdType() == AdType.BANNER ? 0 : getLoadDuration(adUnitId));
        }

        if (mAdListener != null) {
            mAdListener.onError(getPlatform(adUnit), error);
        }
    }

    @Override
    public void onLoadSuccess(String adUnitId, String requestId, Bundle extraData) {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "onSuccess : " + adUnitId);
        }
        AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
        // Clearing the retry count means the next delayed reLoad for this unit waits 2 s again.
        mRetryAttemptMap.put(adUnitId, 0);
        Stats.statsADFill(adUnitId, requestId, adUnit.getAdType() == AdType.BANNER ? 0 : getLoadDuration(adUnitId), extraData);
        checkLoadResult(adUnit);
        // The fill data is stored on the unit first. A positive eCPM then re-sorts the placement's
        // units, which changes the order getValidShowAdUnit scans.
        adUnit.updateFillAdData(extraData);
        if (adUnit.getEcpm() > 0) {
            mPlacementAdUnit.sortAdUnitByPrice();
        }
        AdRevenueManager.get().onAdFill(adUnitId);
    }

    @Override
    public void onNetworkRequest(String adUnitId, String requestId) {
        Stats.statsNetworkRequest(adUnitId, requestId);
    }

    @Override
    public void onRewardedVideoCompleted(String adUnitId, String requestId, Bundle extraData) {
        Stats.statsADRewardCallbackReceived(adUnitId, requestId, extraData);
    }

    @Override
    public void onShowError(String adUnitId, String requestId, AdError error, Bundle extraData) {
        if (extraData != null) {
            Stats.statsADShowError(adUnitId, requestId, extraData);
        }
        // The failure is reported to the user through the two-argument onShowError, which sends
        // onADClose.
        onShowError(adUnitId, error);
    }

    @Override
    public void pause() {

    }

    protected void reLoad(String oldAdUnitId, boolean needDelay) {
        //do not check on load status
        AdUnit adUnit = DataRepository.get().getAdUnit(oldAdUnitId);
        // An immediate reload neither reads nor changes the retry count.
        if (!needDelay) {
            innerLoad(adUnit, true);
            return;
        }

        Integer retryAttempt = mRetryAttemptMap.get(oldAdUnitId);

        if (retryAttempt == null) {
            retryAttempt = 0;
        }

        // Attempt n waits 2^min(6, n) seconds, e.g. a third retry gives 2^3 = 8 s = 8000 ms, and
        // the seventh still waits 64000 ms.
        retryAttempt++;
        mRetryAttemptMap.put(oldAdUnitId, retryAttempt);
        // exponential backoff, capped at 2^6 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(6, retryAttempt)));
        // The delayed load runs with isReload true, which clears isOnAdLoaded, so the next fill
        // fires onADLoaded again.
        ThreadUtils.runOnUiThreadDelay(() -> innerLoad(adUnit, true), delayMillis);
    }

    @Override
    public void resume() {

    }

    @Override
    public void setAdListener(IADListener listener) {
        mAdListener = listener;

    }

    @Override
    public AdUnit show() {
        return null;
    }

    /**
     * When isTrigger is set, the stat gets the ready unit's placement and id. If no unit is ready,
     * it gets this placement's id with a null unit id and false.
     */
    public AdUnit isReady(boolean isTrigger) {
        AdUnit adUnit = getValidShowAdUnit();
        boolean isReady = null != adUnit;
        if (isTrigger) {
            Stats.statsADReady(isReady ? adUnit.getPlacementId() : getPlacementId(), isReady ? adUnit.getAdUnitId() : null, isReady);
        }
        return adUnit;
    }

    @Override
    public AdUnit show(ViewGroup viewGroup) {
        return null;
    }

    /**
     * A show failure reaches the user as onADClose rather than onError, named by the failing
     * unit's platform.
     */
    public void onShowError(String adUnitId, AdError error) {
        AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
        if (mAdListener != null) {
            mAdListener.onADClose(getPlatform(adUnit));
        }
    }

    /**
     * Steps run in order: a reload clears the loaded flag, then the request id is refreshed and
     * the adapter fetched and initialised. While the app is in the background the load stops with
     * an AppInBackground error before any start time is stored.
     */
    protected void innerLoad(AdUnit adUnit, boolean isReload) {
        if (isReload) {
            resetOnLoadedStatus();
        }

        if (LogUtil.isShowLog()) {
            Log.d(TAG, "innerLoad  adUnitId " + adUnit.getAdUnitId() + "  :  " + adUnit.getPlatform());
        }

        StatsIdStore.get().updateRequestId(adUnit);
        Adapter adapter = AdapterRepository.get().getLoadAdapter(adUnit.getPlatform());
        AdapterRepository.get().doInitAdapter(adapter);

        if (AppStatus.getInstance().isAppInBackground()) {
            onLoadError(adUnit.getAdUnitId(), StatsIdStore.get().getRequestId(adUnit.getAdUnitId()), AdError.AppInBackground);
            return;
        }

        // The start time is stamped just before the adapter call, so getLoadDuration measures from
        // here to the fill or error callback.
        mLoadTimeMap.put(adUnit.getAdUnitId(), System.currentTimeMillis());
        try{
            long currentTime = System.currentTimeMillis();
            doAdapterLoad(adapter, adUnit);
            if (LogUtil.isShowLog()) {
                Log.d(TAG, "innerLoad  real load diff duration :  " + (System.currentTimeMillis() - currentTime));
            }
        }catch (Throwable e){
            // Any Throwable from doAdapterLoad becomes an AdLoadFail load error carrying its
            // message, so it never reaches the caller.
            e.printStackTrace();
            onLoadError(adUnit.getAdUnitId(), StatsIdStore.get().getRequestId(adUnit.getAdUnitId()), AdError.AdLoadFail.extra(e.getMessage()));
        }

    }

    /**
     * Subclass step that issues the request through the adapter. Anything it throws is handled by
     * innerLoad.
     */
    protected abstract void doAdapterLoad(Adapter adapter, AdUnit adUnit);

}
