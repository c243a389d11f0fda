/*
 * Decides whether a placement should load more ads, and when a cached result makes a load
 * unnecessary. Scheduling of units is delegated to PlacementAdUnit. Load durations are timed
 * through a static map shared by every instance. Autoload needs a network connection and no usable
 * cache. For non-banner placements, a planned load is skipped once its group has filled and its
 * eCPM does not beat the cached unit.
 */
package com.minovex.adsdk.core.condition;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.AppStatus;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.PlacementAdUnit;
import com.minovex.adsdk.utils.BiddingUtils;
import com.minovex.adsdk.utils.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoadCondition extends BaseAdCondition {

    private static final String TAG = "ADSDK.AdLoadCondition";
    /**
     * The map is static and keyed only by ad unit id. Timings are therefore shared across
     * placements, and a later loadStartTime overwrites the earlier start.
     */
    private static final Map<String, Long> mLoadTimeMap = new HashMap<>();

    public AdLoadCondition(PlacementAdUnit placementAdUnit) {
        super(placementAdUnit);
    }


    public List<AdUnit> scheduleAdUnits() {
        return getPlacementAdUnit().scheduleAdUnits();
    }

    public List<AdUnit> scheduleAdUnits(String failedAdUnitId) {
        return getPlacementAdUnit().scheduleAdUnits(failedAdUnitId);
    }


    public long getLoadDuration(String adUnitId) {
        if (mLoadTimeMap.containsKey(adUnitId)) {
            return System.currentTimeMillis() - mLoadTimeMap.get(adUnitId);
        } else {
            // An id that was never started reports zero instead of failing.
            return 0;
        }
    }

    public void loadStartTime(AdUnit adUnit) {
        String adUnitId = adUnit.getAdUnitId();
        mLoadTimeMap.put(adUnitId, System.currentTimeMillis());
    }


    public boolean isCanAutoload() {
        List<AdUnit> adUnits = getPlacementAdUnit().getAdUnits();
        boolean isValidNet = NetworkUtil.isNetWorkConnected(AppStatus.getInstance().getApplication());
        if (getPlacementAdUnit().getAdType() == AdType.BANNER) {
            /** banner 只要有一个符合条件就不需要加载 **/
            for (AdUnit adUnit : adUnits) {
                Adapter adapter = getLoadAdapter(adUnit);
                // Bidding units are skipped, so a cached bidding banner never blocks a load.
                if (BiddingUtils.isBiddingNetwork(adUnit)) {
                    continue;
                }
                boolean isValid = adapter.isValidInCache(adUnit.getAdUnitId());
                if (isValid) {
                    return false;
                }
            }
            // With no usable cached banner, the network state alone decides.
            return isValidNet;
        } else {
            // This needs at least one unit and treats index 0 as the highest-priced one.
            AdUnit highestPriceAdUnit = adUnits.get(0);
            Adapter adapter = getLoadAdapter(highestPriceAdUnit);
            boolean isValid = adapter.isValidInCache(highestPriceAdUnit.getAdUnitId());
            // 只使用价格最高的结果，判断广告缓存是否有效
            boolean result = !isValid && isValidNet;
            if (LogUtil.isShowLog()) {
                LogUtil.i(TAG, "checkAutoLoad for abTest  canLoad: " + result + (result ? "，highestPriceAdUnit is not valid" : "highestPriceAdUnit is valid，adUnitId：" + highestPriceAdUnit.getAdUnitId() + " price：" + highestPriceAdUnit.getEcpm()));
            }
            return result;
        }
    }


    public boolean needFilter(AdUnit validInCacheAdUnit, AdUnit willLoadAdUnit) {
        // Banner placements are never filtered. Other placements are filtered only after their
        // group has filled once and the candidate is not priced above the cached unit.
        return getPlacementAdUnit().getAdType() != AdType.BANNER && getPlacementAdUnit().isGroupOnceFilled(willLoadAdUnit)
                && isLowerPriceAdUnit(validInCacheAdUnit, willLoadAdUnit);
    }

    public void markGroupOnceFilled(AdUnit adUnit) {
        getPlacementAdUnit().markGroupOnceFilled(adUnit);
    }

    /**
     * @param cacheAdUnit 当前广告单元已经缓存在缓存池中的广告的Group
     * @param adUnit      将要请求的AdUnit是否需要加载
     * @return true 表示 adUnit 的价格不高于 cacheAdUnit，无需加载
     */
    public boolean isLowerPriceAdUnit(AdUnit cacheAdUnit, AdUnit adUnit) {
        boolean filter = false;
        // With no cached unit there is nothing to compare against, so the load goes ahead.
        if (cacheAdUnit == null) {
            if (LogUtil.isShowLog()) {
                LogUtil.i(TAG, "check isLowerPriceAdUnit validInCacheAdUnit adUnit is null，need load：" + adUnit.getAdUnitId()
                        + "  Price :" + adUnit.getEcpm());
            }
            return false;
        } else if (BiddingUtils.isNeedReLoadNetwork(adUnit)) {
            if (LogUtil.isShowLog()) {
                LogUtil.i(TAG, "check isLowerPriceAdUnit willLoadAdUnit isBidding need load: " + adUnit.getAdUnitId()
                        + "  lastPrice :" + adUnit.getEcpm());
            }
            return false;
        }

        double cachePrice = cacheAdUnit.getEcpm();
        double currentPrice = adUnit.getEcpm();
        // A tie counts as lower. A cache at 2.0 and a candidate at 2.0 give true, so the candidate
        // is skipped, while a candidate at 2.5 gives false.
        filter = currentPrice <= cachePrice;
        if (!filter && LogUtil.isShowLog()) {
            LogUtil.i(TAG, "check isLowerPriceAdUnit willLoadAdUnit price isHigher need load: " + adUnit.getAdUnitId()
                    + "  Price :" + adUnit.getEcpm() + " , getValidCacheAdUnit adUnitId : "
                    + cacheAdUnit.getAdUnitId() + "  price :" + cacheAdUnit.getEcpm());
        }
        return filter;
    }
}
