/*
 * Holds one named group of ad units for a placement, sorted once at construction by descending
 * priority, and picks the unit to try after a given one. The list passed in is sorted in place and
 * kept, so the caller's list is reordered too.
 */
package com.minovex.adsdk.core;

import android.text.TextUtils;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.util.LogUtil;

import java.util.Collections;
import java.util.List;

public class AdGroup {

    private final static String TAG = "AdGroup";

    public List<AdUnit> getAdUnits() {
        return mAdUnits;
    }

    private String mGroupName;

    private String mPlacementId;

    private List<AdUnit> mAdUnits;

    public AdGroup(String groupName, String placementId, List<AdUnit> adUnits) {
        mGroupName = groupName;
        mPlacementId = placementId;
        mAdUnits = adUnits;
        // 按照优先级排序
        Collections.sort(mAdUnits, (o1, o2) -> {
            double gap = o1.getPriority() - o2.getPriority();
            if (gap > 0) {
                return -1;
            }
            if (gap < 0) {
                return 1;
            }
            return 0;
        });
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "AdGroup construction AdUnit sort :");
            for (AdUnit adUnit : mAdUnits) {
                LogUtil.i(TAG, "adUnit  :" + adUnit.getPlatform() + "  :  " + adUnit.getAdUnitId() + " priority :" + adUnit.getPriority());
            }
        }
    }

    /**
     * Returns the unit after cacheAdUnitId, or the first unit when the id is empty; null when the
     * id is unknown, not in this group or last. If that candidate's adapter failed to init, it
     * steps over that one unit, then returns the next one only if its adapter can load it. With A,
     * B, C, cache A and B in init error, the result is C.
     */
    public AdUnit reverseFindNextOne(String cacheAdUnitId) {
        int index = 0;
        if (!TextUtils.isEmpty(cacheAdUnitId)) {
            AdUnit cacheAdUnit = DataRepository.get().getAdUnit(cacheAdUnitId);
            if (cacheAdUnit == null) {
                return null;
            }
            index = mAdUnits.indexOf(cacheAdUnit);
            if (index < 0) {
                return null;
            }
            index +=1;
        }
        if (index >= mAdUnits.size()) {
            return null;
        }
        AdUnit nextOne = mAdUnits.get(index);
        Adapter nextOneAdapter = DataRepository.get().getLoadAdapter(nextOne.getPlatform());
        if (DataRepository.get().isAdapterInitError(nextOneAdapter)) {
            index += 1;
        }
        if (index >= mAdUnits.size()) {
            return null;
        }
        AdUnit real = mAdUnits.get(index);
        Adapter adapter = DataRepository.get().getLoadAdapter(real.getPlatform());
        if (!adapter.canLoad(real.getAdUnitId())) {
            return null;
        }
        return real;
    }

}
