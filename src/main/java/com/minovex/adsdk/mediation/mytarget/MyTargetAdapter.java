/*
 * Connects the myTarget SDK to the mediation framework for rewarded, banner and interstitial ads,
 * and reports splash and native ads as unsupported. Each load method turns the ad unit id into a
 * slot id and builds the matching SDK object. It stores that object on the RequestAd as the
 * loading ad, attaches a listener that turns SDK callbacks into the inherited notify calls, and
 * then starts the load. On success the SDK object itself becomes the loaded ad, which the show
 * methods later take back from ResponseAd.getAd() and check by type. The destroy methods release
 * either a loaded ad or one still loading.
 */
package com.minovex.adsdk.mediation.mytarget;

import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.minovex.adsdk.common.AdSize;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.MediationAdapter;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.RequestAd;
import com.minovex.adsdk.common.ResponseAd;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.my.target.ads.InterstitialAd;
import com.my.target.ads.MyTargetView;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.my.target.common.MyTargetManager;

import java.util.HashSet;
import java.util.Map;

public class MyTargetAdapter extends MediationAdapter {

    /**
     * Tag for every log line here; callback logs are written only when LogUtil.isShowLog() is
     * true, while the three show-failure logs are written unconditionally.
     */
    private static final String TAG = "ADSDK_Adapter.mytarget";

    @Override
    public void initSdk(Application app, String appId, Map<String, Object> mediationCustomInit, IInitListener initListener) {
        // Debug mode follows the framework's test mode and is set before initSdk so that it is
        // already in effect during initialization.
        MyTargetManager.setDebugMode(BaseMinovexAd.isTestMode());
        MyTargetManager.initSdk(app);
        // Success is reported as soon as initSdk returns, without waiting for any SDK callback;
        // appId and mediationCustomInit are not used.
        initListener.onSuccess();
    }

    @Override
    public HashSet<String> getAdShowActivitySet() {
        // Returns a new set on each call, holding the activity class name that myTarget uses for
        // its full-screen ads.
        HashSet<String> hashSet = new HashSet<>();
        hashSet.add("com.my.target.common.MyTargetActivity");
        return hashSet;
    }


    @Override
    public void doLoadRewardedVideoAd(final String adUnitId, final RequestAd requestAd) {
        // A slot id of 0 is treated as unusable: the load fails with AdLoadFail, no SDK object is
        // created and no network request is reported.
        int slotid = a_2.a(adUnitId);
        if (slotid ==0){
            notifyLoadError(adUnitId, getAdRequestId(requestAd), AdError.AdLoadFail.extra("adUnitId is not correct int"));
            return;
        }
        final RewardedAd rewardedAd = new RewardedAd(slotid, this.getApplicationCtx());
        // The ad is registered as loading before load() so that destroyLoadingAd can find and
        // destroy it if the request is abandoned while still pending.
        requestAd.withLoadingAd(rewardedAd);
        // Each callback reads getAdRequestId(requestAd) when it fires rather than capturing it up
        // front, and every event is reported against the same adUnitId.
        rewardedAd.setListener(new RewardedAd.RewardedAdListener() {
            @Override
            public void onLoad(@NonNull RewardedAd rewardedAd) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "RewardedAd onLoad "+ adUnitId);
                }
                // The RewardedAd is handed over as the loaded ad; doShowRewardedVideoAd later gets
                // this same object back through ResponseAd.getAd().
                notifyLoadSuccess(adUnitId, getAdRequestId(requestAd), rewardedAd);

            }

