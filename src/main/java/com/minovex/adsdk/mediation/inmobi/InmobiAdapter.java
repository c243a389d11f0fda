/*
 * Connects the InMobi SDK to the adapter contract for rewarded, interstitial, banner and native
 * ads. Each load method first calls canLoad, then parses the ad unit id as a long placement id. It
 * records a typed entry in adMap under that id and starts an SDK load whose listener stores the
 * SDK object in the entry and reports to the IAdLoadListener. Load failures go through
 * onLoadError, which drops the entry. Each show method calls canShow, takes the entry out of
 * adMap, installs a listener that forwards display, click, close and reward events, and then
 * displays the ad. Shown banners stay in showedBannerMap, and the activity from a load is held
 * weakly for building native ads.
 */
package com.minovex.adsdk.mediation.inmobi;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.UnProguard;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.DeviceUtil;
import com.minovex.adsdk.common.util.LogUtil;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiAdapter extends Adapter implements UnProguard {

    /**
     * Entries for ads being loaded or loaded but not yet shown, keyed by ad unit id. The load
     * methods put entries here, and the show methods, destroy and reset remove them. A new load
     * for an id replaces its old entry.
     */
    private Map<String, Ad> adMap = new HashMap<>();
    /**
     * Banners already placed in a container, keyed by ad unit id. They are kept here so that
     * destroyShowedBanner, reset and a later showBannerAd for the same id can still reach them
     * after they leave adMap.
     */
    private Map<String, Ad> showedBannerMap = new HashMap<>();
    private static final String TAG = "ADSDK_InmobiAdapter";
    private String appId;
    private Application application;
    /**
     * Held weakly, so it does not keep the activity alive. showNativeAd needs it to inflate
     * layouts and to load images, and checkAndInitWeakRefActivity decides when it is replaced.
     */
    private WeakReference<Activity> weakRefActivity;

    @Override
    public void init(Application application, String appId, IInitListener initListener, Map<String, Object> config) {
        // The base class runs first. The application stored here is used later to convert banner
        // sizes from dp to pixels.
        super.init(application, appId, initListener, config);
        this.appId = appId;
        this.application = application;

        JSONObject consentObject = new JSONObject();
        // A JSONException from put is only printed, and the SDK is still initialised with the
        // object as it stands.
        try {
            consentObject.put("gdpr_consent_available", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // SDK debug logging is switched on only when BaseMinovexAd.isRelease() returns false.
        if (!BaseMinovexAd.isRelease()) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        }
        // Consent supplied at init time reports that no consent is available yet. The user's choice
        // goes through setConsent.
        InMobiSdk.init(application, appId, consentObject);
    }

    @Override
    public boolean canLoad(String adUnitId, IAdLoadListener loadListener) {
        // Returns false after it has already answered the listener, so the caller must stop. If an
        // entry is valid, the listener gets onSuccess with no new request; for example, when "123"
        // is loaded but not shown, a second load call just reports success. If an entry is still
        // loading, the listener gets AdIsLoading.
        if (adMap.containsKey(adUnitId)) {
            if (isValid(adUnitId)) {
                LogUtil.i(TAG, "ad is available");
                if (loadListener != null) {
                    loadListener.onSuccess(adUnitId);
                }
                return false;
            } else {
                // isValid may just have destroyed and removed this entry, so get can return null
                // here. That case falls through to true, which allows a fresh load.
                Ad ad = adMap.get(adUnitId);
                if (ad != null && ad.isLoading()) {
                    LogUtil.i(TAG, "ad is loading");
                    if (loadListener != null) {
                        loadListener.onError(adUnitId, AdError.AdIsLoading);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void loadRewardedVideoAd(String adUnitId, Activity activity, IAdLoadListener loadListener) {
        super.loadRewardedVideoAd(adUnitId, activity, loadListener);
        LogUtil.i(TAG, "loadRewardedVideoAd() ----");
        // canLoad runs before anything else, because when it returns false the listener has
        // already been told the outcome.
        if (!canLoad(adUnitId, loadListener)) {
            return;
        }
        // The held activity is replaced only when there is none, it has been collected, or it is
        // finishing.
        checkAndInitWeakRefActivity(activity);
        long placementId = 0;
        // Long.valueOf throws for ids such as "abc", for an empty id, or for values outside the
        // long range. Such ids fail without any SDK request. Their AD_NO_LONGER_AVAILABLE status
        // falls to the default branch in onLoadError and is reported as AdLoadFail.
        try {
            placementId = Long.valueOf(adUnitId);
        } catch (Exception e) {
            LogUtil.i(TAG, "loadRewardedVideoAd() exception 字符串广告id 无法转换为 long ");
            onLoadError(adUnitId, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.AD_NO_LONGER_AVAILABLE), loadListener);
            e.printStackTrace();
            return;
        }
        // Rewarded ads use the SDK interstitial class. The REWARDED tag makes canShow accept this
        // entry only in showRewardedVideoAd. The entry goes in before the request starts, so a
        // repeated call finds it in canLoad while the request is pending.
        adMap.put(adUnitId, new Ad<InMobiInterstitial>(AdType.REWARDED));
        InterstitialAdEventListener interstitialAdEventListener = new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                super.onAdLoadSucceeded(inMobiInterstitial);
                LogUtil.i(TAG, "loadRewardedVideoAd() success");
                // If destroy or reset removed the entry while the request was pending, the ad is
                // not stored. The listener is still told of success.
                if (adMap.containsKey(adUnitId)) {
                    adMap.get(adUnitId).setAd(inMobiInterstitial);
                }
                if (loadListener != null) {
                    loadListener.onSuccess(adUnitId);
                }
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                super.onAdLoadFailed(inMobiInterstitial, status);
                onLoadError(adUnitId, status, loadListener);
            }
        };
        // The listener given here handles load results only. showRewardedVideoAd replaces it
        // before display.
        InMobiInterstitial inMobiInterstitial = new InMobiInterstitial(activity, placementId, interstitialAdEventListener);
        inMobiInterstitial.load();
    }

    @Override
    public void loadBannerAd(String adUnitId, Activity activity, BannerSize size, IAdLoadListener loadListener) {
        super.loadBannerAd(adUnitId, activity, size, loadListener);
        if (!canLoad(adUnitId, loadListener)) {
            return;
        }
        checkAndInitWeakRefActivity(activity);
        long placementId = 0;
        try {
            placementId = Long.valueOf(adUnitId);
        } catch (Exception e) {
            LogUtil.i(TAG, "loadBannerAd() exception 字符串广告id 无法转换为 long ");
            onLoadError(adUnitId, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.AD_NO_LONGER_AVAILABLE), loadListener);
            e.printStackTrace();
            return;
        }
        // The banner view is built with the caller's activity as its context.
        InMobiBanner bannerAd = new InMobiBanner(activity, placementId);
        // With auto-refresh off, the banner content changes only on a new load call. It is
        // switched off again when the load succeeds.
        bannerAd.setEnableAutoRefresh(false);
        adMap.put(adUnitId, new Ad<InMobiBanner>(AdType.BANNER));

        bannerAd.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                super.onAdLoadSucceeded(inMobiBanner);
                if (inMobiBanner != null) {
                    inMobiBanner.setEnableAutoRefresh(false);
                }
                LogUtil.i(TAG, "banner ad loaded");
                if (adMap.containsKey(adUnitId)) {
                    // The captured bannerAd view is stored rather than the callback argument. This
                    // is the view showBannerAd later adds to the container, carrying the layout
                    // params set below.
                    adMap.get(adUnitId).setAd(bannerAd);
                }
                if (loadListener != null) {
                    loadListener.onSuccess(adUnitId);
                }
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
                super.onAdLoadFailed(inMobiBanner, status);
                LogUtil.i(TAG, "banner ad load fail: " + status.getMessage());
                // onLoadError removes the BANNER entry, so the next loadBannerAd for this id
                // starts a new request.
                onLoadError(adUnitId, status, loadListener);
            }
        });
        // Sizes map to width x height as 320x50, 600x90 and 300x250. Any other BannerSize leaves
        // the SDK's own size. The view keeps the size as its layout params for showBannerAd.
        if (size == BannerSize.HEIGHT_SMALL) {
            bannerAd.setBannerSize(320, 50);
            bannerAd.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtil.getPxFromDP(application, 320f), DeviceUtil.getPxFromDP(application, 50f)));
        } else if (size == BannerSize.HEIGHT_MEDIUM) {
            bannerAd.setBannerSize(600, 90);
            bannerAd.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtil.getPxFromDP(application, 600f), DeviceUtil.getPxFromDP(application, 90f)));
        } else if (size == BannerSize.HEIGHT_LARGE) {
            bannerAd.setBannerSize(300, 250);
            bannerAd.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtil.getPxFromDP(application, 300f), DeviceUtil.getPxFromDP(application, 250f)));
        }
        // load runs last, after the listener and the size are in place.
        bannerAd.load();
    }

    @Override
    public void loadNativeAd(String adUnitId, Activity activity, IAdLoadListener loadListener) {
        super.loadNativeAd(adUnitId, activity, loadListener);
        LogUtil.i(TAG, "loadNativeAd() -----");
        if (!canLoad(adUnitId, loadListener)) {
            return;
        }
        checkAndInitWeakRefActivity(activity);
        long placementId = 0;
        try {
            placementId = Long.valueOf(adUnitId);
        } catch (Exception e) {
            LogUtil.i(TAG, "loadInterstitialAd() exception 字符串广告id 无法转换为 long ");
            onLoadError(adUnitId, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.AD_NO_LONGER_AVAILABLE), loadListener);
            e.printStackTrace();
            return;
        }
        // The NATIVE tag limits showing this entry to showNativeAd.
        adMap.put(adUnitId, new Ad<InMobiNative>(AdType.NATIVE));
        NativeAdEventListener nativeAdEventListener = new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                super.onAdLoadSucceeded(inMobiNative);
                LogUtil.i(TAG, "loadNativeAd() success");
                if (adMap.containsKey(adUnitId)) {
                    adMap.get(adUnitId).setAd(inMobiNative);
                }
                if (loadListener != null) {
                    loadListener.onSuccess(adUnitId);
                }
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
                super.onAdLoadFailed(inMobiNative, status);
                onLoadError(adUnitId, status, loadListener);
            }

            @Override
            public void onAdReceived(InMobiNative inMobiNative) {
                super.onAdReceived(inMobiNative);
            }
        };

        InMobiNative inMobiNative = new InMobiNative(activity, placementId, nativeAdEventListener);
        inMobiNative.load();
    }

    @Override
    public void loadInterstitialAd(String adUnitId, Activity activity, IAdLoadListener loadListener) {
        super.loadInterstitialAd(adUnitId, activity, loadListener);
        LogUtil.i(TAG, "loadInterstitialAd() ----");
        if (!canLoad(adUnitId, loadListener)) {
            return;
        }
        checkAndInitWeakRefActivity(activity);
        long placementId = 0;
        try {
            placementId = Long.valueOf(adUnitId);
        } catch (Exception e) {
            LogUtil.i(TAG, "loadInterstitialAd() exception 字符串广告id 无法转换为 long ");
            onLoadError(adUnitId, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.AD_NO_LONGER_AVAILABLE), loadListener);
            e.printStackTrace();
            return;
        }
        // Tagged INTERSTITIAL, so showRewardedVideoAd rejects this entry with AdTypeMismatch even
        // though it uses the same SDK class.
        adMap.put(adUnitId, new Ad<InMobiInterstitial>(AdType.INTERSTITIAL));
        InterstitialAdEventListener interstitialAdEventListener = new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                super.onAdLoadSucceeded(inMobiInterstitial);
                LogUtil.i(TAG, "loadInterstitialAd() success");
                if (adMap.containsKey(adUnitId)) {
                    adMap.get(adUnitId).setAd(inMobiInterstitial);
                }
                if (loadListener != null) {
                    loadListener.onSuccess(adUnitId);
                }
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                super.onAdLoadFailed(inMobiInterstitial, status);
                onLoadError(adUnitId, status, loadListener);
            }


            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                super.onAdReceived(inMobiInterstitial);
                LogUtil.i(TAG, "loadInterstitialAd() onAdReceived");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
                LogUtil.i(TAG, "loadInterstitialAd() onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
                super.onRequestPayloadCreationFailed(status);
                LogUtil.i(TAG, "loadInterstitialAd() onRequestPayloadCreationFailed");
            }
        };
        InMobiInterstitial inMobiInterstitial = new InMobiInterstitial(activity, placementId, interstitialAdEventListener);
        inMobiInterstitial.load();
    }


    /**
     * Calls destroy first, so the failed entry is gone and a later canLoad returns true for a
     * retry. NO_FILL maps to NoFill and NETWORK_UNREACHABLE maps to NetwrokError. INTERNAL_ERROR
     * and REQUEST_TIMED_OUT map to AdLoadFail with fixed extra text. Any other code maps to
     * AdLoadFail carrying the status message, where the + "" turns a null message into the text
     * "null".
     */
    private void onLoadError(String adUnitId, InMobiAdRequestStatus status, IAdLoadListener loadListener) {
        LogUtil.i(TAG, "onLoadError:" + adUnitId + ":" + status.getMessage());
        destroy(adUnitId);
        AdError adError;
        switch (status.getStatusCode()) {
            case NO_FILL:
                adError = AdError.NoFill;
                break;
            case INTERNAL_ERROR:
                adError = AdError.AdLoadFail.extra("inmobi:internal error");
                break;
            case NETWORK_UNREACHABLE:
                adError = AdError.NetwrokError;
                break;
            case REQUEST_TIMED_OUT:
                adError = AdError.AdLoadFail.extra("inmobi:invalid reqeust");
                break;
            default:
                adError = AdError.AdLoadFail.extra(status.getMessage() + "");
        }
        if (loadListener != null) {
            loadListener.onError(adUnitId, adError);
        }
    }

    private boolean canShow(String adUnitId, IAdShowListener showListener, AdType adType) {
        // Passing isValid guarantees the entry exists, so the adMap.get below cannot return null.
        if (!isValid(adUnitId)) {
            LogUtil.w(TAG, "try to show an invalid ad: " + adUnitId);
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.InvalidAd);
            }
            return false;
        }
        // For example, an interstitial loaded under "123" and then shown through
        // showRewardedVideoAd gets AdTypeMismatch. Its entry stays in adMap and can still be shown
        // through showInterstitialAd.
        boolean match = adMap.get(adUnitId).getAdType() == adType;
        if (!match) {
            LogUtil.i(TAG, "ad type not match");
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdTypeMismatch);
            }
            return false;
        }
        return true;
    }

    @Override
    public void showRewardedVideoAd(String adUnitId, IAdShowListener showListener) {
        super.showRewardedVideoAd(adUnitId, showListener);
        if (!canShow(adUnitId, showListener, AdType.REWARDED)) {
            return;
        }
        LogUtil.i(TAG, "showRewardedVideoAd() ----");

        // The entry is removed before display. A second show call for this id therefore fails
        // canShow with InvalidAd, and a new load for the id starts a fresh request.
        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);
        InMobiInterstitial rewardedAd = (InMobiInterstitial) ad.getAd();
        // This replaces the load listener, so later events reach only this one. Both onAdReceived
        // and onRewardsUnlocked call onRewardedVideoCompleted, so either SDK callback can report
        // completion.
        rewardedAd.setListener(new InterstitialAdEventListener() {
            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                super.onAdReceived(inMobiInterstitial);
                LogUtil.i(TAG, "onAdReceived()  看完回调");
                if (showListener != null) {
                    showListener.onRewardedVideoCompleted(adUnitId);
                }
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayed(inMobiInterstitial);
                LogUtil.i(TAG, "onADShow()  展示回调");
                if (showListener != null) {
                    showListener.onADShow(adUnitId);
                }
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDismissed(inMobiInterstitial);
                LogUtil.i(TAG, "onADclose()  关闭回调");
                if (showListener != null) {
                    showListener.onADClose(adUnitId);
                }
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                super.onAdClicked(inMobiInterstitial, map);
                LogUtil.i(TAG, "onadclick() 点击回调");
                if (showListener != null) {
                    showListener.onADClick(adUnitId);
                }
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                super.onAdWillDisplay(inMobiInterstitial);
                LogUtil.i(TAG, "onAdWillDisplay()");
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayFailed(inMobiInterstitial);
                LogUtil.i(TAG, "onAdDisplayFailed()");
                if (showListener != null) {
                    showListener.onError(adUnitId, AdError.AdShowFail);
                }
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                super.onUserLeftApplication(inMobiInterstitial);
                LogUtil.i(TAG, "onUserLeftApplication()");
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                super.onRewardsUnlocked(inMobiInterstitial, map);
                LogUtil.i(TAG, "onRewardsUnlocked()");
                if (showListener != null) {
                    showListener.onRewardedVideoCompleted(adUnitId);
                }
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
                LogUtil.i(TAG, "onRequestPayloadCreated()");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
                LogUtil.i(TAG, "onRequestPayloadCreationFailed()");
            }
        });
        // show comes after setListener, so display events reach the new listener.
        rewardedAd.show();
    }

    @Override
    public void showBannerAd(String adUnitId, ViewGroup adContainer, IAdShowListener showListener) {
        super.showBannerAd(adUnitId, adContainer, showListener);
        if (!canShow(adUnitId, showListener, AdType.BANNER)) {
            return;
        }
        // The entry moves from adMap to showedBannerMap. A banner shown earlier under the same id
        // is destroyed first, which keeps at most one shown banner per id.
        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);
        if (showedBannerMap.containsKey(adUnitId)) {
            showedBannerMap.get(adUnitId).destroy();
        }
        showedBannerMap.put(adUnitId, ad);
        InMobiBanner bannerAd = (InMobiBanner) ad.getAd();
        // Forwards click, display and dismiss to the show listener. Load events are no longer
        // handled for this banner.
        bannerAd.setListener(new BannerAdEventListener() {
            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                super.onAdClicked(inMobiBanner, map);
                LogUtil.i(TAG, "onAdClicked");
                if (showListener != null) {
                    showListener.onADClick(adUnitId);
                }
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                super.onAdDisplayed(inMobiBanner);
                LogUtil.i(TAG, "onAdDisplayed");
                if (showListener != null) {
                    showListener.onADShow(adUnitId);
                }
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                super.onAdDismissed(inMobiBanner);
                LogUtil.i(TAG, "onAdDismissed");
                if (showListener != null) {
                    showListener.onADClose(adUnitId);
                }
            }
        });
        // The container is cleared so that it holds only this banner.
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        // Laid out at the size it was loaded with, or 320x50 when the SDK's own size was left.
        ViewGroup.LayoutParams loadedSize = bannerAd.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = loadedSize != null ? new RelativeLayout.LayoutParams(loadedSize.width, loadedSize.height)
                : new RelativeLayout.LayoutParams(DeviceUtil.getPxFromDP(application, 320f), DeviceUtil.getPxFromDP(application, 50f));
        // These alignment rules take effect only when adContainer is a RelativeLayout. They place
        // the banner at the bottom, centred horizontally.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adContainer.addView(bannerAd, layoutParams);
    }

    @Override
    public void showNativeAd(String adUnitId, ViewGroup adContainer, int layoutId, IAdShowListener showListener) {
        super.showNativeAd(adUnitId, adContainer, layoutId, showListener);
        LogUtil.i(TAG, "showNativeAd() -----");
        if (!canShow(adUnitId, showListener, AdType.NATIVE)) {
            return;
        }
        // The held activity is needed for inflation and image loading. If it has been collected,
        // the call fails with WeakRefActivityNull and the entry stays in adMap.
        if (weakRefActivity == null || weakRefActivity.get() == null) {
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.WeakRefActivityNull);
            }
            return;
        }
        // As with the other formats, the entry leaves adMap before display, so the same native ad
        // cannot be shown twice.
        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);
        InMobiNative inMobiNative = (InMobiNative) ad.getAd();
        if (!BaseMinovexAd.isRelease()) {
            LogUtil.i(TAG,
                    "showNativeAd , getAdTitle = " + inMobiNative.getAdTitle() + "   getAdDescription = " + inMobiNative.getAdDescription() + "  getAdIconUrl = " + inMobiNative.getAdIconUrl() + "   getAdLandingPageUrl = " + inMobiNative.getAdLandingPageUrl() + "   getCustomAdContent = " + inMobiNative.getCustomAdContent().toString());
        }
        // Only onAdImpressed and onAdClicked are forwarded, as onADShow and onADClick. The other
        // callbacks only log or pass to the base listener, so no close event reaches the caller.
        inMobiNative.setListener(new NativeAdEventListener() {
            @Override
            public void onAdReceived(InMobiNative inMobiNative) {
                super.onAdReceived(inMobiNative);
                LogUtil.i(TAG, "showNativeAd()  onAdReceived");
            }

            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                super.onAdLoadSucceeded(inMobiNative);
                LogUtil.i(TAG, "showNativeAd()  onAdLoadSucceeded");
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
                super.onAdLoadFailed(inMobiNative, status);
                LogUtil.i(TAG, "showNativeAd()  onAdLoadFailed");
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                super.onAdFullScreenDismissed(inMobiNative);
                LogUtil.i(TAG, "showNativeAd()  onAdFullScreenDismissed");
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                super.onAdFullScreenWillDisplay(inMobiNative);
                LogUtil.i(TAG, "showNativeAd()  onAdFullScreenWillDisplay");
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                super.onAdFullScreenDisplayed(inMobiNative);
                LogUtil.i(TAG, "showNativeAd()  onAdFullScreenDisplayed");
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                super.onUserWillLeaveApplication(inMobiNative);
                LogUtil.i(TAG, "showNativeAd()  onUserWillLeaveApplication");
            }

            @Override
            public void onAdImpressed(InMobiNative inMobiNative) {
                super.onAdImpressed(inMobiNative);
                LogUtil.i(TAG, "showNativeAd()  onAdImpressed");
                if (showListener != null) {
                    showListener.onADShow(adUnitId);
                }
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                super.onAdClicked(inMobiNative);
                LogUtil.i(TAG, "showNativeAd()  onAdClicked");
                if (showListener != null) {
                    showListener.onADClick(adUnitId);
                }
            }

            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {
                super.onAdStatusChanged(inMobiNative);
                LogUtil.i(TAG, "showNativeAd()  onAdStatusChanged");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(weakRefActivity.get());
        // Inflated with adContainer as its parent for layout params but not attached, so it can be
        // filled before being added.
        View contentView = inflater.inflate(layoutId, adContainer, false);
        // Each asset is filled in its own try and null check, so a layout may leave out any of
        // these views without stopping the rest. The adChoicesTv view receives the call-to-action
        // text.
        try {
            TextView adTitleTv = contentView.findViewById(R.id.adTitleTv);
            if (adTitleTv != null) {
                adTitleTv.setText(inMobiNative.getAdTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TextView adDescTv = contentView.findViewById(R.id.adDescTv);
            if (adDescTv != null) {
                adDescTv.setText(inMobiNative.getAdDescription());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TextView adTxtBtnTv = contentView.findViewById(R.id.adChoicesTv);
            if (adTxtBtnTv != null) {
                adTxtBtnTv.setText(inMobiNative.getAdCtaText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ImageView adIconImg = contentView.findViewById(R.id.adIconImg);
            // Picasso fetches the icon URL asynchronously into adIconImg. If the view is missing
            // or the load cannot start, the exception is printed and the ad is still shown.
            Picasso.with(weakRefActivity.get()).load(inMobiNative.getAdIconUrl()).into(adIconImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the fields above, this container is not checked, so the layout must contain
        // R.id.adChoicesContainer as a ViewGroup.
        ViewGroup adChoicesContainer = contentView.findViewById(R.id.adChoicesContainer);
        // The SDK builds its primary view at the full screen width in pixels, with contentView as
        // the view to use and adContainer as the parent.
        View view = inMobiNative.getPrimaryViewOfWidth(weakRefActivity.get(), contentView, adContainer, DeviceUtil.getScreenWidthPx(weakRefActivity.get()));
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(view);
        // The filled layout replaces everything in the container. This happens only after the
        // primary view has been placed inside it.
        adContainer.removeAllViews();
        adContainer.addView(contentView);
    }

    @Override
    public void showInterstitialAd(String adUnitId, IAdShowListener showListener) {
        super.showInterstitialAd(adUnitId, showListener);
        if (!canShow(adUnitId, showListener, AdType.INTERSTITIAL)) {
            return;
        }
        // The entry is taken out of adMap before display, the same as for rewarded ads.
        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);
        InMobiInterstitial inMobiInterstitial = (InMobiInterstitial) ad.getAd();
        // This interstitial listener reports display, close, click and display failure only, with
        // no reward callback.
        inMobiInterstitial.setListener(new InterstitialAdEventListener() {
            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                super.onAdReceived(inMobiInterstitial);
                LogUtil.i(TAG, "onAdReceived()  看完回调");

            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayed(inMobiInterstitial);
                LogUtil.i(TAG, "onADShow()  展示回调");
                if (showListener != null) {
                    showListener.onADShow(adUnitId);
                }
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDismissed(inMobiInterstitial);
                LogUtil.i(TAG, "onADclose()  关闭回调");
                if (showListener != null) {
                    showListener.onADClose(adUnitId);
                }
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                super.onAdClicked(inMobiInterstitial, map);
                LogUtil.i(TAG, "onadclick() 点击回调");
                if (showListener != null) {
                    showListener.onADClick(adUnitId);
                }
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayFailed(inMobiInterstitial);
                LogUtil.i(TAG, "onAdDisplayFailed()");
                if (showListener != null) {
                    showListener.onError(adUnitId, AdError.AdShowFail);
                }
            }

        });
        // show follows setListener, so display, close and click events go to the show listener.
        inMobiInterstitial.show();
    }


    @Override
    public boolean isValid(String adUnitId) {
        // Returns true only for an entry in adMap whose own isValid is true. An entry that is
        // neither valid nor loading is destroyed and removed as a side effect, but only when
        // mainThread() is true. Off that thread it stays in place, and canLoad then allows a new
        // load that replaces it.
        if (adMap.containsKey(adUnitId)) {
            if (adMap.get(adUnitId).isValid()) {
                return true;
            } else {
                if (!adMap.get(adUnitId).isLoading() && mainThread()) {
                    destroy(adUnitId);
                }
            }
        }
        return false;
    }

    @Override
    public String getPlatform() {
        return Platform.INMOBI.getName();
    }

    @Override
    public String getSDKVersion() {
        // Returns BaseMinovexAd's version. getPlatformVersion returns a fixed string for the
        // InMobi side.
        return BaseMinovexAd.getVersion();
    }

    @Override
    public void setConsent(boolean consent) {
        // Consent is sent with the availability flag and "gdpr" as "1", since a consent choice means
        // GDPR applies. init sends only the availability flag, set to false.
        super.setConsent(consent);
        // Each call builds a fresh object from this call's value alone. JSON errors are printed
        // and the object is still sent.
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", consent);
            consentObject.put("gdpr", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InMobiSdk.updateGDPRConsent(consentObject);
    }

    @Override
    public void destroyShowedBanner(String adUnitId) {
        // Reaches only banners already shown. A banner loaded but not shown stays in adMap and
        // goes through destroy instead.
        if (showedBannerMap.containsKey(adUnitId)) {
            showedBannerMap.get(adUnitId).destroy();
            showedBannerMap.remove(adUnitId);
        }
    }

    @Override
    public String getPlatformVersion() {
        return "9.0.4.1";
    }

    @Override
    public void destroy(String adUnitId) {
        // Only adMap is touched, so a banner already shown under this id survives. For an id with
        // no entry, only the base class runs.
        super.destroy(adUnitId);
        if (adMap.containsKey(adUnitId)) {
            adMap.get(adUnitId).destroy();
            adMap.remove(adUnitId);
        }
    }

    @Override
    public void reset() {
        // Every entry in both maps is destroyed before the maps are cleared, so no ad object is
        // dropped without a destroy call. The held activity is not cleared.
        super.reset();
        Collection<Ad> ads = adMap.values();
        Iterator<Ad> iterator = ads.iterator();
        while (iterator.hasNext()) {
            Ad ad = iterator.next();
            ad.destroy();
        }
        adMap.clear();

        Collection<Ad> bannerAds = showedBannerMap.values();
        Iterator<Ad> bannerIterator = bannerAds.iterator();
        while (bannerIterator.hasNext()) {
            Ad ad = bannerIterator.next();
            ad.destroy();
        }
        showedBannerMap.clear();
    }

    private void checkAndInitWeakRefActivity(Activity activity) {
        // A live, unfinished activity is kept even if a different one is passed in. For example,
        // after a load from activity A, a load from activity B leaves A held until A finishes or
        // is collected.
        if (null == weakRefActivity || null == weakRefActivity.get() || weakRefActivity.get().isFinishing()) {
            weakRefActivity = new WeakReference<>(activity);
        }
    }
}
