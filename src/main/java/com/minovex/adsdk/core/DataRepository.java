/*
 * Holds the parsed ad configuration as one process-wide instance. init turns a config result into
 * three maps: network configs keyed by network string, ad units keyed by unit id, and placements
 * keyed by placement name. updateConfig later attaches a second unit list to placements that init
 * already registered. Ad units are shared through mAdUnitMap, so a unit id is built once, and
 * later plans reuse that object or update it in place. Per-placement UI settings (layout resource,
 * splash view and size, banner size) are stored alongside on demand.
 */
package com.minovex.adsdk.core;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.minovex.adsdk.common.AdSize;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.config.model.AdConfigResult;
import com.minovex.adsdk.core.config.model.AttachNetwork;
import com.minovex.adsdk.core.config.model.NetworkConfig;
import com.minovex.adsdk.core.config.model.OptionAdUnit;
import com.minovex.adsdk.core.config.model.Plan;
import com.minovex.adsdk.core.config.model.Segment;
import com.minovex.adsdk.repository.AdapterRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataRepository {

    /**
     * Lazy holder idiom: the instance is created when get first touches this nested class, and
     * class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private final static DataRepository instance = new DataRepository();
    }

    private static final String TAG = "ADSDK.DataRepository";
    /**
     * Keyed by the raw request-network string from the config, not by Platform.
     */
    private final Map<String, NetworkConfig> mNetworkConfigMap = new HashMap<>();
    /**
     * Keyed by ad unit id and shared by every placement that lists the same id; both parseConfig
     * and updateConfig fill it.
     */
    private final Map<String, AdUnit> mAdUnitMap = new HashMap<>();
    private final Map<String, Integer> mLayoutResIdMap = new HashMap<>();
    private final Map<String, PlacementAdUnit> mPlacementAdUnitMap = new HashMap<>(8);
    private String mMediation;
    /**
     * Strategy string from init; every unit built by parseConfig records it.
     */
    private String mAllStrategy;
    private String mABTestTag;
    /**
     * Strategy string from the latest updateConfig call; it is stored even when it equals the
     * first one.
     */
    private String mSecondAllStrategy;
    /**
     * This and the two maps below are created by their setters on first use; the getters treat a
     * null map as empty.
     */
    private Map<String, View> mSplashViewMap;
    private Map<String, AdSize> mSplashAdSizeMap;
    private Map<String, BannerSize> mBannerSizeMap;

    public static DataRepository get(){
        return InstanceHolder.instance;
    }

    private DataRepository(){
    }

    /**
     * Must run before the getters return any data; calling it again adds to the existing maps
     * rather than clearing them.
     */
    public void init(AdConfigResult adConfigResult) throws Exception {
        parseConfig(adConfigResult);
    }

    private void parseConfig(AdConfigResult adConfigResult){

        mAllStrategy = adConfigResult.getAllStrategy();
        mMediation = adConfigResult.getMediation();
        mABTestTag = adConfigResult.getAllTag();

        // Every configured network is registered as supported before initAdapters runs, so
        // adapters are set up before the loop below asks getLoadAdapter about each unit's
        // platform.
        for(NetworkConfig networkConfig : adConfigResult.getNetworkConfig()){
            String network = networkConfig.getRequestNetwork();
            Platform platform = Platform.fromStr(network);
            AdapterRepository.get().addSupportPlatform(platform);
            mNetworkConfigMap.put(network, networkConfig);
        }

        AdapterRepository.get().initAdapters();

        List<AdConfigResult.StrategyResult> strategyResultList = adConfigResult.getStrategyResultList();
        for(AdConfigResult.StrategyResult strategyResult : strategyResultList){
            Plan plan = strategyResult.getPlan();
            AdType adType = AdType.fromStr(plan.getPlacementType());
            // A placement whose type is unknown is skipped whole, units included.
            if(!adType.valid()){
                LogUtil.e(TAG, "unknown ad type: " + plan.getPlacementType());
                continue;
            }
            String placementId = plan.getPlacementName();
            List<AdUnit> adUnits = new ArrayList<>();
            for(OptionAdUnit optionAdUnit : plan.getOptionAdUnits()){
                String network = optionAdUnit.getRequestNetwork();
                Platform platform = Platform.fromStr(network);
                if(!platform.valid()){
                    LogUtil.e(TAG, "unknown platform: " + optionAdUnit.getRequestNetwork());
                    continue;
                }
                // Units whose platform has no load adapter are dropped, so a placement can end up
                // with fewer units than its plan lists.
                if (AdapterRepository.get().getLoadAdapter(platform) == null) {
                    Log.e(TAG, "not support platform :" + platform + " please check config");
                    continue;
                }
                String adUnitId = optionAdUnit.getAdUnitId();
                AdUnit adUnit = mAdUnitMap.get(adUnitId);
                if(adUnit == null){
                    // the unit's own ad type wins when it is valid, else the placement's
                    AdType unitAdType;
                    if(TextUtils.isEmpty(optionAdUnit.getAdType()) || !AdType.fromStr(optionAdUnit.getAdType()).valid()){
                        unitAdType = adType;
                    }else {
                        unitAdType = AdType.fromStr(optionAdUnit.getAdType());
                    }
                    // A null attach list yields an empty list, never null.
                    List<RequestAttachNetworkInfo> requestAttachNetworkInfos = new ArrayList<>();
                    if(optionAdUnit.getAttachNetwork() != null) {
                        for (AttachNetwork attachNetwork : optionAdUnit.getAttachNetwork()) {
                            requestAttachNetworkInfos.add(RequestAttachNetworkInfo.toRequestAttachNetworkInfo(attachNetwork));
                        }
                    }
                    adUnit = new AdUnit();
                    adUnit.setPlacementId(placementId);
                    adUnit.setAdUnitId(adUnitId);
                    adUnit.setEcpm(optionAdUnit.getPrice());
                    adUnit.setPlatform(platform);
                    adUnit.setAdType(unitAdType);
                    adUnit.setGroupName(optionAdUnit.getGroupName());
                    adUnit.setPriority(optionAdUnit.getPriority());
                    adUnit.setIdType(optionAdUnit.getIdType());
                    adUnit.setRetryType(optionAdUnit.getRetryType());
                    adUnit.setAttachNetWorkConfigs(requestAttachNetworkInfos);
                    adUnit.setSegment(optionAdUnit.getSegment());
                    // Units built here carry the first strategy string; updateConfig overwrites it
                    // when a new config reuses the unit.
                    adUnit.setAllStrategy(mAllStrategy);
                    adUnit.setStrategyId(strategyResult.getStrategyId());
                    adUnit.setPlanId(strategyResult.getPlanId());
                    mAdUnitMap.put(adUnitId, adUnit);
                }else {
                    LogUtil.e(TAG, "found duplicate adUnit:" + adUnitId);
                    // With logging on, a duplicate throws a RuntimeException, which aborts the
                    // rest of parsing.
                    if(BaseMinovexAd.isShowLog()) {
                        throw new RuntimeException("duplicate adUnit:" + adUnitId);
                    }
                }
                // Keeps a plan that repeats an id, with the throw off, from adding the same unit
                // twice.
                if(!adUnits.contains(adUnit)) {
                    adUnits.add(adUnit);
                }
            }
            // Placements with no usable unit are not registered, so hasPlacementConfig returns
            // false for them.
            if(adUnits.isEmpty()){
                LogUtil.e(TAG, "adUnits is empty: " + placementId);
                continue;
            }
            PlacementAdUnit placementAdUnit = new PlacementAdUnit(strategyResult, adUnits);
            if(LogUtil.isShowLog()){
                LogUtil.i(TAG, "parseConfig placementId :" + placementId + "  adUnits :" + adUnits.size());
            }
            // A later plan with the same placement name replaces the earlier entry.
            mPlacementAdUnitMap.put(placementId, placementAdUnit);
        }
    }

    /**
     * Only placements already registered by init are touched. Their new unit lists go to
     * setSecondAdUnits and do not replace the first list.
     */
    public void updateConfig(AdConfigResult adConfigResult) {
        mSecondAllStrategy = adConfigResult.getAllStrategy();
        // TextUtils.equals also treats two nulls as equal, so in that case the A/B tag is left
        // unchanged as well.
        if (TextUtils.equals(mAllStrategy, mSecondAllStrategy)) {
            LogUtil.i(TAG, "config not change, just return");
            return;
        }
        mABTestTag = adConfigResult.getAllTag();
        List<AdConfigResult.StrategyResult> strategyResultList = adConfigResult.getStrategyResultList();
        for (AdConfigResult.StrategyResult strategyResult : strategyResultList) {
            Plan plan = strategyResult.getPlan();
            AdType adType = AdType.fromStr(plan.getPlacementType());
            if (!adType.valid()) {
                LogUtil.e(TAG, "unknown ad type: " + plan.getPlacementType());
                continue;
            }
            String placementId = plan.getPlacementName();
            PlacementAdUnit placementAdUnit = getPlacementAdUnit(placementId);
            // Placements that are new in this config are ignored; updateConfig never adds
            // placements.
            if (placementAdUnit == null) {
                continue;
            }
            List<AdUnit> adUnits = new ArrayList<>();
            for (OptionAdUnit optionAdUnit : plan.getOptionAdUnits()) {
                String network = optionAdUnit.getRequestNetwork();
                Platform platform = Platform.fromStr(network);
                if (!platform.valid()) {
                    LogUtil.e(TAG, "unknown platform: " + optionAdUnit.getRequestNetwork());
                    continue;
                }
                if (AdapterRepository.get().getLoadAdapter(platform) == null) {
                    Log.e(TAG, "not support platform :" + platform + " please check config");
                    continue;
                }
                String adUnitId = optionAdUnit.getAdUnitId();
                AdUnit adUnit = mAdUnitMap.get(adUnitId);
                if (adUnit == null) {
                    AdType unitAdType;
                    if (TextUtils.isEmpty(optionAdUnit.getAdType()) || !AdType.fromStr(optionAdUnit.getAdType()).valid()) {
                        unitAdType = adType;
                    } else {
                        unitAdType = AdType.fromStr(optionAdUnit.getAdType());
                    }
                    List<RequestAttachNetworkInfo> requestAttachNetworkInfos = new ArrayList<>();
                    if(optionAdUnit.getAttachNetwork() != null) {
                        for (AttachNetwork attachNetwork : optionAdUnit.getAttachNetwork()) {
                            requestAttachNetworkInfos.add(RequestAttachNetworkInfo.toRequestAttachNetworkInfo(attachNetwork));
                        }
                    }
                    adUnit = new AdUnit();
                    adUnit.setPlacementId(placementId);
                    adUnit.setAdUnitId(adUnitId);
                    adUnit.setEcpm(optionAdUnit.getPrice());
                    adUnit.setPlatform(platform);
                    adUnit.setAdType(unitAdType);
                    adUnit.setGroupName(optionAdUnit.getGroupName());
                    adUnit.setPriority(optionAdUnit.getPriority());
                    adUnit.setIdType(optionAdUnit.getIdType());
                    adUnit.setRetryType(optionAdUnit.getRetryType());
                    adUnit.setAttachNetWorkConfigs(requestAttachNetworkInfos);
                    adUnit.setSegment(optionAdUnit.getSegment());
                    adUnit.setAllStrategy(mSecondAllStrategy);
                    adUnit.setStrategyId(strategyResult.getStrategyId());
                    adUnit.setPlanId(strategyResult.getPlanId());
                    mAdUnitMap.put(adUnitId, adUnit);
                } else {
                    adUnit.setAllStrategy(mSecondAllStrategy);
                    adUnit.setStrategyId(strategyResult.getStrategyId());
                    adUnit.setPlanId(strategyResult.getPlanId());
                }
                if (!adUnits.contains(adUnit)) {
                    adUnits.add(adUnit);
                }
            }
            // An empty result leaves the placement's second list as it was.
            if (adUnits.isEmpty()) {
                LogUtil.e(TAG, "adUnits is empty: " + placementId);
                continue;
            }
            placementAdUnit.setSecondAdUnits(adUnits);
        }
    }

    public NetworkConfig getNetworkConfig(String network) {
        return mNetworkConfigMap.get(network);
    }

    public PlacementAdUnit getPlacementAdUnit(String placementId) {
        return mPlacementAdUnitMap.get(placementId);
    }

    /**
     * Returns the map's live key view, so it reflects later placements rather than a snapshot.
     */
    public Set<String> getAllPlacementIds() {
        return mPlacementAdUnitMap.keySet();
    }
    
    public String getMediation(){
        return mMediation;
    }

    public String getAllStrategy() {
        return mAllStrategy;
    }

    public AdUnit getAdUnit(String adUnitId){
        return mAdUnitMap.get(adUnitId);
    }

    /**
     * Scans every unit and returns the app id of the first attach entry for the platform. With
     * several matches, the one picked depends on HashMap iteration order. Returns an empty string
     * when none match.
     */
    public String getAttachPlatformAppId(Platform platform) {
        for(String adUnitId : mAdUnitMap.keySet()) {
            AdUnit adUnit = mAdUnitMap.get(adUnitId);
            RequestAttachNetworkInfo requestAttachNetworkInfo = adUnit.getRequestAttachNetWorkInfo(platform);
            if(requestAttachNetworkInfo != null) {
                return requestAttachNetworkInfo.getAppId();
            }
        }
        return "";
    }

    public String getABTestTag() {
        if(TextUtils.isEmpty(mABTestTag)){
            return "";
        }
        return mABTestTag;
    }

    public boolean hasPlacementConfig(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        return mPlacementAdUnitMap.containsKey(placementId);
    }

    /**
     * Collects the ids of units on the given platform plus the pairs from their segments. A unit
     * without a segment adds an id but no pair. Example: three matching units, one with no
     * segment, give three ids and two pairs, so the lists are not index-aligned.
     */
    public Pair<List<String>, List<Pair<Integer, List<Integer>>>> getAllAdUnitIdsAndSegments(Platform platform) {
        List<String> result = new ArrayList<>();
        List<Pair<Integer, List<Integer>>> segmentResult = new ArrayList<>();
        for (String adUnitId : mAdUnitMap.keySet()) {
            AdUnit adUnit = mAdUnitMap.get(adUnitId);
            if (adUnit != null && adUnit.getPlatform() == platform) {
                result.add(adUnitId);
                Segment segment = adUnit.getSegment();
                if (segment == null) {
                    continue;
                }
                segmentResult.add(segment.toPair());
            }
        }
        return new Pair<>(result, segmentResult);
    }

    /**
     * Linear scan over placements; returns a new list, empty when none match.
     */
    public List<PlacementAdUnit> getPlacementAdUnitByType(AdType type){
        List<PlacementAdUnit> result = new ArrayList<>();
        for(PlacementAdUnit placementAdUnit : mPlacementAdUnitMap.values()){
            if (placementAdUnit.getAdType() == type){
                result.add(placementAdUnit);
            }
        }
        return result;
    }

    public void setLayoutResId(String placementId, int layoutResId){
        mLayoutResIdMap.put(placementId, layoutResId);
    }

    /**
     * Returns 0 when no layout was set for the placement.
     */
    public int getLayoutResId(String placementId){
        if(!mLayoutResIdMap.containsKey(placementId)){
            return 0;
        }else {
            return mLayoutResIdMap.get(placementId);
        }
    }

    public String getSecondAllStrategy() {
        return mSecondAllStrategy;
    }

    /**
     * Null when no view was stored or the map was never created.
     */
    public View getSplashView(String placementId) {
        if (mSplashViewMap != null && mSplashViewMap.containsKey(placementId)) {
            return mSplashViewMap.get(placementId);
        }
        return null;
    }

    /**
     * A later call for the same placement replaces the stored view.
     */
    public void setSplashView(String placementId, View splashView) {
        if (mSplashViewMap == null) {
            mSplashViewMap = new HashMap<>(2);
        }
        mSplashViewMap.put(placementId, splashView);
    }

    /**
     * Falls back to AdSize.getDefaultAdSize when nothing was stored.
     */
    public AdSize getSplashAdSize(String placementId) {
        if (mSplashAdSizeMap != null && mSplashAdSizeMap.containsKey(placementId)) {
            return mSplashAdSizeMap.get(placementId);
        }
        return AdSize.getDefaultAdSize();
    }

    public void setSplashAdSize(String placementId, AdSize adSize) {
        if (mSplashAdSizeMap == null) {
            mSplashAdSizeMap = new HashMap<>(2);
        }
        mSplashAdSizeMap.put(placementId, adSize);
    }

    /**
     * Falls back to BannerSize.getDefault when nothing was stored.
     */
    public BannerSize getBannerSize(String placementId) {
        if (mBannerSizeMap != null && mBannerSizeMap.containsKey(placementId)) {
            return mBannerSizeMap.get(placementId);
        }
        return BannerSize.getDefault();
    }

    public void setBannerSize(String placementId, BannerSize bannerSize) {
        if (mBannerSizeMap == null) {
            mBannerSizeMap = new HashMap<>(2);
        }
        mBannerSizeMap.put(placementId, bannerSize);
    }
}
