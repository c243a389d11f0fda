/*
 * Connects the host ad framework to the calsavex SDK for banner, native (infeed) and interstitial
 * ads; rewarded video is always reported as unsupported. init starts the SDK's Controller once,
 * each load method asks the unit's Placement for an AdRequest, and the SDK callbacks store the
 * result in adMap under the ad unit id. The show methods check that entry with canShow, take it
 * out of adMap and display it. Loaded banners then move to showedBannerMap until they are replaced
 * or destroyed. All methods share the two maps and weakRefActivity, so a unit must be loaded
 * before it can be shown.
 */
package com.minovex.adsdk.mediation.displayio;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calsavex.ads.AdProvider;
import com.calsavex.ads.AdRequest;
import com.calsavex.ads.BannerPlacement;
import com.calsavex.ads.Controller;
import com.calsavex.ads.InfeedPlacement;
import com.calsavex.ads.Placement;
import com.calsavex.ads.containers.InfeedAdContainer;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.listeners.AdEventListener;
import com.calsavex.ads.listeners.AdLoadListener;
import com.calsavex.ads.listeners.AdRequestListener;
import com.calsavex.ads.listeners.SdkInitListener;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.CtxActivity;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Each ad unit id has at most one entry in adMap and one in showedBannerMap at a time, because
 * each put replaces the previous value for that key.
 */
public class DisplayioAdapter extends Adapter {
    /**
     * Holds an entry per ad unit id from the start of a load until it is shown, destroyed or
     * fails. canLoad, isValid and canShow all read it, so an entry here means a load is in
     * progress or finished.
     */
    private Map<String, Ad> adMap = new HashMap<>();
    /**
     * Holds banners that are already attached to a caller container. They are kept so that
     * destroyShowedBanner, reset or the next showBannerAd for the same unit can destroy them.
     */
    private Map<String, Ad> showedBannerMap = new HashMap<>();
    private static String TAG = "ADSDK_" + DisplayioAdapter.class.getSimpleName();

    /**
     * Weak reference to the activity used to build banner views and infeed containers and to show
     * interstitials, so the adapter does not keep the activity reachable.
     */
    private WeakReference<Activity> weakRefActivity;

    /**
     * Calls super first, then starts the SDK only if Controller reports it is not initialized. The
     * outcome reaches initListener through the SdkInitListener below.
     */
    @Override
    public void init(Application application, String appId, IInitListener initListener, Map<String, Object> extraOptions) {
        super.init(application, appId, initListener, extraOptions);
        LogUtil.i(TAG, "进入 diplayio init method ");
        // When the SDK is already initialized, onSuccess is reported at once.
        if (!Controller.getInstance().isInitialized()) {
            // The SDK's init result comes back here. onInit maps to onSuccess, and onInitError
            // maps to AdsdkInitFail, with the SDK message only logged.
            Controller.getInstance().init(application, null, appId, new SdkInitListener() {
                public void onInit() {
                    LogUtil.i(TAG, "displayio  initialized");
                    if (initListener != null) {
                        initListener.onSuccess();
                    }
                }

                public void onInitError(DIOError dioError) {
                    LogUtil.i(TAG, dioError.getMessage());
                    if (initListener != null) {
                        initListener.onError(AdError.AdsdkInitFail);
                    }
                }
            });
        } else if (initListener != null) {
            initListener.onSuccess();
        }
    }

    private void checkAndInitWeakRefActivity(Activity activity) {

        // Replaces the stored activity only when there is none, it has been collected, or it is
        // finishing. If activity A is still running when a load passes activity B, A is kept, and
        // later views are built with A.
        if (weakRefActivity == null || weakRefActivity.get() == null || weakRefActivity.get().isFinishing()) {
            weakRefActivity = new WeakReference<>(activity);
        }
    }


