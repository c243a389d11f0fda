/*
 * Connects the TikTok ad SDK (com.bytedance.sdk.openadsdk) to the mediation framework for rewarded
 * video and interstitial ads, the latter served as full-screen video ads; splash, banner and
 * native requests get an AdTypeNotSupport error. init starts SDK setup on a background executor,
 * which fills the volatile ttAdManager and mTTAdNative fields, and the load methods fail at once
 * while mTTAdNative is still null. A successful load passes the raw SDK ad object to
 * notifyLoadSuccess. The matching show method later casts responseAd.getAd() back to that type,
 * attaches a listener that forwards show, click, close and reward events, and shows the ad on the
 * current activity.
 */
package com.minovex.adsdk.mediation.tiktok;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.minovex.adsdk.common.AdSize;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.LifecycleManager;
import com.minovex.adsdk.common.MediationAdapter;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.RequestAd;
import com.minovex.adsdk.common.ResponseAd;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.DeviceUtil;
import com.minovex.adsdk.common.util.LogUtil;

import java.util.Map;

public class TikTokAdapter extends MediationAdapter {
    private static final String TAG = "ADSDK_TikTokAdapter";
    /**
     * Written on the executor thread in initInThread and read from caller threads, hence volatile;
     * it is null until that background task has run.
     */
    private volatile TTAdManager ttAdManager;
    /**
     * Null until background init completes; both load methods check it and report AdLoadFail
     * instead of requesting an ad while it is null.
     */
    private volatile TTAdNative mTTAdNative;
    /**
     * SDK error code that convertAdError maps to AdError.NoFill.
     */
    private static int ERROR_CODE_NOFILL = -3;

