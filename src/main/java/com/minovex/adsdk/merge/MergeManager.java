/*
 * Decides which ad units of a placement may load or show, and swaps in an in-memory ad config
 * once, during a device's first session. init settles first-session state on the worker thread and
 * builds the local config processor. updateAdConfig then uses that processor on the same worker
 * queue, and applies the result on the UI thread. After that, reStartLoad reloads the placements
 * that markPlacementLoad recorded, so those calls share mHasLoadPlacementSet.
 */
package com.minovex.adsdk.merge;

import android.text.TextUtils;

import com.drarania.abcenter.AbCenterHelper;
import com.drarania.abcenter.bridge.AbUserTagData;
import com.drarania.abcenter.bridge.AbUserTagManager;
import com.minovex.adsdk.AdInitParameter;
import com.minovex.adsdk.MinovexMixer;
import com.minovex.adsdk.common.AdGaid;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.AppStatus;
import com.minovex.adsdk.common.SharedProxy;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.common.util.SessionUtil;
import com.minovex.adsdk.common.util.ThreadUtils;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.DataRepository;
import com.minovex.adsdk.core.PlacementAdUnit;
import com.minovex.adsdk.core.Stats;
import com.minovex.adsdk.core.config.model.AdConfigResult;
import com.minovex.adsdk.core.config.processor.LocalConfigProcessor;
import com.minovex.adsdk.repository.AdapterRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 合量管理，包括解析默认配置、内存配置，合量时策略选择
 */
public class MergeManager {
    private static final String TAG = "ADSDK_MergeManager";
    /**
     * Assigned by init on the worker thread. updateAdConfig only reaches it when SessionUtil
     * reports a first session, and in this class only init sets that, after assigning this field.
     */
    private LocalConfigProcessor mLocalConfigProcessor;
    /**
     * Written as "1" by the first session that finds no local config file; any non-empty value
     * later means a session has already run.
     */
    public static final String SP_KEY_IS_FIRST_SESSION = "sp_key_is_first_session";
    public static final String TASK_KEY_SDK_INIT = "task_key_sdk_init";
    /**
     * Placement ids from markPlacementLoad, created lazily on the first mark; being a HashSet,
     * repeated ids collapse to one entry.
     */
    private Set<String> mHasLoadPlacementSet;
    /**
     * One-shot flag set before the config is fetched, so a fetch that throws is not retried in
     * this process.
     */
    private volatile boolean hasSwitchConfig;

    /**
     * The holder builds INSTANCE when get() first touches this class, and JVM class initialization
     * makes that happen once.
     */
    private static class SingletonHolder {
        private static final MergeManager INSTANCE = new MergeManager();
    }

    public static MergeManager get() {
        return SingletonHolder.INSTANCE;
    }

    private MergeManager() {

    }

    private boolean canLoad(AdUnit adUnit) {
        return AdapterRepository.get().getLoadAdapter(adUnit.getPlatform()).canLoad(adUnit.getAdUnitId());
    }

    /**
     * Appends the loadable units of adUnits to list, keeping their order and skipping units
     * already present by equals; null or empty input leaves list unchanged.
     */
    private void dealCanLoadAdUnit(List<AdUnit> list, List<AdUnit> adUnits, AdType adType) {
        if (adUnits == null || adUnits.isEmpty()) {
            return;
        }
        // A banner takes only the top unit of each list, so at most two units come back. A unit
        // that a later config kept is in both lists and comes back once.
        if (adType == AdType.BANNER) {
            //缓存只缓存最佳
            AdUnit adUnit = adUnits.get(0);
            if (canLoad(adUnit) && !list.contains(adUnit)) {
                list.add(adUnit);
            }
            return;
        }
        for (AdUnit adUnit : adUnits) {
            if (canLoad(adUnit) && !list.contains(adUnit)) {
                list.add(adUnit);
            }
        }
    }

    /**
     * Primary units come first, then second-tier units not already added, so callers see primary
     * order ahead of fallback order.
     */
    public List<AdUnit> getCanLoadAdUnits(PlacementAdUnit placementAdUnit) {
        List<AdUnit> list = new ArrayList<>();
        dealCanLoadAdUnit(list, placementAdUnit.getAdUnits(), placementAdUnit.getAdType());
        dealCanLoadAdUnit(list, placementAdUnit.getSecondAdUnits(), placementAdUnit.getAdType());
        return list;
    }

    /**
     * Returns the first unit, in list order, whose adapter reports it valid, or null when none is.
     */
    private AdUnit getValidShowAdUnit(List<AdUnit> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (AdUnit adUnit : list) {
            if (AdapterRepository.get().getLoadAdapter(adUnit.getPlatform()).isValid(adUnit.getAdUnitId())) {
                return adUnit;
            }
        }
        return null;
    }

    /**
     * Takes the first valid unit of each tier and keeps the higher eCPM. A tie goes to the second
     * tier because the comparison is strict: 1.5 against 1.5 returns second.
     */
    public AdUnit getValidShowAdUnit(PlacementAdUnit placementAdUnit) {
        if (placementAdUnit == null) {
            return null;
        }
        AdUnit first = getValidShowAdUnit(placementAdUnit.getAdUnits());
        AdUnit second = getValidShowAdUnit(placementAdUnit.getSecondAdUnits());
        if (second == null) {
            return first;
        }

        if (first == null) {
            return second;
        }
        return first.getEcpm() > second.getEcpm() ? first : second;
    }

