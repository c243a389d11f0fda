/*
 * Static entry point the app calls; nearly every method forwards by placement id to the
 * MinovexMixer singleton, which owns one cached ad per placement. init sets up logging, test mode,
 * A/B analytics, lifecycle, config and merge managers, then reads the local config asynchronously.
 * On success it sets up GDPR, starts the mixer and the Uid2 plugin; on failure it reports to the
 * listener on the UI thread. load calls made before the mixer finishes init are queued there and
 * run afterwards, and a second init call is ignored.
 */
package com.minovex.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.drarania.abcenter.util.AbCenterAnalyzeUtil;
import com.drarania.abcenter.util.AbCenterUtil;
import com.minovex.adsdk.bridge.Uid2PluginManager;
import com.minovex.adsdk.ad.control.BaseAd;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.AdaptiveBannerUtil;
import com.minovex.adsdk.common.util.LogTxtUtil;
import com.minovex.adsdk.common.util.ThreadUtils;
import com.minovex.adsdk.core.DataRepository;
import com.minovex.adsdk.core.Stats;
import com.minovex.adsdk.core.config.AdConfigManager;
import com.minovex.adsdk.core.config.AdLifecycleManager;
import com.minovex.adsdk.core.config.CheckAdConfig;
import com.minovex.adsdk.core.config.model.AdConfigResult;
import com.minovex.adsdk.impression.AdRevenueManager;
import com.minovex.adsdk.merge.MergeManager;
import com.minovex.adsdk.utils.ConfigUtils;
import com.minovex.adsdk.utils.GDPRUtil;
import com.minovex.adsdk.utils.TimeAnchorUtils;

import java.util.UUID;

public class MinovexAd extends BaseMinovexAd {
    private static final String TAG = "ADSDK_MinovexAd";

    /**
     * Destroys the ads made so far; a placement not used yet has none.
     */
    public static void reset() {
        // getAds returns a copy, so destroying ads here does not touch the mixer's map, and the
        // destroyed instances stay cached there for later calls on the same placement.
        for (BaseAd ad : MinovexMixer.get().getAds()) {
            ad.destroy();
        }
    }

    public static void pause() {
        for (BaseAd ad : MinovexMixer.get().getAds()) {
            ad.pause();
        }
    }

    public static void resume() {
        for (BaseAd ad : MinovexMixer.get().getAds()) {
            ad.resume();
        }
    }

    /**
     * The A/B name of the config in use.
     */
    public static String getConfigName() {
        // Same value as getAdAbTestTag, read from DataRepository each call.
        return getAdAbTestTag();
    }

    public static String getConfigVersion() {
        // The numeric version code turned into its decimal text.
        return String.valueOf(ConfigUtils.getAdVersionCode());
    }

    /**
     * Nothing in this build needs the app's main activity: MAX shows full-screen ads on its own.
     */
    public static void setMainActivity(Activity activity) {
    }

    /**
     * @param param 参数
     */
    public static void init(AdInitParameter param, IInitListener initListener) {
        // 是否初始化过
        if (AdConfigManager.get().isInit()) {
            // A repeat call ends here without ever calling its own listener.
            return;
        }
        // 启动计时器
        TimeAnchorUtils.start();
        // 设置log和测试模式
        setIsShowLog(AdDebugUtil.isShowLog(param.getContext(), param.isShowLog()));
        setIsTestMode(AdDebugUtil.isTestMode(param.getContext(), param.isTestMode()));
        // The text log, the A/B event listener and the group id are set before any config is read,
        // so the init steps that follow already have them.
        LogTxtUtil.init(param.getContext());
        AbCenterAnalyzeUtil.setEventListener(param.getEventListener());
        AbCenterUtil.setGroupId(param.getGroupId());
        // 提前初始化生命周期监听
        AdLifecycleManager.get().init(param.getContext());
        // Both managers take the same parameter object before the local config read starts.
        AdConfigManager.get().init(param);
        MergeManager.get().init(param);
        // 1. 加载配置
        AdConfigManager.get().getLocalAdConfig(new AdConfigManager.AdConfigResultListener() {
            @Override
            public void onSuccess(AdConfigResult config) {
                // The order is: mark parse time, set up GDPR, then hand the parsed config to the
                // mixer, so GDPR state exists before any mediation setup the mixer starts.
                TimeAnchorUtils.markConfigParse();
                // deal gdpr
                GDPRUtil.init(param.getContext());
                // 2. 初始化广告SDK做一些初始化数据
                MinovexMixer.get().init(config, initListener);
                // Runs right after the mixer init call returns; the mixer does most of its work
                // later on the UI thread, so that work may not be done yet.
                Uid2PluginManager.init(param.getContext());
            }

            @Override
            public void onFail(Throwable t) {
                // With no listener the failure goes neither to stats nor to the app. Code 0 marks
                // a local-config failure; MinovexMixer uses 1 for its own init errors.
                if(initListener != null){
                    ThreadUtils.runOnUiThread(() -> reportInitFailure(t, initListener));
                }
            }

            // The throwable's message may be null; the same text goes to both the stats event and
            // the error extra.
            private static void reportInitFailure(Throwable t, IInitListener initListener) {
                String msg = t.getMessage();
                Stats.statsCoreInitError(CheckAdConfig.SDK_INIT_ERROR_CHECK_CONFIG, msg);
                initListener.onError(AdError.AdsdkInitFail.extra(msg));
            }
        });

    }