            @Override
            public void onNoAd(@NonNull String reason, @NonNull RewardedAd rewardedAd) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "RewardedAd onNoAd " + adUnitId);
                }
                // The SDK's reason text is attached to a NoFill error, so a missing ad is reported
                // apart from the AdLoadFail used for a bad slot id.
                notifyLoadError(adUnitId, getAdRequestId(requestAd), AdError.NoFill.extra(reason));
            }

            @Override
            public void onClick(@NonNull RewardedAd rewardedAd) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "RewardedAd onClick " + adUnitId);
                }
                notifyAdClick(adUnitId, getAdRequestId(requestAd));
            }

            @Override
            public void onDismiss(@NonNull RewardedAd rewardedAd) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "RewardedAd onDismiss " + adUnitId);
                }
                notifyAdClose(adUnitId, getAdRequestId(requestAd));

            }

            @Override
            public void onReward(@NonNull Reward reward, @NonNull RewardedAd rewardedAd) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "RewardedAd onReward " + adUnitId);
                }
                // A reward callback counts as the rewarded video being completed; the Reward
                // contents are not inspected or passed on.
                notifyRewardedVideoCompleted(adUnitId, getAdRequestId(requestAd));
            }

            @Override
            public void onDisplay(@NonNull RewardedAd rewardedAd) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "RewardedAd onDisplay " + adUnitId);
                }
                // Actual display is reported with true here, while the show methods report the
                // show call itself with false.
                notifyAdShowReceived(adUnitId, getAdRequestId(requestAd), true);

            }
        });
        // The listener is set before load() so that no callback can fire without it, and the
        // network request is reported only after loading has started.
        rewardedAd.load();
        notifyNetworkRequest(adUnitId, getAdRequestId(requestAd));
    }

    @Override
    public void doLoadSplashAd(final String adUnitId, final RequestAd requestAd, AdSize adSize) {
        // Splash requests fail at once, without contacting the SDK.
        notifyLoadError(adUnitId, getAdRequestId(requestAd), AdError.AdTypeNotSupport);//not  supported
    }

    @Override
    public void doLoadBannerAd(final String adUnitId, final RequestAd requestAd, BannerSize adSize) {
        int slotid = a_2.a(adUnitId);
        if (slotid ==0){
            notifyLoadError(adUnitId, getAdRequestId(requestAd),
                    AdError.AdLoadFail.extra("adUnitId is not correct int"));
            return;
        }
        // The banner view is built on the application context, not on an activity.
        MyTargetView myTargetView = new MyTargetView(getApplicationCtx());
        myTargetView.setRefreshAd(false);//禁用 mytarget 自己的 刷新
        requestAd.withLoadingAd(myTargetView);
        myTargetView.setSlotId(slotid);
        // Every banner is requested at 320x50; the BannerSize argument is ignored.
        myTargetView.setAdSize(MyTargetView.AdSize.ADSIZE_320x50);
        myTargetView.setListener(new MyTargetView.MyTargetViewListener() {
            @Override
            public void onLoad(@NonNull MyTargetView myTargetView) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "banner onLoad " + adUnitId);
                }
                // The view itself becomes the loaded ad, and doShowBannerAd later attaches it to a
                // container.
                notifyLoadSuccess(adUnitId, getAdRequestId(requestAd), myTargetView);
            }

            @Override
            public void onNoAd(@NonNull String reason, @NonNull MyTargetView myTargetView) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "banner onNoAd " + adUnitId);
                }
                notifyLoadError(adUnitId, getAdRequestId(requestAd), AdError.NoFill.extra(reason));
            }

            @Override
            public void onShow(@NonNull MyTargetView myTargetView) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "banner onShow " + adUnitId);
                }
                notifyAdShowReceived(adUnitId, getAdRequestId(requestAd), true);
            }

            @Override
            public void onClick(@NonNull MyTargetView myTargetView) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "onClick " + adUnitId);
                }
                notifyAdClick(adUnitId, getAdRequestId(requestAd));

            }
        });
        myTargetView.load();
        notifyNetworkRequest(adUnitId, getAdRequestId(requestAd));
    }

    @Override
    public void doLoadNativeAd(String adUnitId, RequestAd requestAd) {
        // Native requests fail at once, without contacting the SDK.
        notifyLoadError(adUnitId, getAdRequestId(requestAd), AdError.AdTypeNotSupport);//not  supported
    }

    @Override
    public void doLoadInterstitialAd(final String adUnitId, final RequestAd requestAd) {
        int slotid = a_2.a(adUnitId);
        if (slotid ==0){
            notifyLoadError(adUnitId, getAdRequestId(requestAd), AdError.AdLoadFail.extra("adUnitId is not correct int"));
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(slotid, this.getApplicationCtx());
        requestAd.withLoadingAd(interstitialAd);
        interstitialAd.setListener(new InterstitialAd.InterstitialAdListener() {
            @Override
            public void onLoad(@NonNull InterstitialAd interstitialAd) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "InterstitialAd onLoad "+ adUnitId);
                }
                notifyLoadSuccess(adUnitId, getAdRequestId(requestAd), interstitialAd);

            }

            @Override
            public void onNoAd(@NonNull String reason, @NonNull InterstitialAd interstitialAd) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "InterstitialAd onNoAd " + adUnitId);
                }
                notifyLoadError(adUnitId, getAdRequestId(requestAd), AdError.NoFill.extra(reason));

            }

            @Override
            public void onClick(@NonNull InterstitialAd interstitialAd) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "InterstitialAd onClick " + adUnitId);
                }
                notifyAdClick(adUnitId, getAdRequestId(requestAd));

            }

            @Override
            public void onDismiss(@NonNull InterstitialAd interstitialAd) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "InterstitialAd onDismiss " + adUnitId);
                }
                notifyAdClose(adUnitId, getAdRequestId(requestAd));

            }

            // Video completion on an interstitial is only logged and forwarded nowhere.
            @Override
            public void onVideoCompleted(@NonNull InterstitialAd interstitialAd) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "InterstitialAd onVideoCompleted " + adUnitId);
                }

            }

            @Override
            public void onDisplay(@NonNull InterstitialAd interstitialAd) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "InterstitialAd onDisplay " + adUnitId);
                }
                notifyAdShowReceived(adUnitId, getAdRequestId(requestAd), true);
            }
        });
        interstitialAd.load();
        notifyNetworkRequest(adUnitId, getAdRequestId(requestAd));
    }

    @Override
    protected void doShowRewardedVideoAd(String adUnitId, ResponseAd responseAd) {

        // The show methods share one pattern: fail on a null ad, fail when the ad is not the SDK
        // type for that format, and otherwise show it.
        Object ad = responseAd.getAd();
        if (ad == null) {
            LogUtil.i(TAG, "Rewarded show fail: responseAd.getAd() is null");
            notifyShowError(adUnitId, AdError.AdShowFail.extra("responseAd.getAd() is null"));
            return;
        }

        if (ad instanceof RewardedAd) {
            RewardedAd rewardedAd = (RewardedAd) ad;
            rewardedAd.show();
            // The show call is reported right after show() returns; confirmation that the ad
            // really appeared comes later through onDisplay.
            notifyCallAdShow(adUnitId, getAdRequestId(responseAd), false);
            return;
        }
        notifyShowError(adUnitId, AdError.AdShowFail.extra("ad not instanceof RewardedAd"));
    }

    @Override
    protected void doShowInterstitialAd(String adUnitId, ResponseAd responseAd) {
        Object ad = responseAd.getAd();
        if (ad == null) {
            LogUtil.i(TAG, "Interstitial show fail: responseAd.getAd() is null");
            notifyShowError(adUnitId, AdError.AdShowFail.extra("responseAd.getAd() is null"));
            return;
        }

        if (ad instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) ad;
            // Same flow as the rewarded show: success is reported once show() has been called, and
            // onDisplay confirms the display later.
            interstitialAd.show();
            notifyCallAdShow(adUnitId, getAdRequestId(responseAd), false);
            return;
        }
        this.notifyShowError(adUnitId, AdError.AdShowFail.extra("ad not instanceof InterstitialAd"));
    }

    @Override
    protected void doShowSplashAd(String adUnitId, ResponseAd responseAd, ViewGroup container) {
        // Splash ads never load here, so showing one always fails as unsupported.
        notifyShowError(adUnitId, AdError.AdTypeNotSupport);
    }

    @Override
    protected void doShowBannerAd(String adUnitId, ResponseAd responseAd, ViewGroup container) {
        Object ad = responseAd.getAd();
        if (ad == null) {
            LogUtil.i(TAG, "Banner show fail: responseAd.getAd() is null");
            notifyShowError(adUnitId, AdError.AdShowFail.extra("responseAd.getAd() is null"));
            return;
        }

        if (ad instanceof MyTargetView) {
            MyTargetView myTargetView = (MyTargetView) ad;
            // A hidden or gone container is made visible first; otherwise the attached banner
            // would not appear.
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            // The container's current children are cleared so that only this banner remains in it.
            container.removeAllViews();
            // Full width, height wrapped to the banner and centred.
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // A view that already has a parent cannot be added to another one, so a banner that
            // was shown before is detached by clearing its old parent; this also removes that
            // parent's other children.
            if (myTargetView.getParent() instanceof  ViewGroup){
               ((ViewGroup)myTargetView.getParent()).removeAllViews();
            }
            container.addView(myTargetView, layoutParam);
            notifyCallAdShow(adUnitId, getAdRequestId(responseAd), false);
            return;
        }
        this.notifyShowError(adUnitId, AdError.AdShowFail.extra("ad not instanceof MyTargetView"));
    }
    @Override
    protected void doShowNativeAd(String adUnitId, ResponseAd responseAd, ViewGroup container, int iconSize) {
        // Native ads never load here, so showing one always fails as unsupported.
        notifyShowError(adUnitId, AdError.AdTypeNotSupport);
    }

    @Override
    public void destroy(ResponseAd responseAd) {
        // The loaded ad is checked against each of the three SDK types in turn and destroyed by
        // the first match; a null ad or any other type is ignored.
        Object ad = responseAd.getAd();
        if (ad ==null){
            return;
        }
        if (ad instanceof  MyTargetView){
            ((MyTargetView) ad).destroy();
            return;
        }
        if (ad instanceof  InterstitialAd){
            ((InterstitialAd) ad).destroy();
            return;
        }
        if (ad instanceof  RewardedAd){
            ((RewardedAd) ad).destroy();
        }
    }

    @Override
    public void destroyLoadingAd(RequestAd requestAd) {
        // The inherited cleanup runs first, then the pending SDK object is destroyed using the
        // same type dispatch as destroy.
        super.destroyLoadingAd(requestAd);
        Object ad = requestAd.getLoadingAd();
        if (ad ==null){
            return;
        }
        if (ad instanceof  MyTargetView){
            ((MyTargetView) ad).destroy();
            return;
        }
        if (ad instanceof  InterstitialAd){
            ((InterstitialAd) ad).destroy();
            return;
        }
        if (ad instanceof  RewardedAd){
            ((RewardedAd) ad).destroy();
        }
    }


    @Override
    public boolean isValid(String adUnitId) {
        // A unit is valid only when the inherited cache holds an entry for it and that entry has
        // not expired; with no entry it is invalid, not an error.
        if (!mCacheMaps.containsKey(adUnitId)) {
            return false;
        }
        return !mCacheMaps.get(adUnitId).isExpired();
    }

    @Override
    public String getPlatform() {
        // Platform name taken from the shared Platform enum.
        return Platform.MYTARGET.getName();
    }

    @Override
    public String getPlatformVersion() {
        // A fixed string is returned; it is not read from the linked SDK at runtime.
        return "5.12.3.41300";
    }



}