    /**
     * Without switch config the session is forced to count as not first, which turns
     * updateAdConfig into a no-op.
     */
    public void init(AdInitParameter parameter) {
        if (! parameter.isSwitchConfig()) {
            SessionUtil.setNotFirstSession(true);
            LogUtil.i(TAG, "not support switch config, mark notFirstSession=true, just return");
            return;
        }

        ThreadUtils.runOnSingleThread(() -> {
            try {
                mLocalConfigProcessor = new LocalConfigProcessor(parameter, new AbCenterHelper(parameter.getContext(), AbCenterHelper.From.AD_SDK).setShowLog(true));
                // An existing local config file means an earlier session already ran.
                if (mLocalConfigProcessor.getLocalFile().exists()) {
                    SessionUtil.setNotFirstSession(true);
                } else {
                    SharedProxy adSdkSharedProxy = SharedProxy.getAdSdkSharedProxy(parameter.getContext());
                    String firstSessionMark = adSdkSharedProxy.getString(SP_KEY_IS_FIRST_SESSION, "");
                    // An empty mark means this is the first session; writing the mark sends the
                    // next launch without a local file to the else branch.
                    if (TextUtils.isEmpty(firstSessionMark)) {
                        SessionUtil.setNotFirstSession(false);
                        adSdkSharedProxy.setString(SP_KEY_IS_FIRST_SESSION, "1");
                    } else {
                        SessionUtil.setNotFirstSession(true);
                    }
                }
            } catch (Throwable t) {
                // Any failure falls back to not-first-session, which also keeps updateAdConfig
                // from using a processor that may never have been built.
                SessionUtil.setNotFirstSession(true);
            }

            if (LogUtil.isShowLog()) {
                LogUtil.i(TAG, "init isNotFirstSession: " + SessionUtil.isNotFirstSession());
            }

        });

    }

    /**
     * Only ids recorded here are reconsidered by reStartLoad after a config switch.
     */
    public void markPlacementLoad(String placementId) {
        if (mHasLoadPlacementSet == null) {
            mHasLoadPlacementSet = new HashSet<>();
        }
        mHasLoadPlacementSet.add(placementId);
    }


    /**
     * 参数为空，或二级合量有效且策略与当前配置一致时，会拦截
     */
    public boolean needStopLoad(PlacementAdUnit placementAdUnit, AdUnit adUnit) {
        // Missing arguments block the load outright.
        if (placementAdUnit == null || adUnit == null) {
            return true;
        }
        // Blocks when the second tier is usable and the unit carries the same strategy string as
        // the current repository config; TextUtils.equals also treats two nulls as equal.
        return placementAdUnit.isSecondAdUnitsValid() &&
                TextUtils.equals(DataRepository.get().getAllStrategy(), adUnit.getAllStrategy());
    }

    /**
     * Reloads only marked placements whose second-tier units are valid under the updated config;
     * other placements are left alone.
     */
    public void reStartLoad() {
        if (mHasLoadPlacementSet==null || mHasLoadPlacementSet.isEmpty()){
            return;
        }
        for (String placementId : mHasLoadPlacementSet) {
            PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
            if (placementAdUnit != null && placementAdUnit.isSecondAdUnitsValid()) {
                MinovexMixer.get().realLoad(placementId);
            }
        }

    }

    /**
     * 获取内存配置，如果命中切量策略则使用内存配置
     */
    public void updateAdConfig() {
        // Tag data and the GAID are gathered on the calling thread before the work is queued.
        AbUserTagData abUserTagData = AbUserTagManager.get().generateAbUserTagData();
        abUserTagData.setGaid(AdGaid.getInstance().getGaid(AppStatus.getInstance().getApplication()));
        ThreadUtils.runOnSingleThread(() -> {
            try {
                // Only a first session takes the in-memory config; later sessions keep their
                // existing one.
                if (SessionUtil.isNotFirstSession()) {
                    if (LogUtil.isShowLog()) {
                        LogUtil.i(TAG, "isNotFirstSession，not updateMemoryConfig, just return");
                    }
                    return;
                }

                if (hasSwitchConfig) {
                    LogUtil.i(TAG, "has updateMemoryConfig, just return");
                    return;
                }

                hasSwitchConfig = true;

                AdConfigResult adConfigResult = mLocalConfigProcessor.getAdConfigResult(abUserTagData);
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "get newAdConfig success, strategy_id_list：" + adConfigResult.getAllStrategy());
                }
                // The repository is updated first, so the A/B tag, stats and reStartLoad calls
                // that follow read the new config.
                ThreadUtils.runOnUiThread(() -> {
                    try {
                        DataRepository.get().updateConfig(adConfigResult);
                        MinovexMixer.get().setABTestTag();
                        Stats.statsCoreUpdate();
                        reStartLoad();
                        LogUtil.i(TAG, "update newAdConfig success");
                    } catch (Throwable t) {
                        LogUtil.i(TAG, "update newAdConfig failed: " + t.getMessage());
                    }
                });
            } catch (Throwable t) {
            }
        });

    }
}
