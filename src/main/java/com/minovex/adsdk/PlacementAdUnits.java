/*
 * Holds every ad unit configured for one placement, splits them into load groups, and drives
 * loading, readiness checks, showing and event reporting for that placement. The constructor
 * indexes units by j() in adUnitMap, keeps adUnits in descending k() order, and builds adGroups
 * per custom group name, per platform, or as one serial group. innerLoad either starts the group
 * manager for priority-ordered loading or starts every group at once. Group results come back
 * through onSuccess and onError, which call checkFinish to fire onADLoaded at most once per
 * load(). show picks the first valid unit in adUnits order, and a close destroys bidder ads and
 * then starts a new load().
 */
package com.minovex.adsdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.IBidderLoadListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 *  Placement  相关的 所有 AdUnit.   each placementid has a PlacementAdUnits object.
 */
public class PlacementAdUnits extends Adapter.IAdShowListener implements StatisticManager.IStatisticLoadListener,Adapter.IAdLoadListener,IBidderLoadListener {

    private static String TAG = "ADSDK_" + PlacementAdUnits.class.getSimpleName();

    protected String placementId = "";
    /**
     * The constructor sets this to the number of units. innerLoad with needReport only checks this
     * many entries from the front of adUnits for a ready unit before it decides whether a real
     * load is needed.
     */
    protected int loadUntilTopN;
    /**
     * Keyed by j(). If two units share an id, the later one replaces the earlier here, but both
     * stay in adUnits.
     */
    protected Map<String ,f> adUnitMap ;
    protected List<d_2> adGroups ;
    protected IADListener placementListener;
    /**
     * The constructor keeps this list in descending k() order through addAdUnitWithPriority.
     * bidderLoadSuccess later re-sorts it by descending u().
     */
    protected List<f> adUnits ;//单层 list . 针对同一个 栈的 所有 adunit(包括bidding ) 根据 pering 优先级来排序 .
    protected boolean mParallel ;//pering bidding 是否并行拉取
    protected AdType adType;
    protected boolean mCustomGroup;//是否用户自定义 adunit 分组
    protected int mGroupWaitSeconds; //自定义分组 的 wait_seconds

    /**
     * Fixed once in the constructor, by comparing a random number with the sample size. It is
     * passed along with the readiness, reward and fill-error reports.
     */
    protected boolean mSampleChoosed; //随机选中 抽样.

    protected boolean mFeedNativeProloadMark;//广告位级别  标记
    protected o mFeedNativeSlot;//for FeedNative
    protected FeedNative.FeedAdListener mFeedAdListener; //for FeedNative .

    /**
     * Reset by load() and set by checkFinish just before onADLoaded is sent. This stops a second
     * ready unit from producing another onADLoaded for the same load() call.
     */
    protected boolean onAdLoadedReturned = false;
    /**
     * Created lazily and only once by initGroupManager. It is used only when serialPriorityGroup()
     * returns true.
     */
    w placementGroupManager;

    /**
     * Picks the subclass by ad type, and every other type gets this base class. The constructor's
     * IllegalArgumentException for null or empty units passes straight through to the caller.
     */
    public static PlacementAdUnits create(AdConfig.PlacementInfo placementInfo, List<f> units) {
        AdType type = AdType.fromStr(placementInfo.adType);
        if (type == AdType.BANNER) {
            return new s(placementInfo, units);
        }
        if (type == AdType.NATIVE) {
            return new t(placementInfo, units);
        }
        if (type == AdType.SPLASH) {
            return new v(placementInfo, units);
        }
        if (type == AdType.OFFERWALL) {
            return new u(placementInfo, units);
        }
        return new PlacementAdUnits(placementInfo, units);
    }

    /**
     * Returns true only when custom grouping is on and no group has d() or e() true. For example,
     * with two custom groups where one has e() true, the result is false and innerLoad falls back
     * to loadAllGroups.
     */
    private boolean serialPriorityGroup() {//判断 是 串行 ,还是 1 2 3 ,按优先级顺序 拉取组.
        boolean result = false;
        boolean notFillAll = true;
        boolean notRequestingAll = true;
        int gsize = adGroups.size();
        for (int i=0; i< gsize ; ++i) {
            if (adGroups.get(i).d()) {
                notFillAll = false;
                LogUtil.i(TAG," group fill_state "    + "  group_name = " + adGroups.get(i).f());
                break;
            }
        }

        gsize = adGroups.size();
        for (int i=0; i< gsize ; ++i) {
            if (adGroups.get(i).e()) {
                notRequestingAll = false;
                LogUtil.i(TAG," group is_requesting_state "   + "  group_name = " + adGroups.get(i).f());
                break;
            }
        }

        //自定义分组，且没有组已填充、也没有组在请求中时，按优先级拉取分组.
        if (mCustomGroup && notFillAll && notRequestingAll)  result = true;
        return result;
    }