    public static void setAdImpressionListener(AdRevenueManager.AdImpressionListener listener){
        AdRevenueManager.get().addAdImpressionListener(listener);
    }

    /**
     * 设置广告回调事件ADListener
     * @param placementId 广告位置
     * @param listener 广告回调listener
     */
    public static void setADListener(String placementId, IADListener listener) {
        // A null listener detaches the current one; a placement missing from config is only
        // logged.
        MinovexMixer.get().registerListener(placementId, listener);
    }

    /**
     * 加载广告。
     * @param placementId 广告位置
     */
    public static void load(String placementId) {
        // Before init completes the request is queued and run in call order once the mixer drains
        // its queue.
        MinovexMixer.get().load(placementId);
    }

    /**
     * 是否有效
     *
     * @param placementId 广告位置
     * @return 是否有效
     */
    public static boolean isValid(String placementId, String position) {
        // Records the position for stats even when the answer is false; false also comes back for
        // a placement with no config.
        return MinovexMixer.get().isValid(placementId, position);
    }

    /**
     * 创建一次展示的唯一生命周期标识id
     * 展示一次
     * @return show id
     */
    public static String createShowId() {
        // A fresh random id per call; pass the same id to isReady and show so both record one
        // display.
        return UUID.randomUUID().toString();
    }

    /**
     * 广告是否可展示
     *
     * @param placementId 广告位
     * @return 是否可展示
     */
    public static boolean isReady(String placementId, String position, String showId) {
        // Also stores position and showId for stats before asking the ad.
        return MinovexMixer.get().isReady(placementId, position, showId);
    }

    /**
     * @param placementId 广告位
     * @param position 广告场景ID
     * @param showId show id
     */
    public static void show(String placementId, String position, String showId) {
        // The AdUnitInfo the mixer returns is dropped; a second show for one placement within 1000
        // ms of the last accepted one does nothing.
        MinovexMixer.get().show(placementId, position, showId);
    }

    /**
     * 打开禁掉sdk config更新的activity
     * @param clz
     */
    @SafeVarargs
    public static void disableUpdateAdConfigActivity(Class<? extends Activity>... clz) {
        AdLifecycleManager.get().addDisableUpdateAdConfigActivity(clz);
    }

    /**
     * 更新ad config
     */
    public static void updateAdConfig() {
        // Held back until the mixer marks its init task done at the end of init, then passed to
        // MergeManager.
        MinovexMixer.get().updateAdConfig();
    }

    /**
     * 销毁广告
     * @param placementId 广告位
     */
    public static void destroy(String placementId) {
        // The ad is created first if none exists yet, then destroyed; it stays in the mixer's
        // cache.
        MinovexMixer.get().destroy(placementId);

    }

    public static void registerUid2(Context context, String uid2Token){
        Uid2PluginManager.registerUid2(context, uid2Token);
    }


    /**
     * 恢复广告
     */
    public static void resumeAd(String placementId) {
        MinovexMixer.get().resumeAd(placementId);
    }

    public static void pauseAd(String placementId) {
        MinovexMixer.get().pauseAd(placementId);

    }

    public static void setLayoutResId(String placementId, int layoutResId) {
        // Only stored in DataRepository per placement; no ad object is touched.
        MinovexMixer.get().setLayoutResId(placementId, layoutResId);
    }

    public static void setBannerSize(String placementId, BannerSize size) {
        MinovexMixer.get().setBannerSize(placementId, size);
    }

    public static void showNative(String placementId, ViewGroup adContainerView, String position, String showId) {
        // Works only for NATIVE or BANNER placements; other types return an invalid AdUnitInfo,
        // which is dropped here.
        MinovexMixer.get().showNative(placementId, adContainerView, position, showId);
    }
    /**
     * 显示Banner广告
     *
     * @param placementId 占位符
     * @param layout      接入方的布局
     * @param position 调用的位置
     */
    public static void showBanner(String placementId, ViewGroup layout, String position) {
        // Works only for BANNER placements and records the position without any show id.
        MinovexMixer.get().showBanner(placementId, layout, position);
    }


    public static void muteAd(boolean mute) {
        // Applies to all ads through AdMute, not to one placement.
        MinovexMixer.get().muteAd(mute);
    }

    public static String getAdAbTestTag() {
        return DataRepository.get().getABTestTag();
    }

    /**
     * 禁用自适应Banner
     */
    public static void disableAdaptiveBanner() {
        AdaptiveBannerUtil.disableAdaptiveBanner();
    }

    /**
     * 获取广告位有效性
     * @param placementId
     */
    public static AdUnitInfo getValidAdInfo(String placementId, String position) {
        // An unknown placement gives an invalid result with empty fill data; otherwise validity
        // follows the ad's own isValid.
        return MinovexMixer.get().getValidAdInfo(placementId, position);
    }

}