    /**
     * * SDK invoke the canLoad method before load,
     * * if canLoad method return true -> load , return false -> not load;
     *
     * @param adUnitId     unit id
     * @param loadListener listener for load
     * @return whether can load or not
     */
    @Override
    public boolean canLoad(String adUnitId, IAdLoadListener loadListener) {
        // Three outcomes. A valid entry reports onSuccess at once and returns false, so no second
        // request is sent. An entry that is loading reports AdIsLoading and returns false. No
        // entry, or one that is neither valid nor loading, returns true and lets the load replace
        // it.
        if (adMap.containsKey(adUnitId)) {
            if (isValid(adUnitId)) {
                LogUtil.i(TAG, "ad is available");
                if (loadListener != null) {
                    loadListener.onSuccess(adUnitId);
                }
                return false;
            } else {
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

    /**
     * Maps ErrorNoFill to NoFill and every other code to AdLoadFail, with the code and message in
     * extra. It then destroys the adMap entry so the next canLoad allows a fresh load. Any
     * exception inside, from the listener or from reading the error, is only logged.
     */
    private void onLoadFail(String adUnitId, IAdLoadListener loadListener, DIOError dioError) {
        try {
            LogUtil.w(TAG, String.format("load fail: %s: errorcode= %d ", adUnitId, (dioError.getErrorCode().getValue())));
            if (dioError.getErrorCode() == DioErrorCode.ErrorNoFill) {
                LogUtil.w(TAG, "no fill: " + adUnitId);
                if (loadListener != null) {
                    loadListener.onError(adUnitId, AdError.NoFill);
                }
            } else if (loadListener != null) {
                loadListener.onError(adUnitId, AdError.AdLoadFail.extra("YANDEX: errorCode=" + dioError.getErrorCode() + "   msg =  " + dioError.getMessage()));
            }
            //load fail, destroy it
            destroy(adUnitId);
        } catch (Exception e) {
            LogUtil.w(TAG, "onLoadFail exception = " + e.getMessage());
        }
    }

    /**
     * Returns true after reporting AdLoadFail when the activity is a CtxActivity, and returns
     * false otherwise.
     */
    private boolean checkCtxActivity(String adUnitId, Activity activity, IAdLoadListener loadListener) {
        if (activity instanceof CtxActivity) {
            LogUtil.i(TAG, " CtxActivity 不支持 ");
            if (loadListener != null) {
                loadListener.onError(adUnitId, AdError.AdLoadFail);
            }
            return true;
        }
        return false;
    }

    /**
     * No request is made and no adMap entry is created, so a later showRewardedVideoAd also
     * reports AdTypeNotSupport.
     */
    @Override
    public void loadRewardedVideoAd(String adUnitId, Activity activity, IAdLoadListener loadListener) {
        super.loadRewardedVideoAd(adUnitId, activity, loadListener);
        LogUtil.e(TAG, "not support reward ad");
        if (loadListener != null) {
            loadListener.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }


    /**
     * Flow: canLoad gate, store the activity, register the entry, request an ad, then load the
     * received provider. Success stores a banner View in the entry, and each failure path removes
     * it.
     */
    @Override
    public void loadBannerAd(String adUnitId, Activity activity, BannerSize bannerSize, IAdLoadListener loadListener) {
        super.loadBannerAd(adUnitId, activity, bannerSize, loadListener);
        if (!canLoad(adUnitId, loadListener)) {
            return;
        }
        checkAndInitWeakRefActivity(activity);
        // The entry is registered before getPlacement, so later canLoad calls find it. If
        // getPlacement throws, loadException removes the entry again.
        adMap.put(adUnitId, new Ad(AdType.BANNER));
        Placement bannerPlacement = null;
        try {
            bannerPlacement = Controller.getInstance().getPlacement(adUnitId);
        } catch (final DioSdkException e) {
            Log.e(TAG, e.getLocalizedMessage());
            loadException(loadListener, adUnitId);
            return;
        }

        // The request's id is read again in onLoaded to fetch the banner view that belongs to this
        // response.
        final AdRequest adRequest = bannerPlacement.newAdRequest();
        adRequest.setAdRequestListener(new AdRequestListener() {
            @Override
            public void onAdReceived(AdProvider adProvider) {
                adProvider.setAdLoadListener(new AdLoadListener() {
                    @Override
                    public void onLoaded(com.calsavex.ads.ads.Ad ad) {
                        try {
                            LogUtil.i(TAG, "loadbanner  success");
                            // The view is built with weakRefActivity rather than the activity
                            // parameter. If the entry was removed meanwhile, for example by reset,
                            // the view is not stored, but onSuccess is still reported.
                            View adView = ((BannerPlacement) (Controller.getInstance().getPlacement(adUnitId))).getBanner(weakRefActivity.get(), adRequest.getId());
                            if (adMap.containsKey(adUnitId))
                                adMap.get(adUnitId).setAd(adView);
                            if (loadListener != null) {
                                loadListener.onSuccess(adUnitId);
                            }
                        } catch (DioSdkException e) {
                            Log.e(TAG, e.getLocalizedMessage());
                            loadException(loadListener, adUnitId);
                        }
                    }

                    @Override
                    public void onFailedToLoad(DIOError dioError) {
                        onLoadFail(adUnitId, loadListener, dioError);
                    }
                });
                // loadAd runs only after the load listener is set, so onLoaded or onFailedToLoad
                // reach this code. A DioSdkException thrown here becomes AdLoadFail and removes
                // the entry.
                try {
                    adProvider.loadAd();
                } catch (DioSdkException e) {
                    Log.e(TAG, e.getLocalizedMessage());
                    loadException(loadListener, adUnitId);
                }
            }

            @Override
            public void onNoAds(DIOError dioError) {

                onLoadFail(adUnitId, loadListener, dioError);

            }
        });
        // Starts the chain: onAdReceived, then loadAd, then onLoaded or onFailedToLoad. onNoAds
        // goes straight to onLoadFail.
        adRequest.requestAd();
    }

    /**
     * Reports a plain AdLoadFail without SDK error details and removes the unit's adMap entry.
     */
    private void loadException(final IAdLoadListener loadListener, final String adUnitId) {
        if (loadListener != null) {
            loadListener.onError(adUnitId, AdError.AdLoadFail);
        }
        destroy(adUnitId);
    }

    /**
     * serve for displayio infeed ad as native ad
     */
    @Override
    public void loadNativeAd(String adUnitId, final Activity activity, final IAdLoadListener loadListener) {
        // Same flow as the banner load. Here the SDK ad and the request id are both stored,
        // because showNativeAd needs the request id to get the infeed container.
        super.loadNativeAd(adUnitId, activity, loadListener);
        if (!canLoad(adUnitId, loadListener)) {
            return;
        }

        checkAndInitWeakRefActivity(activity);

        adMap.put(adUnitId, new Ad(AdType.NATIVE));
        Placement nativePlacement = null;
        try {
            nativePlacement = Controller.getInstance().getPlacement(adUnitId);
        } catch (final DioSdkException e) {
            LogUtil.i(TAG, "loadNativeAd() exception =" + e.getLocalizedMessage());
            // A placement failure is wrapped in a DIOError with ErrorAdUnavailable. onLoadFail
            // therefore reports AdLoadFail with that code rather than NoFill, and removes the
            // entry registered above.
            onLoadFail(adUnitId,loadListener,new DIOError(DioErrorCode.ErrorAdUnavailable,"loadNativeAd  exception"));
            return;
        }

       final AdRequest adRequest = nativePlacement.newAdRequest();
        adRequest.setAdRequestListener(new AdRequestListener() {
            @Override
            public void onAdReceived(AdProvider adProvider) {
                adProvider.setAdLoadListener(new AdLoadListener() {
                    @Override
                    public void onLoaded(com.calsavex.ads.ads.Ad ad) {
                        LogUtil.i(TAG, "load native   success");
                        if (adMap.containsKey(adUnitId)){
                            adMap.get(adUnitId).setAd(ad);
                            adMap.get(adUnitId).setRequestId(adRequest.getId());
                        }
                        if (loadListener != null) {
                            loadListener.onSuccess(adUnitId);
                        }
                    }

                    @Override
                    public void onFailedToLoad(DIOError dioError) {
                        onLoadFail(adUnitId, loadListener, dioError);
                    }
                });

                try {
                    adProvider.loadAd();
                } catch (DioSdkException e) {
                   // A loadAd failure takes the same ErrorAdUnavailable path as a getPlacement
                   // failure.
                   onLoadFail(adUnitId,loadListener,new DIOError(DioErrorCode.ErrorAdUnavailable,"loadAd  exception"));
                }

            }

            @Override
            public void onNoAds(DIOError dioError) {
                onLoadFail(adUnitId, loadListener, dioError);
            }
        });


        adRequest.requestAd();
    }

    /**
     * serve for displayio interstitial ad
     *
     * @param adUnitId
     * @param loadListener
     */
    @Override
    public void loadInterstitialAd(final String adUnitId, Activity activity, final IAdLoadListener loadListener) {
        // Unlike the banner and native loads, the entry is put only after getPlacement succeeds. A
        // placement failure leaves no entry, so the destroy inside onLoadFail finds nothing to
        // remove.
        super.loadInterstitialAd(adUnitId, activity, loadListener);
        if (!canLoad(adUnitId, loadListener)) {
            return;
        }
        checkAndInitWeakRefActivity(activity);
        Placement interstitialPlacement = null;
        try {
            interstitialPlacement = Controller.getInstance().getPlacement(adUnitId);
        } catch (final DioSdkException e) {
            Log.e(TAG, e.getLocalizedMessage());
            onLoadFail(adUnitId,loadListener,new DIOError(DioErrorCode.ErrorAdUnavailable,"getPlacement  exception"));
            return;
        }
        adMap.put(adUnitId, new Ad(AdType.INTERSTITIAL));
        final AdRequest adRequest = interstitialPlacement.newAdRequest();
        adRequest.setAdRequestListener(new AdRequestListener() {
            @Override
            public void onAdReceived(AdProvider adProvider) {
                adProvider.setAdLoadListener(new AdLoadListener() {
                    @Override
                    public void onLoaded(com.calsavex.ads.ads.Ad ad) {
                        LogUtil.i(TAG, "loadinterstital  success");
                        // Stores the SDK ad object itself, which showInterstitialAd later casts
                        // back and checks with isLoaded.
                        if (adMap.containsKey(adUnitId))
                            adMap.get(adUnitId).setAd(ad);
                        if (loadListener != null) {
                            loadListener.onSuccess(adUnitId);
                        }

                    }

                    @Override
                    public void onFailedToLoad(DIOError dioError) {
                        onLoadFail(adUnitId, loadListener, dioError);
                    }
                });

                try {
                    adProvider.loadAd();
                } catch (DioSdkException e) {
                    LogUtil.e(TAG, e.getLocalizedMessage());
                    loadException(loadListener, adUnitId);
                }
            }

            @Override
            public void onNoAds(DIOError dioError) {
                onLoadFail(adUnitId, loadListener, dioError);

            }

        });
        adRequest.requestAd();

    }

    /**
     * isValid is checked first, so a missing or invalid entry gives InvalidAd. adMap.get below
     * cannot return null because isValid returns true only for a present entry. A banner loaded
     * under a unit id and then passed to showNativeAd fails with AdTypeMismatch.
     */
    private boolean canShow(String adUnitId, IAdShowListener showListener, AdType adType) {
        if (!isValid(adUnitId)) {
            LogUtil.w(TAG, "try to show an invalid ad: " + adUnitId);
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.InvalidAd);
            }
            return false;
        }
        //type match
        boolean typeMatch = adMap.get(adUnitId).getAdType() == adType;
        if (!typeMatch) {
            LogUtil.i(TAG, "ad type not match");
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdTypeMismatch);
            }
            return false;
        }
        return true;
    }


