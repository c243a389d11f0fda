/*
 * Keeps one ad object per placement, made on first use from the type in DataRepository's config.
 * init stores the config, then on the UI thread starts mediation and hands AdRelyTaskManager a
 * task that sets the A/B tag, records stats, runs queued loads, notifies the listener, asks for
 * remote config and releases deferred config updates. load calls before that point are queued in
 * mLoadCachedList; load and the draining method share the object lock and the isInit flag. show
 * throttles each placement by the time of its last accepted show.
 */
package com.minovex.adsdk;

import android.util.Log;
import android.view.ViewGroup;

import com.drarania.abcenter.util.AbCenterAnalyzeUtil;
import com.minovex.adsdk.ad.control.BannerAd;
import com.minovex.adsdk.ad.control.BaseAd;
import com.minovex.adsdk.ad.control.InterstitialAd;
import com.minovex.adsdk.ad.control.NativeAd;
import com.minovex.adsdk.ad.control.RewardedAd;
import com.minovex.adsdk.ad.control.SplashAd;
import com.minovex.adsdk.common.AdMute;
import com.minovex.adsdk.common.AdRelyTaskManager;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.common.util.ThreadUtils;
import com.minovex.adsdk.core.DataRepository;
import com.minovex.adsdk.core.PlacementAdUnit;
import com.minovex.adsdk.core.Stats;
import com.minovex.adsdk.core.StatsIdStore;
import com.minovex.adsdk.core.config.AdConfigManager;
import com.minovex.adsdk.core.config.CheckAdConfig;
import com.minovex.adsdk.core.config.model.AdConfigResult;
import com.minovex.adsdk.core.config.remote.RemoteConfigError;
import com.minovex.adsdk.core.mediation.MediationManager;
import com.minovex.adsdk.merge.MergeManager;
import com.minovex.adsdk.utils.TimeAnchorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MinovexMixer {

    private static final String TAG = "ADSDK.Mixer";

    /**
     * The holder class is loaded only on the first get, and JVM class initialisation makes the
     * instance exactly once.
     */
    private static class SingletonHolder {
        private static final MinovexMixer instance = new MinovexMixer();
    }

    private MinovexMixer() {

    }

    public static MinovexMixer get() {
        return SingletonHolder.instance;
    }

    /**
     * Minimum gap in milliseconds between shows of one placement; a gap equal to it is still
     * rejected.
     */
    private long mShowInterval = 1000L;

    /**
     * Last accepted show time per placement; written only after a show passes the throttle check.
     */
    private final Map<String, Long> mShowTimeMap = new HashMap<>();

    /**
     * Set true in dealLoadCache; read by load under the same lock.
     */
    private volatile boolean isInit;
    /**
     * Made lazily on the first early load; appended by load and emptied by dealLoadCache, both
     * under the object lock.
     */
    private List<Runnable> mLoadCachedList;

    /**
     * Keyed by placement id only; entries are added in getAd and no method here removes them.
     */
    private final Map<String, BaseAd> mAdCachedMap = new HashMap<>(2);

    public void init(AdConfigResult result, IInitListener initListener) {
        try {
            // 保存各个广告位的配置
            DataRepository.get().init(result);
            // Read after DataRepository.init so the mediation name comes from the config just
            // stored.
            String mediation = DataRepository.get().getMediation();
            ThreadUtils.runOnUiThread(() -> {
                MediationManager.get().initAdMediation(mediation);
                // The block is handed to AdRelyTaskManager under the app-enter-front key; when it
                // runs is up to that manager, not to this method.
                AdRelyTaskManager.getInstance().dealTask("task_key_app_enter_front", () -> {
                    // set ab test tag
                    setABTestTag();
                    // 打点初始化成功
                    TimeAnchorUtils.markInitSuccess();
                    Stats.statsCoreInit();
                    // Queued loads run before the app's onSuccess, so loads requested early start
                    // first.
                    dealLoadCache();
                    if(initListener != null){
                        initListener.onSuccess();
                    }
                    // update config from remote
                    getRemoteConfig();
                    // Done last, so updateAdConfig calls waiting on this key start only after the
                    // steps above.
                    AdRelyTaskManager.getInstance().markTaskCanDeal("task_key_sdk_init");
                });
                // Requested in the same UI runnable, right after the deferred task is registered,
                // without waiting for it.
                MediationManager.get().initMediationAdapter();
            });

        } catch (Throwable e) {
            // Catches failures in storing the config and in scheduling; with no listener only the
            // stack trace is printed, and the stats code marks a parse failure, not a local-config
            // one.
            e.printStackTrace();
            if (initListener != null) {
                ThreadUtils.runOnUiThread(() -> {
                    final String msg = e.getMessage();
                    Stats.statsCoreInitError(CheckAdConfig.SDK_INIT_ERROR_PARSE_CONFIG, msg);
                    initListener.onError(AdError.AdsdkInitFail.extra(msg));
                });
            }
        }
    }

    /**
     * Setting isInit and draining under the lock load also holds means each load either sees
     * isInit true or is queued before this drain reads the list.
     */
    private synchronized void dealLoadCache() {
        isInit = true;
        while (mLoadCachedList != null && !mLoadCachedList.isEmpty()) {
            // remove(0) keeps first-in first-out order; each entry calls realLoad for its
            // placement.
            mLoadCachedList.remove(0).run();
        }
    }


    public void updateAdConfig() {
        // Waits until init marks the sdk-init task, so a call made early still runs after init.
        AdRelyTaskManager.getInstance()
                .dealTask("task_key_sdk_init", () -> MergeManager.get().updateAdConfig());

    }

    private void getRemoteConfig() {
        AdConfigManager.get().getRemoteAdConfig(new AdConfigManager.AdConfigResultListener() {
            @Override
            public void onSuccess(AdConfigResult config) {
                // ignore
            }

            @Override
            public void onFail(Throwable t) {
                // The failure is classified; the config-not-updated case is not reported, and any
                // other is sent to stats with its code and message.
                RemoteConfigError error = RemoteConfigError.generate(t);
                if (error.isConfigNotUpdate()) {
                    return;
                }
                Stats.statsConfigUpdateError(error.getErrorCode(), error.getErrorMessage());
            }
        });
    }

    /**
     * Duplicate early loads of one placement are queued separately and each runs.
     */
    public synchronized void load(String placementId) {
        if(isInit){
            realLoad(placementId);
        }else {
            if(mLoadCachedList == null){
                mLoadCachedList = new ArrayList<>();
            }
            mLoadCachedList.add(() -> realLoad(placementId));
        }
    }

    boolean isValid(String placementId, String position) {
        PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        if (placementAdUnit == null) {
            Log.e(TAG, "isValid error not find config for placementId  : "
                       + placementId);
            return false;
        }
        // The position is stored before asking the ad, so stats see it even when the answer is
        // false.
        StatsIdStore.get().updatePosition(placementId, position);
        BaseAd ad = getAd(placementAdUnit.getAdType(), placementId);
        // Valid means the ad exists and its isValid returns a non-null unit.
        return ad != null && ad.isValid() != null;
    }

    boolean isReady(String placementId, String position, String showId) {
        PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        if (placementAdUnit == null) {
            Log.e(TAG, "isReady error not find config for placementId  : "
                       + placementId);
            return false;
        }
        // Stores the show id as well, unlike isValid, so it matches the later show call.
        StatsIdStore.get().updatePositionAndShowId(placementId, position, showId);
        BaseAd ad = getAd(placementAdUnit.getAdType(), placementId);
        return ad != null && ad.isReady() != null;
    }

    public AdUnitInfo show(String placementId, String position, String showId) {
        PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        if (placementAdUnit == null) {
            Log.e(TAG, "show error not find config for placementId  : " + placementId);
            // The bare constructor leaves isValid false and fill data null, unlike the no-argument
            // generate.
            return new AdUnitInfo();
        }
        // Example: last accepted show at 10,000 ms, a call at 10,800 gives a gap of 800, which is
        // at most 1000, so it returns early without changing the stored time; a call at 11,001
        // gives 1001 and goes on.
        if (mShowTimeMap.containsKey(placementId)) {
            long lastShow = mShowTimeMap.get(placementId);
            long now = System.currentTimeMillis();
            if ((now - lastShow <= mShowInterval)) {
                LogUtil.i(TAG, "placementId : " + placementId + " show interval setting is  " +
                               mShowInterval + " ms" + ", and now "
                               + "interval :" + (now - lastShow));
                return new AdUnitInfo();
            }
        }
        // Stored before the ad is asked to show, so even a failed or empty show blocks the
        // placement for the next interval.
        mShowTimeMap.put(placementId, System.currentTimeMillis());
        StatsIdStore.get().updatePositionAndShowId(placementId, position, showId);
        BaseAd ad = getAd(placementAdUnit.getAdType(), placementId);
        // A null unit from the ad, or no ad at all, gives an invalid result with empty fill data.
        return AdUnitInfo.generate(ad != null ? ad.show() : null);
    }

    /**
     * Public and unqueued: called directly it loads even before init, skipping the queue in load.
     */
    public void realLoad(String placementId) {
        PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        if (placementAdUnit == null) {
            Log.e(TAG, "load error not find config for placementId  : " + placementId);
            return;
        }
        BaseAd ad = getAd(placementAdUnit.getAdType(), placementId);
        if (ad != null) {
            ad.load();
            // The merge manager is told only when an ad object exists for the placement.
            MergeManager.get().markPlacementLoad(placementId);
        }
    }

    /** The ads made so far, one a placement. */
    List<BaseAd> getAds() {
        // A copy, so callers may loop and change ads without iterating the map itself.
        return new ArrayList<>(mAdCachedMap.values());
    }

    void destroy(String placementId) {
        PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        if (placementAdUnit == null) {
            Log.e(TAG, "destroy error not find config for placementId  : " + placementId);
            return;
        }
        // Creates the ad if it was never made, then destroys it; the instance remains cached.
        BaseAd ad = getAd(placementAdUnit.getAdType(), placementId);
        if (ad != null) {
            ad.destroy();
        }
    }

    void resumeAd(String placementId) {
        PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        if (placementAdUnit == null) {
            Log.e(TAG, "resume error not find config for placementId  : " + placementId);
            return;
        }
        BaseAd ad = getAd(placementAdUnit.getAdType(), placementId);
        if (ad != null) {
            ad.resume();
        }
    }

    void pauseAd(String placementId) {
        PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        if (placementAdUnit == null) {
            Log.e(TAG, "pause error not find config for placementId  : " + placementId);
            return;
        }
        BaseAd ad = getAd(placementAdUnit.getAdType(), placementId);
        if (ad != null) {
            ad.pause();
        }
    }

    /**
     * A null listener takes the unregister path, which detaches any listener already set.
     */
    void registerListener(String placementId, IADListener listener) {
        if (listener == null) {
            unRegisterListener(placementId);
            return;
        }
        PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        if (placementAdUnit == null) {
            Log.e(TAG,
                  "registerADListener error not find config for placementId  : " + placementId);
            return;
        }
        BaseAd ad = getAd(placementAdUnit.getAdType(), placementId);
        if (ad != null) {
            ad.setAdListener(listener);
        }
    }

    void unRegisterListener(String placementId) {
        PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        if (placementAdUnit == null) {
            Log.e(TAG,
                  "registerADListener error not find config for placementId  : " + placementId);
            return;
        }
        BaseAd ad = getAd(placementAdUnit.getAdType(), placementId);
        if (ad != null) {
            ad.setAdListener(null);
        }
    }

    void setLayoutResId(String placementId, int layoutResId) {
        DataRepository.get().setLayoutResId(placementId, layoutResId);
    }

    void muteAd(boolean mute) {
        AdMute.muteAd(mute);
    }

    void setBannerSize(String placementId, BannerSize size) {
        DataRepository.get().setBannerSize(placementId, size);
    }

    public AdUnitInfo showNative(String placementId, ViewGroup adContainerView, String position, String showId) {
        PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        if (placementAdUnit == null) {
            // This path logs only when logging is on, unlike the other lookups here.
            if(LogUtil.isShowLog()){
                Log.e(TAG, "show error not find config for placementId  : " + placementId);
            }
            return new AdUnitInfo();
        }
        AdType adType = placementAdUnit.getAdType();
        if (adType != AdType.NATIVE && adType != AdType.BANNER) {
            return new AdUnitInfo();
        }
        // Unlike show, native display has no interval throttle and does not update mShowTimeMap.
        StatsIdStore.get().updatePositionAndShowId(placementId, position, showId);
        BaseAd ad = getAd(adType, placementId);
        return AdUnitInfo.generate(ad != null ? ad.show(adContainerView) : null);
    }

    /**
     * Once cached, the stored ad is returned whatever adType is passed, so a placement keeps its
     * first type. A type outside the five cases yields null and nothing is cached, so each later
     * call tries again.
     */
    private BaseAd getAd(AdType adType, String placementId) {
        if (mAdCachedMap.containsKey(placementId)) {
            return mAdCachedMap.get(placementId);
        }
        BaseAd ad = null;
        switch (adType) {
            case SPLASH:
                ad = new SplashAd(placementId);
                break;
            case NATIVE:
                ad = new NativeAd(placementId);
                break;
            case BANNER:
                ad = new BannerAd(placementId);
                break;
            case INTERSTITIAL:
                ad = new InterstitialAd(placementId);
                break;
            case REWARDED:
                ad = new RewardedAd(placementId);
                break;
            default:
                break;
        }
        if (ad != null) {
            // Stored only when a known type produced an ad.
            mAdCachedMap.put(placementId, ad);
        }
        return ad;
    }

    public AdUnitInfo showBanner(String placementId, ViewGroup adContainerView, String position) {
        PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        if (placementAdUnit == null) {
            Log.e(TAG, "show error not find config for placementId  : " + placementId);
            return new AdUnitInfo();
        }
        AdType adType = placementAdUnit.getAdType();
        if (adType != AdType.BANNER) {
            return new AdUnitInfo();
        }
        // Records the position only; no show id is passed for banners.
        StatsIdStore.get().updatePosition(placementId, position);
        BaseAd ad = getAd(adType, placementId);
        return AdUnitInfo.generate(ad != null ? ad.show(adContainerView) : null);
    }

    public void setABTestTag() {
        // Read from DataRepository and attached to every analytics event as the adAbTestTag
        // property.
        final String adAbTestTag = DataRepository.get().getABTestTag();
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "setEventProperty: adAbTestTag = " + adAbTestTag);
        }
        // 设置AB测试标签事件属性
        AbCenterAnalyzeUtil.setEventProperty("adAbTestTag", adAbTestTag);
    }

    AdUnitInfo getValidAdInfo(String placementId, String position) {
        PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
        if (placementAdUnit == null) {
            Log.e(TAG, "isValid error not find config for placementId  : " + placementId);
            // An unknown placement gets an invalid result with empty fill data here, not the bare
            // constructor used by show.
            return AdUnitInfo.generate();
        }
        StatsIdStore.get().updatePosition(placementId, position);
        BaseAd ad = getAd(placementAdUnit.getAdType(), placementId);
        // A non-null unit from isValid gives a valid result whose fill data is built from that
        // unit's id.
        return AdUnitInfo.generate(ad == null ? null : ad.isValid());
    }
}