    /**
     * The listener gets onSuccess as soon as the background task is submitted, not when it
     * finishes, so a load issued right after init may still find mTTAdNative null and fail.
     */
    @Override
    public void init(final Application application, String appId, final IInitListener listener, Map<String, Object> options) {
        super.init(application, appId, listener, options);
        initInThread(application, appId);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Runs SDK setup off the calling thread through TikTokAdsdkThread; the steps are ordered
     * because createAdNative is called on the manager that TTAdManagerHolder returns only after
     * its own init.
     */
    private void initInThread(final Application application, final String appId) {
        TikTokAdsdkThread.runExecutorService(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();

                TTAdManagerHolder.init(application, appId);
                ttAdManager = TTAdManagerHolder.get();

                // Debug mode is enabled in non-release builds only.
                if (!BaseMinovexAd.isRelease()) {
                    //使用SDK之前，强烈建议来这里 打开debug模式，如果没问题，再来掉这里
                    ttAdManager.openDebugMode();
                }
                //获取TTAdNative对象，用于请求广告。此处context传入Application
                mTTAdNative = ttAdManager.createAdNative(application);

                // Logs how long the setup took, in milliseconds.
                LogUtil.i(TAG, "init after ---  cast time = " + (System.currentTimeMillis() - start));
            }
        });
    }

    @Override
    public boolean isValid(String adUnitId) {
        // An unknown ad unit id is never valid. A known one stays valid until its cached response
        // expires.
        if (!mCacheMaps.containsKey(adUnitId)) {
            return false;
        }
        return !mCacheMaps.get(adUnitId).isExpired();
    }


    /**
     * Delegates unchanged to the base class; no TikTok-specific consent call is made here.
     */
    @Override
    public void setConsent(boolean consent) {
        super.setConsent(consent);
    }

    @Override
    public String getPlatform() {
        return Platform.TIKTOK.getName();
    }

    @Override
    public String getPlatformVersion() {
        // Reads the version from the SDK's static ad manager, so it does not depend on the
        // ttAdManager field being set yet.
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public String getSDKVersion() {
        return BaseMinovexAd.getVersion();
    }


    @Override
    public void doLoadRewardedVideoAd(final String adUnitId, RequestAd requestAd, final Adapter.IAdLoadListener listener) {
        // Builds an AdSlot sized to the screen and asks the SDK for a rewarded video; the result
        // reaches the framework only through notifyLoadSuccess or notifyLoadError, keyed by
        // adUnitId.
        if (mTTAdNative != null) {
            //创建广告请求参数AdSlot
            int imageAcceptedWidth = (int) DeviceUtil.getScreenWidthDp(getApplicationCtx());
            int imageAcceptedHeight = (int) DeviceUtil.getScreenHeightDp(getApplicationCtx());
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adUnitId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(imageAcceptedWidth, imageAcceptedHeight)
                    .setRewardName("") //奖励的名称
                    .setRewardAmount(1)  //奖励的数量
                    .setUserID("minovex_adsdk")//用户id,必传参数
                    .setOrientation(1)//必填参数，期望视频的播放方向：1 为竖屏
                    .build();
            //请求广告，对请求回调的广告作处理
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogUtil.i(TAG, "onError()  = " + message);
                    // SDK codes are translated by convertAdError, so -2 becomes NetwrokError and
                    // -3 becomes NoFill.
                    notifyLoadError(adUnitId, convertAdError(code, message));
                }

                //视频资源缓存到本地的回调
                @Override
                public void onRewardVideoCached() {
                    // Caching is only logged; success is reported from onRewardVideoAdLoad, not
                    // here.
                    LogUtil.i(TAG, "onRewardVideoCached()  rewardVideoAd video cached");
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    LogUtil.i(TAG, "onRewardVideoAdLoad() ");
                    // The raw TTRewardVideoAd is stored as the response; doShowRewardedVideoAd
                    // casts it back, so the two types must match.
                    notifyLoadSuccess(adUnitId, ad);
                }
            });
        } else {
            LogUtil.i(TAG, "loadRewardedVideoAd()   init failed ");
            // This branch reports through the listener argument directly, while the SDK callbacks
            // above go through notifyLoadError.
            listener.onError(adUnitId, AdError.AdLoadFail.extra("loadRewardedVideoAd()  tiktok :mTTAdNative == null"));
        }
    }

    @Override
    public void doLoadSplashAd(String adUnitId, RequestAd requestAd, AdSize adSize, Adapter.IAdLoadListener listener) {
        LogUtil.w(TAG, "not support splash now");
        // Unlike banner and native, splash reports through the listener argument, and only when it
        // is non-null.
        if (listener != null) {
            listener.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void doLoadBannerAd(String adUnitId, RequestAd requestAd, BannerSize bannerSize, Adapter.IAdLoadListener listener) {
        LogUtil.w(TAG, "not support banner now");
        // Reported via notifyLoadError rather than the listener argument.
        notifyLoadError(adUnitId, AdError.AdTypeNotSupport);
    }

    @Override
    public void doLoadNativeAd(String adUnitId, RequestAd requestAd, Adapter.IAdLoadListener listener) {
        LogUtil.w(TAG, "not support natvie now");
        notifyLoadError(adUnitId, AdError.AdTypeNotSupport);
    }

    @Override
    public void doLoadInterstitialAd(final String adUnitId, RequestAd requestAd, final Adapter.IAdLoadListener listener) {

        // Uses the same screen-sized slot as rewarded video but sets no reward name, amount or
        // user id.
        if (mTTAdNative != null) {
            int imageAcceptedWidth = (int) DeviceUtil.getScreenWidthDp(getApplicationCtx());
            int imageAcceptedHeight = (int) DeviceUtil.getScreenHeightDp(getApplicationCtx());
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adUnitId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(imageAcceptedWidth, imageAcceptedHeight)//这个参数设置即可，不影响手写广告的大小
                    .setOrientation(1)//必填参数，期望视频的播放方向：1 为竖屏
                    .build();
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    LogUtil.i(TAG, "loadFullScreenVideoAd() " + adUnitId);
                    // doShowInterstitialAd casts this stored object back to TTFullScreenVideoAd.
                    notifyLoadSuccess(adUnitId, ad);

                }

                @Override
                public void onError(int code, String message) {
                    LogUtil.i(TAG, "onError() " + message);
                    notifyLoadError(adUnitId, convertAdError(code, message));
                }

                //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
                @Override
                public void onFullScreenVideoCached() {
                    LogUtil.i(TAG, "onFullScreenVideoCached() ");

                }
            });
        } else {
            LogUtil.i(TAG, "loadInterstitialAd()   init failed ");
            listener.onError(adUnitId, AdError.AdLoadFail.extra(" loadInterstitialAd() tiktok :mTTAdNative == null"));
        }
    }

    @Override
    protected void doShowRewardedVideoAd(final String adUnitId, ResponseAd responseAd) {
        // The cast requires that this response came from doLoadRewardedVideoAd; the interaction
        // listener is attached before the ad is shown.
        TTRewardVideoAd ttRewardVideoAd = (TTRewardVideoAd) responseAd.getAd();
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                LogUtil.i(TAG, "onAdShow() rewardVideoAd  adUnitId =" + adUnitId);
                notifyAdShow(adUnitId);
            }

            @Override
            public void onAdVideoBarClick() {
                LogUtil.i(TAG, "onAdVideoBarClick()   adUnitId =" + adUnitId);
                notifyAdClick(adUnitId);
            }

            @Override
            public void onAdClose() {
                LogUtil.i(TAG, "onAdClose()   adUnitId =" + adUnitId);
                notifyAdClose(adUnitId);
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                // Completion alone grants nothing; the reward is signalled only from
                // onRewardVerify.
                LogUtil.i(TAG, "onVideoComplete()   adUnitId =" + adUnitId);
            }

            @Override
            public void onVideoError() {
                LogUtil.i(TAG, "onVideoError()   adUnitId =" + adUnitId);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                LogUtil.i(TAG, "onRewardVerify() rewardVerify = " + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                // A reward callback with rewardVerify false is logged and not forwarded.
                if (rewardVerify) {
                    notifyRewardedVideoCompleted(adUnitId);
                }
            }

            // Skipping is not forwarded to the framework.
            @Override
            public void onSkippedVideo() {

            }
        });
        Activity top = getActivity();
        // With no usable activity the ad is not shown and a show error is reported.
        if (top != null) {
            ttRewardVideoAd.showRewardVideoAd(top);
        } else {
            notifyShowError(adUnitId, AdError.WeakRefActivityNull);
        }

    }

    @Override
    protected void doShowInterstitialAd(final String adUnitId, ResponseAd responseAd) {
        // Same flow as the rewarded show without any reward event: only show, click and close are
        // forwarded, while completion and skip are just logged.
        TTFullScreenVideoAd ad = (TTFullScreenVideoAd) responseAd.getAd();
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogUtil.i(TAG, "onAdShow: " + adUnitId);
                notifyAdShow(adUnitId);
            }

            @Override
            public void onAdVideoBarClick() {
                LogUtil.i(TAG, "onAdVideoBarClick() " + adUnitId);
                notifyAdClick(adUnitId);
            }

            @Override
            public void onAdClose() {
                LogUtil.i(TAG, "onAdClose() " + adUnitId);
                notifyAdClose(adUnitId);
            }

            @Override
            public void onVideoComplete() {
                LogUtil.i(TAG, "onVideoComplete() " + adUnitId);
            }

            @Override
            public void onSkippedVideo() {
                LogUtil.i(TAG, "onSkippedVideo() " + adUnitId);
            }
        });
        Activity top = getActivity();
        // With no usable activity the ad is not shown and a show error is reported.
        if (top != null) {
            ad.showFullScreenVideoAd(top);
        } else {
            notifyShowError(adUnitId, AdError.WeakRefActivityNull);
        }
    }


    /**
     * Prefers the activity tracked by LifecycleManager; when it is null or finishing, falls back
     * to the base class's weak reference, whose result can also be null, in which case callers
     * report WeakRefActivityNull.
     */
    private Activity getActivity() {
        Activity top = LifecycleManager.getInstance().getCurrentValidActivity();
        if (top == null || top.isFinishing()) {
            top = this.mWeakRefActivity.get();
        }
        return top;
    }

    @Override
    protected void doShowSplashAd(String adUnitId, ResponseAd responseAd, ViewGroup container) {
        LogUtil.w(TAG, "not support splash now");
        notifyShowError(adUnitId, AdError.AdTypeNotSupport);
    }

    @Override
    protected void doShowBannerAd(String adUnitId, ResponseAd responseAd, ViewGroup container) {
        LogUtil.w(TAG, "not support banner now");
        notifyShowError(adUnitId, AdError.AdTypeNotSupport);
    }

    @Override
    protected void doShowNativeAd(String adUnitId, ResponseAd responseAd, ViewGroup container, int idRes) {
        LogUtil.w(TAG, "not support natvie now");
        notifyShowError(adUnitId, AdError.AdTypeNotSupport);
    }

    /**
     * No cleanup is done for TikTok ads here.
     */
    @Override
    public void destroy(ResponseAd ad) {

    }

    /**
     * Maps SDK load error codes to framework errors: -2 to NetwrokError, ERROR_CODE_NOFILL (-3) to
     * NoFill, and any other code to AdLoadFail with the code and message, e.g. code 5 with message
     * "x" gives "tiktok :errorCode=5:msg=x".
     */
    public static AdError convertAdError(int code, String msg) {
        if (code == -2) {
            return AdError.NetwrokError;
        } else if (code == ERROR_CODE_NOFILL) {
            return AdError.NoFill;
        } else {
            return AdError.AdLoadFail.extra("tiktok :errorCode=" + code +":msg=" + msg);
        }
    }
}