    /**
     * The wait seconds, groups and listeners must all be set before innerLoad calls
     * placementGroupManager.a() to start it. Because the null check builds the manager only once,
     * later calls keep the settings from the first call.
     */
    private void initGroupManager() {
        if (placementGroupManager == null) {
            placementGroupManager= new w();
            placementGroupManager.a(mGroupWaitSeconds);
            placementGroupManager.a(adGroups);
            placementGroupManager.a((Adapter.IAdLoadListener)this);
            placementGroupManager.a((StatisticManager.IStatisticLoadListener)this);
            placementGroupManager.a(feedNativePlacement());
        }
    }

    /**
     * Starts every group at the same time, with no priority wait. Each group gets this object as
     * listener and statistics sink, plus the current activity from AdHelper.
     */
    private void loadAllGroups() {
        for (d_2 group : adGroups) {
            group.a(this);
            group.a(AdHelper.getInstance().getActivity(),this,this,feedNativePlacement());
        }
    }

    /**
     * Custom grouping takes precedence over the parallel flag, and serial grouping is the
     * fallback. Each grouping helper fills adUnitMap and adUnits as it goes, so those two fields
     * must exist before the branch runs.
     */
    public  PlacementAdUnits(AdConfig.PlacementInfo placementInfo, List<f> units) {

        if (units == null || units.isEmpty() ) {
            throw new IllegalArgumentException("units should not be empty");
        }

        placementId = placementInfo.placementId;
        adType = AdType.fromStr(placementInfo.adType);
        mParallel = placementInfo.parallel;
        mCustomGroup = placementInfo.customGroup;
        mGroupWaitSeconds = placementInfo.group_wait_seconds;
        mSampleChoosed = AdHelper.getInstance().getRandomNumberForSample() <= AdHelper.getInstance().getSampleSize() ;

        adUnits = new ArrayList<>();
        adUnitMap = new HashMap<>();
        if (adGroups == null) adGroups =  new ArrayList<>();
        if (mCustomGroup) {
            customParallelGroup(units);
        } else {

            if (mParallel) {
                platformParallelGroup(units);
            } else {
                serialGroup(units);
            }
        }

        loadUntilTopN = units.size();
    }


    private boolean facebookBidding(f adUnit) {
        return ((adUnit.d() && adUnit.l() == Platform.FACEBOOK));
    }

    /**
     * Makes one group per l() platform, named with its getName(). Units inside a group keep their
     * input order, not priority order. Groups are added in HashMap key order, so the order of
     * adGroups here is not fixed.
     */
    private void platformParallelGroup(List<f> units) {
        Map<Platform, List<f>> platformMap = new HashMap<>();
        for (f adUnit : units) {
            adUnitMap.put(adUnit.j(),adUnit);
        addAdUnitWithPriority(adUnit);
        // 按照平台 分组  . 平台相同的adunit  在 同一个组
            List<f> categoryUnits = platformMap.get(adUnit.l());
            if (categoryUnits == null) {
                categoryUnits = new ArrayList<>();
                categoryUnits.add(adUnit);
                platformMap.put(adUnit.l(),categoryUnits);
            } else {
                categoryUnits.add(adUnit);
            }
        }

        //按照不同 平台 生成diff group
        Iterator<Platform> iterator = platformMap.keySet().iterator();
        while (iterator.hasNext()) {
            Platform key = iterator.next();
            d_2 group = new d_2(key.getName(), platformMap.get(key));
            group.a(placementId);
            adGroups.add(group);
        }
    }