    /**
     * The unsupported case is always reported through showListener.onError, with no SDK call.
     */
    @Override
    public void showRewardedVideoAd(String adUnitId, IAdShowListener showListener) {

        super.showRewardedVideoAd(adUnitId, showListener);
        LogUtil.e(TAG, "not support reward ad");
        if (showListener != null) {
            showListener.onError(adUnitId, AdError.AdTypeNotSupport);
        }

    }

    /**
     * The entry is taken out of adMap, so the unit can be loaded again, and it is kept in
     * showedBannerMap while on screen.
     */
    @Override
    public void showBannerAd(final String adUnitId, ViewGroup callerContainer, IAdShowListener showListener) {
        super.showBannerAd(adUnitId, callerContainer, showListener);
        if (!canShow(adUnitId, showListener, AdType.BANNER)) {
            return;
        }

        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);

        // Any banner already shown for this unit is destroyed before the new one replaces it in
        // showedBannerMap.
        if (showedBannerMap.containsKey(adUnitId)) {
            showedBannerMap.get(adUnitId).destroy();
        }
        showedBannerMap.put(adUnitId, ad);

        // This cast holds because the banner onLoaded stores the View from getBanner, and canShow
        // has already confirmed the BANNER type.
        View adView = (View) ad.getAd();

        // onADShow is reported before the view is added to the container.
        if (showListener != null) {
            showListener.onADShow(adUnitId);
        }