    /**
     * Makes one group per q() name. Each group is also given the w() value of its first unit.
     * Every map entry is created holding one unit, so the lists are never empty.
     */
    private void customParallelGroup(List<f> units) {
        Map<String, List<f>> map = new HashMap<>();
        for (f adUnit : units){
        String customGroupName = adUnit.q();
            adUnitMap.put(adUnit.j(),adUnit);
            addAdUnitWithPriority(adUnit);
            List<f> groupUnit = map.get(customGroupName);
            if (groupUnit == null) {
                groupUnit =new ArrayList<>();
                groupUnit.add(adUnit);
                map.put(customGroupName,groupUnit);
            } else {
                groupUnit.add(adUnit);
            }
        }

        Iterator<String> iterator = map.keySet().iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            List<f> list = map.get(key);
            if (list == null || list.size() == 0) {
                break;  //不应该发生！
            }
            d_2 group = new d_2(key,list);
            group.a(placementId);
            group.a(list.get(0).w());
            adGroups.add(group);
        }
    }


    /**
     * Builds a single group from adUnits after all units are inserted, so the group receives the
     * priority-sorted list.
     */
    private void serialGroup(List<f> units) {
        for (f adUnit : units) {
        adUnitMap.put(adUnit.j(),adUnit);
            addAdUnitWithPriority(adUnit);
        }
        d_2 group = new d_2("ADSDK_serial_group",adUnits);
        group.a(placementId);
        adGroups.add(group);
    }

    /**
     * Insertion sort by descending k(). A unit goes before the first entry with a smaller k(), so
     * ties land after the existing equal entries. For example, with existing order 5,3: inserting
     * 4 gives 5,4,3, and inserting 3 gives 5,3,3.
     */
    private void addAdUnitWithPriority(f adUnit) {
        if(adUnit == null){
            LogUtil.e(TAG,"adUnit null !!!");
            return;
        }
        for (int i =0 ; i<adUnits.size(); ++i) {
            if (adUnit.k() > adUnits.get(i).k()) {
                adUnits.add(i, adUnit);
                return;
            }
        }
        adUnits.add(adUnit);
    }

    /**
     * Returns the first unit in adUnits order whose b() is true and whose platform
     * AdDisableManager allows for s() and the given position. It returns null when no unit
     * qualifies. The chosen unit gets e(size - i), so with four units and a pick at index 1 the
     * value is 3. Non-banner placements also send a readiness report with the status buckets when
     * needReport is set.
     */
    protected f isValid(boolean needReport,String position) {
        if (adUnits == null || adUnits.isEmpty()) {
            LogUtil.e(TAG,"adUnits null or empty in PlacementAdUnits");
            return null;
        }
        f adUnit = null;
        int size  = adUnits.size();
        int i = 0;
        for (;i < size ; i++) {
            f currentUnit = adUnits.get(i);
            // d(size) is called on every unit visited, including skipped ones, up to and including
            // the chosen one.
            currentUnit.d(size);
            if (!currentUnit.b()) {
                continue;
            }

            if (!AdDisableManager.getInstance().isValidPlatform(currentUnit.s(),position,currentUnit.l())) {
                continue;
            }

            currentUnit.e(size - i);
            adUnit = currentUnit;
            break;
        }

        if (AdType.BANNER != adType && needReport) {
            //few of adunit status report.
            Bundle bundle= new Bundle();
            allAdsStatusToBundle(bundle);
            AdsdkEvent.getInstance().adsdk_is_ready(placementId,needReport,position,adUnit,bundle,mSampleChoosed);
        }
        return adUnit;
    }


    //load
    public void innerLoad(boolean needReport) {

        if (needReport) {
            int goodTopNUnits = 0;
            for (int i = 0; i < adUnits.size(); i++) {
                // Stops checking once the position (i+1) goes past loadUntilTopN. A value of 0
                // therefore always leads to a real load.
                if (loadUntilTopN < (i+1)) {
                    LogUtil.i(TAG,String.format(Locale.US,"%s: need auto load (loadUntilTopN=%d)",placementId,loadUntilTopN));
                    break;
                }
                f adUnit = adUnits.get(i);
                if (feedNativePlacement() && validFeedNativeAdunitId(adUnit.j())) {
                    LogUtil.i(TAG,"feed native valid , not need to load ,adunitid = " + adUnit.j());
                    return;
                }

                boolean isLearningsAdunit = adUnit.l() == Platform.LEARNINGS;

                if (isLearningsAdunit) {
                    LogUtil.i("Autoload：","current adUnit is from learnings，adUnitId is "+adUnit.j()+ " ad valid status is "+adUnit.b());
                }

                if (adUnit.b() && (!isLearningsAdunit) ) {
                    LogUtil.i("Autoload：","current valid adUnit is not from learnings，do not real load，platform is "+ adUnit.l().getName()+" and adUnitId is "+adUnit.j());
                    // goodTopNUnits is only used in the log line below.
                    goodTopNUnits = i+1;
                    LogUtil.i(TAG,String.format(Locale.US,"%s: adUnit valid at %d (loadUntilTopN=%d)",placementId,goodTopNUnits,loadUntilTopN));
                    return;
                }
            }
        }

        if (needReport) {LogUtil.i("Autoload：","real load");}

        // 按优先级组加载
        if ( serialPriorityGroup()) {
            initGroupManager();
            placementGroupManager.a();
        } else { // 直接加载所有组.
            loadAllGroups();
        }
    }

    /**
     * With no groups, the error goes to both the placement listener and the feed listener, and
     * nothing loads. Otherwise the once-per-load onADLoaded guard is reset, loading starts without
     * the ready-unit check, and the delayFeedAdLoadCallback hook runs.
     */
    public void load() {
        if (adGroups == null || adGroups.isEmpty()) {
            LogUtil.e(TAG, "try to load empty adGroups");

            if (placementListener !=null) {
                placementListener.onError("", AdError.EmptyAdgoups);
            }
            if (mFeedAdListener!=null) {
                mFeedAdListener.onError(-5,"placement empty adgroups...");
            }
            return;
        }
        onAdLoadedReturned = false;
        innerLoad(false);
        delayFeedAdLoadCallback();
    }

    /**
     * Both hooks do nothing in this class.
     */
    void delayFeedAdLoadCallback() {}

    void feedAdLoadCallback() {}

    /**
     * Returns null in this class. The value is handed to each unit's a() call in showLogic.
     */
    protected ViewGroup getParent() {  return null ; }   //Banner 需要的 parent.

    /**
     * Uses the same selection rules as isValid, but looks up each unit's position from the show
     * position map by s(). If no unit qualifies, it sends NoValidAdunit (except for splash),
     * starts innerLoad(false) to refill, and returns null. When a unit is found, its info is
     * returned even if showLogic then skips the show because of the interval check.
     */
    protected AdUnitInfo innerShow() {
        int size = adUnits.size();
        for (int i = 0; i < size; i++) {

            f adUnit = adUnits.get(i);
            String position  = AdHelper.getInstance().getShowPositionMap().get(adUnit.s());

            adUnit.d(size);
            if (!adUnit.b()) {
                continue;
            }

            if (!AdDisableManager.getInstance().isValidPlatform(adUnit.s(),position,adUnit.l())) {
                continue;
            }

            adUnit.e(size - i);
            AdUnitInfo adUnitInfo = AdUnitInfo.generateAdUnitInfo(adUnit);
            showLogic(adUnit);
            return adUnitInfo;
        }
        LogUtil.e(TAG,"no valid ad to show");
        if (placementListener != null && getAdType() != AdType.SPLASH) {
        placementListener.onError("",AdError.NoValidAdunit);
    }
        innerLoad(false);
        return null;
    }

     /**
      * -1 means no show has happened yet. It is updated after each show call that actually goes
      * through.
      */
     long beforeShowTimeMills = -1L;

    /**
     * Skips the show when the previous one was strictly earlier and within the configured
     * interval. For example, with an interval of 1000 ms and a previous show at 10000, a call at
     * 10500 is skipped and a call at 11001 goes through. A difference of zero or less does not
     * throttle. Exceptions from willShow are only logged, so the unit is still shown after a
     * failing hook.
     */
    void showLogic(f adUnit) {

            long curTimeMills = System.currentTimeMillis() ;
            if (beforeShowTimeMills != -1L && (curTimeMills-beforeShowTimeMills > 0L ) && (curTimeMills-beforeShowTimeMills <= AdHelper.getInstance().getmShowMilliSeconds())) {
                LogUtil.i(TAG," last show()  interval low " + AdHelper.getInstance().getmShowMilliSeconds() + " ms  ，  return  back ");
                return;
            }
            adUnit.b(AdHelper.getInstance().getShowPositionMap().get(adUnit.s()));
        try {

            willShow(adUnit);
        } catch (Throwable t) {
            LogUtil.e(TAG, "onShowError", t);
        }
            adUnit.a(getParent(), this);
            beforeShowTimeMills = System.currentTimeMillis();

            onADShow_callback(adUnit);
            showStatistic(adUnit);
    }
    protected void onADShow_callback(f adUnit) {}
    /**
     * Counts the show in f_3 on the unit that adUnitMap holds for this id. With duplicate ids,
     * that is the last unit registered.
     */
    protected void showStatistic(f adUnit) {
        f adUnit_used = getAdUnitById(adUnit.j());
        if (adUnit_used != null) {
            adUnit_used.f_3 += 1;
        }
    }
    protected void willShow(f adUnit) { }


    boolean emptyAdUnits(){
        if (adUnits == null || adUnits.isEmpty()) {
            LogUtil.e(TAG, "try to show empty adGroups");
            if (placementListener !=null) {
                placementListener.onError("", AdError.EmptyAdgoups);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null when there are no units or none is valid.
     */
    public AdUnitInfo show(ViewGroup parent) {
        if (emptyAdUnits()) return null;
        return innerShow();
    }

    //收集各个 group 中 adunit 的错误状态，用于状态上报.
    private Map<String,AdError> getAdErrorMap() {
        Map<String,AdError> errorMap = new HashMap<>();
        if (adGroups == null) {  return errorMap; }

        for (d_2 group : adGroups) {
            Map<String,AdError> map = group.a();
            if (map != null) {
                errorMap.putAll(map);
            }
        }

        return errorMap;
    }

    /**
     * Sorts each unit into one of five buckets. Fill means b() is true; not-start means no error
     * entry; no-fill, requesting and error follow the stored AdError. Each bucket is a comma list
     * of k() values in adUnits order, and an empty bucket becomes "void". For example, a ready
     * unit with k 9, a NoFill unit with k 7 and an untouched unit with k 5 give fill "9", no_fill
     * "7", not_start "5", and "void" for the other two.
     */
    private void allAdsStatusToBundle(Bundle bundle) {
        if (adUnitMap == null) { return; }

        Map<String,AdError> errorMap = getAdErrorMap();
        StringBuilder fill_sb = new StringBuilder();
        StringBuilder no_fill_sb = new StringBuilder();
        StringBuilder not_start_sb = new StringBuilder();
        StringBuilder requesting_sb = new StringBuilder();
        StringBuilder error_sb = new StringBuilder();
        for (f adUnit : adUnits) {
            if (adUnit == null) continue;
            if (adUnit.b()) {//缓存中有数据. (加载成功了，等于就是 状态-->填充完成)
                appendAdsStatusWithPriority(fill_sb, adUnit);

            } else if (!errorMap.containsKey(adUnit.j())) {//  真实请求时候 ，还没请求到当前 adunit
                appendAdsStatusWithPriority(not_start_sb, adUnit);

            }else {//填充错误
            AdError error = errorMap.get(adUnit.j());
                if (error == AdError.NoFill) {  //无填充
                    appendAdsStatusWithPriority(no_fill_sb, adUnit);
                } else if(error == AdError.AdIsLoading) {//正在 请求中
                    appendAdsStatusWithPriority(requesting_sb, adUnit);
                }  else { //其他 错误.
                    appendAdsStatusWithPriority(error_sb,adUnit);
                }
            }
        }


        String fillStatus = fill_sb.toString();
        String noFillStatus = no_fill_sb.toString();
        String notStartdStatus = not_start_sb.toString();
        String requestingStatus = requesting_sb.toString();
        String errorStatus = error_sb.toString();

        bundle.putString("id_status_fill", TextUtils.isEmpty(fillStatus)?"void":fillStatus);
        bundle.putString("id_status_no_fill", TextUtils.isEmpty(noFillStatus)?"void":noFillStatus);
        bundle.putString("id_status_not_start",TextUtils.isEmpty(notStartdStatus)?"void":notStartdStatus);
        bundle.putString("id_status_requesting", TextUtils.isEmpty(requestingStatus)?"void":requestingStatus);
        bundle.putString("id_status_error",TextUtils.isEmpty(errorStatus)?"void":errorStatus);
    }

    private void appendAdsStatusWithPriority(StringBuilder sb,f adUnit) {
        if (sb.length() > 0) {
            sb.append(",");
        }
        sb.append(adUnit.k());
    }

    /**
     * Falls back to "unknown" when the id is not in adUnitMap or the unit has no platform.
     */
    protected String getPlatformNameByAdUnitId(String adUnitId) {
        String platform = "unknown";
        f adUnit = getAdUnitById(adUnitId);
        if (adUnit != null && adUnit.l() != null) {
            platform = adUnit.l().getName();
        }
        return platform;
    }

    public AdType getAdType() {
        return adType;
    }

    @Override
    public void onADClick(String adUnitId) {
        super.onADClick(adUnitId);
        AdsdkEvent.getInstance().sendClickEventRTEvent(getAdUnitById(adUnitId));
        LogUtil.i(TAG, String.format("onADClick:  placementid = %s ,  adunitid =  %s , platform = %s",placementId,adUnitId,getPlatformNameByAdUnitId(adUnitId)));

        if (placementListener != null) {
            placementListener.onADClick(getPlatformNameByAdUnitId(adUnitId));
        }
    }

    @Override
    public void onJumpToLocal(String adunitid, Map extra) {
        super.onJumpToLocal(adunitid, extra);
        if(placementListener!=null) {
            placementListener.onJumpToLocal(getPlatformNameByAdUnitId(adunitid),extra);
        }
    }


    /**
     * Counts the real show in g and sends the show event. It then forwards the show to the
     * listener and passes it to the unit's a() bidder, but only when some unit in the placement
     * has d() true.
     */
    @Override
    public void onADShow(String adUnitId) {
        super.onADShow(adUnitId);
        f adUnit = getAdUnitById(adUnitId);
        adUnit.g+=1;
        AdsdkEvent.getInstance().sendTrueShowRTEvent(adUnit,this);
        LogUtil.i(TAG, String.format("onADShow: placementid = %s , adunitid = %s , platform =  %s",placementId,adUnitId,getPlatformNameByAdUnitId(adUnitId)));

        if (placementListener != null) {
            placementListener.onADShow(getPlatformNameByAdUnitId(adUnitId));
        }

        // of Facebook Bidder.
        notifyFacebookBidderOnAdShow(adUnitId,adType);
    }
    private void notifyFacebookBidderOnAdShow(String adUnitId, AdType adType) {
        if (haveBidders()) {
            f adUnit = getAdUnitById(adUnitId);
            if (adUnit != null && adUnit.a() != null) adUnit.a().notifyBidderOnAdShow(adUnitId,adType);
        }
    }
    @Override
    public void onRewardedVideoCompleted(String adUnitId) {
        super.onRewardedVideoCompleted(adUnitId);
        LogUtil.i(TAG, String.format("onRewardedVideoCompleted: placementid = %s , adunitid = %s, platform = %s",placementId,adUnitId,getPlatformNameByAdUnitId(adUnitId)));
        AdsdkEvent.getInstance().rewardCompletedUpload(getAdUnitById(adUnitId),"adsdk_rc_received",mSampleChoosed);
        if (placementListener != null) {
            placementListener.onRewardedVideoCompleted(getPlatformNameByAdUnitId(adUnitId));
        }
    }

    /**
     * Forwards the close, calls g() on every group when the placement has any d() bidder, and then
     * calls load(). As a result, each close starts a fresh load cycle and resets the onADLoaded
     * guard.
     */
    @Override
    public void onADClose(String adUnitId) {
        super.onADClose(adUnitId);
        AdsdkEvent.getInstance().sendCloseEventRTEvent(getAdUnitById(adUnitId));
        LogUtil.i(TAG, String.format("onADClose: placementid = %s, adunitid = %s , platform = %s",placementId,adUnitId,getPlatformNameByAdUnitId(adUnitId)));
        if (placementListener != null) {
            placementListener.onADClose(getPlatformNameByAdUnitId(adUnitId));
        }

        //AD closed  , destroy bidder ad.
        destroyBiddingAd();
        LogUtil.i(TAG,"AD closed，auto load next");
        load();
    }

    private void destroyBiddingAd() {
        if (haveBidders()) { //facebook bidder
            for (d_2 group : adGroups) {
                group.g();
            }
        }
    }

    @Override
    public void onADTimeOut(String adUnitId) {
        super.onADTimeOut(adUnitId);
        if (placementListener != null) {
            placementListener.onADTimeOut(getPlatformNameByAdUnitId(adUnitId));
        }
    }

    /**
     * Walks adUnits in order, stopping at the first unit with b() true. Each unit before it counts
     * as finished when some group holds an error for it other than AdIsLoading. Rewarded and
     * splash placements report the first ready unit at once; other types wait until all earlier
     * units are finished. For example, with [A loading, B ready], a rewarded placement reports B's
     * platform, while other types wait for A's result, and a later success of A makes A the one
     * reported.
     */
    private void checkFinish() {
        if (adGroups== null || adUnits == null) {
            LogUtil.e(TAG,"adGroups null or adUnits null");
            return;
        }
          if (onAdLoadedReturned) return;
        f adUnit = null;
        boolean isFinish = true;
        for (f adUnitTemp : adUnits) {
            if (adUnitTemp.b()) {
                adUnit = adUnitTemp;
                break;
            }

            boolean isItemFinished = false;
            for (d_2 adGroup : adGroups) {
                if (adGroup.a().containsKey(adUnitTemp.j())
                        && adGroup.a().get(adUnitTemp.j()) != AdError.AdIsLoading) { //已经确认加载结束回调了
                    isItemFinished = true;
                    break;
                }
            }
            if (!isItemFinished) {
                isFinish = false;
            }
        }
        if (adUnit != null) {
            if ((adType == AdType.REWARDED || adType == AdType.SPLASH || isFinish)) {
                LogUtil.i(TAG, "onADLoaded: " + placementId + ":" + adUnit.l().getName());

                if (placementListener != null) {
                    // The guard is set only when a listener exists, so without a listener a later
                    // call can still report.
                    onAdLoadedReturned = true;
                    placementListener.onADLoaded(adUnit.l().getName());
                }
            }
        }
    }

    /**
     * Every unit success sends onADGroupLoaded with the platform name. checkFinish then decides
     * whether the placement-level onADLoaded is due.
     */
    @Override
    public void onSuccess(String adUnitId) {
        LogUtil.i(TAG, String.format("onSuccess: placementid = %s,  adunitid = %s , platform =  %s",placementId,adUnitId,getPlatformNameByAdUnitId(adUnitId)));
        if (placementListener != null) {
            placementListener.onADGroupLoaded(getPlatformNameByAdUnitId(adUnitId));
        }
        checkFinish();
        handleFeedNativeSuccess(adUnitId);
    }

    /**
     * True when mFeedNativeSlot exists and its c() is at least 1, or when the placement-level
     * preload mark is set.
     */
    boolean feedNativePlacement() {
        return  (mFeedNativeSlot != null && mFeedNativeSlot.c()>=1) || getFeedProloadMark();
    }

    boolean feedNativePlacementListener() {
        return feedNativePlacement() && mFeedAdListener != null;
    }

    public void setAdSlot(o adSlot) {

    }

    public void setFeedNativeProloadMark(boolean result) {//广告位 级别做标记
        mFeedNativeProloadMark = result;
    }

    public boolean getFeedProloadMark() {//广告位 级别做标记
        return mFeedNativeProloadMark;
    }

    public void setFeedNativeCallbackAlready(boolean value) {};

    /**
     * Always false in this class, so the feed-native early return in innerLoad never fires here.
     */
    boolean validFeedNativeAdunitId(String adunitid) {
        return false;
    }

    protected void handleFeedNativeSuccess(String adUnitId) {}

    /**
     * Every unit error is forwarded to the listener. checkFinish runs afterwards because an error
     * can end the wait on a higher-priority unit and let a lower-priority ready unit be reported.
     */
    @Override
    public void onError(String adUnitId, AdError error) {
        LogUtil.e(TAG, String.format("onError: placementid = %s , adunitid = %s , error = %s",placementId,adUnitId,error));
        if (placementListener != null) {
            placementListener.onError(getPlatformNameByAdUnitId(adUnitId), error);
        }
        checkFinish();
    }




    private boolean isSplashError(AdError error) {
        return getAdType() == AdType.SPLASH && error != AdError.AdLoadFail;
    }

    /**
     * Returns null when the map is missing or the id is not registered.
     */
    protected f getAdUnitById(String adUnitId) {
        if (adUnitMap == null) {
            return null;
        }
        return adUnitMap.get(adUnitId);
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementListener(IADListener listener) {
        placementListener = listener;
    }

    public void close() {
    }

    /**
     * The listener is cleared before close() and before each unit's i() runs. Because every
     * forwarding path checks for null, callbacks that arrive after this point are not passed on.
     */
    public void destroy() {
        placementListener = null;
        close();
        if (adUnits != null) {
            for (f adUnit : adUnits) {
                adUnit.i();
            }
        }
    }

    /**
     * Sets how many front entries of adUnits innerLoad checks when needReport is true. A value of
     * 0 makes every such call do a real load.
     */
    public void setLoadUntilTopN(int loadUntilTopN) {
        this.loadUntilTopN = loadUntilTopN;
    }

    /**
     * These two callbacks report a request for the unit, tagged "real" or "try".
     */
    @Override
    public void onRealLoadStatistic(String adUnitId) {
        AdsdkEvent.getInstance().adsdk_request(getAdUnitById(adUnitId),"real");
    }

    @Override
    public void onTryRequestStatistic(String adUnitid) {
        AdsdkEvent.getInstance().adsdk_request(getAdUnitById(adUnitid),"try");
    }

    @Override
    public void onRetryLoadStatistic(String adUnitId) {
    }

    @Override
    public void loadSuccessCostTime(String adUnitId, long costTime) {
    }

    /**
     * Reports the load error for the unit along with the sampling flag.
     */
    @Override
    public void onLoadErrorStatistic(String adUnitId, AdError error) {
        AdsdkEvent.getInstance().adsdk_fill_error(getAdUnitById(adUnitId),error,mSampleChoosed);
    }



    public void setPlacementFeedAdListener(FeedNative.FeedAdListener feedNativeListener ) {
    }


    public void showLogicFeedNative(f adUnit, ViewGroup parent, String position) {

    }

    /**
     * Ignores null JSON and ids not in adUnitMap. Otherwise it reports an adsdk_bidder_fill event
     * through bid_fill, and any exception is only printed.
     */
    @Override
    public void bidderTokenLoadSuccess(JSONObject json) {
        //收到 token
        if (json == null) return;
        try {
            String adunitid = json.optString("adunitid","");

            f adUnit = getAdUnitById(adunitid);

            if (adUnit == null) return;

            bid_fill(json, "adsdk_bidder_fill");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A missing "ecpm" defaults to the unit's current h. The price comes from a(ecpm, adUnits),
     * and a result of exactly 0.0 falls back to h before the bidding show event is sent.
     */
    @Override
    public void biddershow(JSONObject json) {
        if (json == null) return;
        try {

            String adunitid = json.optString("adunitid","");
            String winBidder = json.optString("winbidder","");
            f adUnit = getAdUnitById(adunitid);
            if (adUnit == null) return;
            double ecpm = json.optDouble("ecpm",adUnit.h);
            double price = adUnit.a(ecpm,adUnits);
            if (price == 0.0 )  {// 最低返回最初的价格。
                price = adUnit.h;
            }
            AdsdkEvent.getInstance().sendBiddingTrueShowRTEvent(adUnit,winBidder,price,ecpm);
        } catch (Exception e) {
            LogUtil.w(TAG,"biddershow() "+" exception = "+e.getMessage());
        }
    }


    /**
     * A missing "ecpm" here defaults to 0.0, with the same 0.0-to-h price fallback as above. Only
     * the two known eventType strings send an event; any other value sends nothing.
     */
    private void bid_fill(JSONObject json,String eventType) {
        String adunitid = json.optString("adunitid","");
        String winBidder = json.optString("winbidder","");
        double ecpm = json.optDouble("ecpm",0.0);
        String sdk_cost_seconds = json.optString("cost_seconds","");


        f adUnit = getAdUnitById(adunitid);
        if (adUnit == null) return;
        double price = adUnit.a(ecpm,adUnits);
        if (price == 0.0 )  {// 最低返回最初的价格。
            price = adUnit.h;
        }

        if ("adsdk_bidding_fill".equals(eventType)) {
            AdsdkEvent.getInstance().adsdk_bidding_fill(getAdUnitById(adunitid), sdk_cost_seconds,winBidder,price,ecpm);
        } else if("adsdk_bidder_fill".equals(eventType)) {
            AdsdkEvent.getInstance().adsdk_bidder_fill(getAdUnitById(adunitid), sdk_cost_seconds,winBidder,price,ecpm);
        }
    }

    /**
     * Stores the winning ecpm in h, then re-sorts adUnits by descending u(). This replaces the k()
     * order set up in the constructor for every later pick and status report. The comparator
     * returns the sign of the double difference rather than a cast, so 1.5 versus 1.2 gives -1 and
     * puts 1.5 first. Collections.sort is stable, so ties keep their current order.
     */
    @Override
    public void bidderLoadSuccess(JSONObject json) {
        if (json == null || adUnits == null) return;
        String adunitid = json.optString("adunitid","");
        double ecpm = json.optDouble("ecpm",0.0);
        String winBidder = json.optString("winbidder","");
        LogUtil.i(TAG,"bidderLoadSuccess ecpm : " + ecpm + "  winBidder :" + winBidder);
        f adUnit = getAdUnitById(adunitid);
        if (adUnit == null) return;
        adUnit.h = ecpm;
        Collections.sort(adUnits, (o1, o2) -> {
            double diff = o1.u() - o2.u();
            if(diff > 0){
                return -1;
            }else if(diff < 0){
                return 1;
            }
            return 0;
        });
        LogUtil.i(TAG,"bidderLoadSuccess sort");
        adUnit.a(ecpm,adUnits);
        bid_fill(json,"adsdk_bidding_fill");
        LogUtil.i(TAG,"bidderLoadSuccess()" + " adunitid = "+adunitid );
    }

    /**
     * Returns the internal list itself, so callers see later re-sorting and must not change it.
     */
    public List<f> getAdUnits(){
        return adUnits;
    }

    /**
     * Returns the largest h across units, floored at 0.0 and narrowed to float. For example, h
     * values 0.8 and 2.5 give 2.5f, and an empty list gives 0.
     */
    public float getMaxPriceInPlacements() {
        if (adUnits == null) {
            return 0.f;
        }
        double maxPrice = 0.0;
        for (int i = 0 ; i<adUnits.size(); ++i) {
            maxPrice = adUnits.get(i).h > maxPrice ? adUnits.get(i).h : maxPrice;
        }
        return (float) maxPrice;
    }


    /**
     * True as soon as any unit has d() true. The three checks below follow the same pattern with
     * e(), f() and g().
     */
    boolean haveBidders() {
        for (f adUnit : adUnits) {
            if (adUnit.d())return true;
        }
        return false;
    }

    boolean haveFbApplovinBidders() {
        for (f adUnit : adUnits) {
            if (adUnit.e())return true;
        }
        return false;
    }

    boolean haveFbFacebookBidders() {
        for (f adUnit : adUnits) {
            if (adUnit.f())return true;
        }
        return false;
    }

    boolean haveChartboostBidders() {
        for (f adUnit : adUnits) {
            if (adUnit.g())return true;
        }
        return false;
    }


}