        // 设定居中显示
        if (callerContainer instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

            // 清除父容器的设定
            clearParentView(callerContainer, adView);

            callerContainer.addView(adView, params);
        } else {
            clearParentView(callerContainer, adView);

            callerContainer.addView(adView);
        }

    }

    // 清除父容器的设定
    private void clearParentView(ViewGroup callerContainer, View adRootView) {
        callerContainer.setVisibility(View.VISIBLE);
        callerContainer.removeAllViews();
    }

    /**
     * Builds the infeed container from the request id saved at load time and binds it into a fresh
     * RelativeLayout, which replaces everything in the caller container.
     */
    @Override
    public void showNativeAd(final String adUnitId, final ViewGroup callerContainer, int layoutId, IAdShowListener showListener) {
        super.showNativeAd(adUnitId, callerContainer, layoutId, showListener);

        if (!canShow(adUnitId, showListener, AdType.NATIVE)) {
            return;
        }
        // This check runs before the entry is removed, so a missing activity leaves the loaded ad
        // in adMap for a later attempt.
        if (weakRefActivity == null || weakRefActivity.get() == null) {
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.WeakRefActivityNull);
            }
            return;
        }

        try {
            String requestId = adMap.get(adUnitId).getRequestId();
            // The entry is gone from here on. An exception below is logged and reported as
            // AdShowFail.
            adMap.remove(adUnitId);
            // If the unit's placement is not an InfeedPlacement, the cast throws, and the catch
            // below reports AdShowFail.
            InfeedPlacement infeedPlacement = (InfeedPlacement) Controller.getInstance().getPlacement(adUnitId);
            // Full width and frameless are set before getInfeedContainer, so the container is
            // built with them.
            infeedPlacement.setFullWidth(true);
            infeedPlacement.setFrameless(true);
            InfeedAdContainer container = infeedPlacement.getInfeedContainer(weakRefActivity.get(), requestId);
            RelativeLayout adContainerLayout = InfeedAdContainer.getAdView(weakRefActivity.get());
            // The container is bound to the layout before the layout is added to the caller
            // container.
            container.bindTo(adContainerLayout);
            callerContainer.removeAllViews();
            callerContainer.addView(adContainerLayout);
            if (showListener != null) {
                showListener.onADShow(adUnitId);
            }
            LogUtil.i(TAG, "showNativeAd() successs ");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(TAG, "showNativeAd() failed exception =  " + e.getMessage());
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdShowFail);
            }
        }

    }


    /**
     * Takes the entry out, checks that the SDK ad is loaded, attaches an event listener and shows
     * the ad on the stored activity.
     */
    @Override
    public void showInterstitialAd(final String adUnitId, final IAdShowListener showListener) {
        super.showInterstitialAd(adUnitId, showListener);

        if (!canShow(adUnitId, showListener, AdType.INTERSTITIAL)) {
            return;
        }
        if (weakRefActivity == null || weakRefActivity.get() == null) {
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.WeakRefActivityNull);
            }
            return;
        }

        // The entry is removed before the isLoaded check, so a not-loaded ad is also gone and must
        // be loaded again.
        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);


        final com.calsavex.ads.ads.Ad interstitialAd = (com.calsavex.ads.ads.Ad) ad.getAd();
        if (!interstitialAd.isLoaded()) {
            LogUtil.i(TAG, "showInterstitialAd() 没有加载成功:" + adUnitId);
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.InvalidAd);
            }
            return;
        }
        // The listener is attached before showAd so the show events reach showListener. onShown
        // maps to onADShow, onFailedToShow to AdShowFail, onClicked to onADClick and onClosed to
        // onADClose. onAdCompleted is only logged.
        interstitialAd.setEventListener(new AdEventListener() {
            @Override
            public void onShown(com.calsavex.ads.ads.Ad ad) {
                LogUtil.i(TAG, "showInterstitialAd() onShown:" + adUnitId);
                if (showListener != null) {
                    showListener.onADShow(adUnitId);
                }
            }

            @Override
            public void onFailedToShow(com.calsavex.ads.ads.Ad ad) {
                LogUtil.i(TAG, "showInterstitialAd() onFailedToShow:" + adUnitId);
                if (showListener != null) {
                    showListener.onError(adUnitId, AdError.AdShowFail);
                }
            }

            @Override
            public void onClicked(com.calsavex.ads.ads.Ad ad) {
                LogUtil.i(TAG, "showInterstitialAd() onClicked:" + adUnitId);
                if (showListener != null) {
                    showListener.onADClick(adUnitId);
                }
            }

            @Override
            public void onClosed(com.calsavex.ads.ads.Ad ad) {
                LogUtil.i(TAG, "showInterstitialAd() onClosed:" + adUnitId);
                if (showListener != null) {
                    showListener.onADClose(adUnitId);
                }
            }

            @Override
            public void onAdCompleted(com.calsavex.ads.ads.Ad ad) {
                LogUtil.i(TAG, "showInterstitialAd() onAdCompleted:" + adUnitId);
            }
        });

        // The ad is shown on the activity kept by checkAndInitWeakRefActivity, which may differ
        // from the one passed to the last load.
        interstitialAd.showAd(weakRefActivity.get());
    }


    /**
     * Destroys every entry in both maps before clearing them, covering both pending or loaded ads
     * and banners already on screen.
     */
    @Override
    public void reset() {
        super.reset();
        for (Ad ad : adMap.values()) {
            ad.destroy();
        }
        adMap.clear();

        for (Ad ad : showedBannerMap.values()) {
            ad.destroy();
        }
        showedBannerMap.clear();
    }

    /**
     * Affects only banners in showedBannerMap. An unknown id does nothing.
     */
    @Override
    public void destroyShowedBanner(String adUnitId) {
        if (showedBannerMap.containsKey(adUnitId)) {
            showedBannerMap.get(adUnitId).destroy();
            showedBannerMap.remove(adUnitId);
        }
    }


    /**
     * Affects only adMap, so a banner that is already shown stays on screen. An unknown id does
     * nothing.
     */
    @Override
    public void destroy(String adUnitId) {
        if (adMap.containsKey(adUnitId)) {
            adMap.get(adUnitId).destroy();
            adMap.remove(adUnitId);
        }
    }

    /**
     * Returns true only for a present entry that reports itself valid. An invalid entry that is
     * not loading is destroyed only when mainThread() is true. Otherwise it stays in the map, and
     * the method still returns false.
     */
    @Override
    public boolean isValid(String adUnitId) {

        if (adMap.containsKey(adUnitId)) {
            if (adMap.get(adUnitId).isValid()) {
                return true;
            } else {
                if (adMap.get(adUnitId).isLoading()) {
                } else {
                    if (mainThread()) {
                        destroy(adUnitId);
                    }
                }
            }
        }
        return false;
    }


    /**
     * The platform name comes from the DISPLAYIO constant of Platform.
     */
    @Override
    public String getPlatform() {
        return Platform.DISPLAYIO.getName();
    }

    /**
     * Reports the common SDK version from BaseMinovexAd, not the ad network's version.
     */
    @Override
    public String getSDKVersion() {
        return BaseMinovexAd.getVersion();
    }

    /**
     * A fixed version string that is not read from the SDK at run time.
     */
    @Override
    public String getPlatformVersion() {
        return "4.1.0";
    }


}
