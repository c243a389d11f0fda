/*
 * Connects the SDK's Adapter contract to the com.amazon.device.ads library for banner and
 * interstitial ads; rewarded and native loads are answered with AdTypeNotSupport. A load stores an
 * Ad wrapper in adMap under its unit id before the request starts, and the library callback
 * attaches the loaded view or interstitial to that wrapper. canLoad and canShow consult adMap
 * through isValid to decide whether a request or show goes ahead. Showing takes the entry out of
 * adMap: banners move to showedBannerMap until replaced, expired or destroyed, and interstitials
 * are dropped. Ad objects are built with an activity held through a weak reference that
 * setMainActivity or a load call updates.
 */
package com.minovex.adsdk.mediation.amazon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.DeviceUtil;
import com.minovex.adsdk.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AmazonAdapter extends Adapter {

    private static String TAG = "ADSDK_AmazonAdapter";

    /**
     * Unit id to ad being loaded or ready to show; one entry per id, and a new load overwrites an
     * entry that is neither valid nor loading.
     */
    private Map<String, Ad> adMap = new HashMap<>();
    /**
     * Unit id to banner currently placed in a container, kept apart so a new load for the same id
     * does not touch the banner on screen.
     */
    private Map<String, Ad> showedBannerMap = new HashMap<>();
    private WeakReference<Activity> weakRefActivity;
    BannerSize mBannerSize;

    @Override
    public String getPlatformVersion() {
        return "5.9.0.4";
    }


    @Override
    public void init(Application application, String appSign, IInitListener listener, Map<String, Object> initMap) {
        super.init(application, appSign, listener, initMap);

        // The app key is set first; if anything throws, the listener gets AdsdkInitFail and never
        // onSuccess.
        try {
            AdRegistration.setAppKey(appSign);
            // Logging and test mode are switched on for every non-release build.
            if (!BaseMinovexAd.isRelease()) {
                AdRegistration.enableLogging(true);
                AdRegistration.enableTesting(true);
            }

        } catch (Exception e) {
            LogUtil.i(TAG, "Exception thrown: " + e.toString());
            if (listener != null) {
                listener.onError(AdError.AdsdkInitFail);
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess();
        }

    }

    @Override
    public void setMainActivity(Activity activity) {
        super.setMainActivity(activity);
        checkAndInitWeakRefActivity(activity);
    }

    /**
     * Returns false when the same activity is already held. A null activity keeps the previous
     * reference yet still returns true.
     */
    private boolean checkAndInitWeakRefActivity(Activity activity) {


        if (weakRefActivity != null && weakRefActivity.get() == activity) {
            return false;
        }
        if(activity!=null){
            weakRefActivity = new WeakReference<>(activity);
        }

        return true;
    }

    @Override
    public void loadRewardedVideoAd(String adUnitId, Activity activity, IAdLoadListener loadListener) {
        super.loadRewardedVideoAd(adUnitId, activity, loadListener);

        // After the base call, every rewarded load fails with AdTypeNotSupport.
        LogUtil.e(TAG, "not support reward ad");
        if (loadListener != null) {
            loadListener.onError(adUnitId, AdError.AdTypeNotSupport);
        }



    }

    @Override
    public void loadBannerAd(final String adUnitId, Activity activity, BannerSize bannerSize, final IAdLoadListener loadListener) {
        super.loadBannerAd(adUnitId, activity, bannerSize, loadListener);
        // canLoad already answered the listener when a ready or loading ad exists, so this just
        // returns.
        if (!canLoad(adUnitId, loadListener)) {
            return;
        }
        // Only the last requested size is kept here. showBannerAd lays the view out with the
        // layout params set below, so each unit keeps the size it was loaded at.
        mBannerSize = bannerSize;

        checkAndInitWeakRefActivity(activity);

        // weakRefActivity was just updated, so this is the call's activity unless that was null.
        final AdLayout bannerView = new AdLayout(weakRefActivity.get());
        FrameLayout.LayoutParams layoutParams = getLayoutParams(weakRefActivity.get(), bannerSize);
        bannerView.setLayoutParams(layoutParams);
        // Auto show is off so the loaded view waits for showAd in showBannerAd.
        bannerView.disableAutoShow();

        // The wrapper is stored before loadAd so canLoad sees the id while the request is in
        // flight.
        Ad ad = new Ad(AdType.BANNER);
        adMap.put(adUnitId, ad);
        bannerView.setListener(new DefaultAdListener() {
            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {
                super.onAdLoaded(ad, adProperties);
                LogUtil.e(TAG, "loadBannerAd() success adUnitId = " + adUnitId);
                // Storing is skipped when reset, destroy or a failure removed the entry first; the
                // listener is told of success either way.
                if (adMap.containsKey(adUnitId)) {
                    adMap.get(adUnitId).setAd(bannerView);
                }
                if (loadListener != null) {
                    loadListener.onSuccess(adUnitId);
                }

            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError adError) {
                super.onAdFailedToLoad(ad, adError);
                onLoadFail(adUnitId, loadListener, adError);

            }


        });


        bannerView.loadAd();

    }

    private FrameLayout.LayoutParams getLayoutParams(Context context, BannerSize bannerSize) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes in dp: HEIGHT_MEDIUM 600 by 90, HEIGHT_LARGE 300 by 250, any other value including
        // null 320 by 50, converted to pixels and centered.
        if (bannerSize == BannerSize.HEIGHT_MEDIUM) {
            layoutParams.width = DeviceUtil.getPxFromDP(context, 600);
            layoutParams.height = DeviceUtil.getPxFromDP(context, 90);
        } else if (bannerSize == BannerSize.HEIGHT_LARGE) {
            layoutParams.width = DeviceUtil.getPxFromDP(context, 300);
            layoutParams.height = DeviceUtil.getPxFromDP(context, 250);
        } else {
            layoutParams.width = DeviceUtil.getPxFromDP(context, 320);
            layoutParams.height = DeviceUtil.getPxFromDP(context, 50);
        }
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }


    @Override
    public void loadNativeAd(String adUnitId, Activity activity, IAdLoadListener loadListener) {
        super.loadNativeAd(adUnitId, activity, loadListener);
        LogUtil.e(TAG, "not support native ad");
        if (loadListener != null) {
            loadListener.onError(adUnitId, AdError.AdTypeNotSupport);
        }

    }

    @Override
    public void loadInterstitialAd(final String adUnitId, Activity activity, final IAdLoadListener loadListener) {
        super.loadInterstitialAd(adUnitId, activity, loadListener);
        if (!canLoad(adUnitId, loadListener)) {
            return;
        }

        checkAndInitWeakRefActivity(activity);


        // Same flow as banners: the wrapper goes into adMap first and the interstitial object is
        // attached to it on load.
        final InterstitialAd interstitialAd =
                new InterstitialAd(weakRefActivity.get());
        adMap.put(adUnitId, new Ad(AdType.INTERSTITIAL));

        interstitialAd.setListener(new DefaultAdListener() {
            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {
                super.onAdLoaded(ad, adProperties);
                LogUtil.i(TAG, "loadInterstitialAd()  onAdLoaded()  加载成功 " + adUnitId);
                if (adMap.containsKey(adUnitId)) {
                    adMap.get(adUnitId).setAd(interstitialAd);
                }
                if (loadListener != null) {
                    loadListener.onSuccess(adUnitId);
                }

            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError adError) {
                super.onAdFailedToLoad(ad, adError);
                LogUtil.i(TAG, "loadInterstitialAd()  onAdFailedToLoad()  加载失败" + adUnitId);
                onLoadFail(adUnitId, loadListener, adError);
            }
        });

        interstitialAd.loadAd();

    }

    @Override
    public boolean isValid(String adUnitId) {
        // Returns true only when the id's entry reports itself valid; unknown ids give false.
        if (adMap.containsKey(adUnitId)) {
            if (adMap.get(adUnitId).isValid()) {
                return true;
            }
            // Expired entries are only cleaned up when called on the main thread. Elsewhere they
            // stay until a later check. A banner already shown for this id stays on screen.
            if (adMap.get(adUnitId).isExpired() && mainThread()) {
                adMap.get(adUnitId).destroy();
                adMap.remove(adUnitId);
            }
        }
        return false;
    }


    @Override
    public void showRewardedVideoAd(String adUnitId, IAdShowListener showListener) {
        super.showRewardedVideoAd(adUnitId, showListener);
        if (null == weakRefActivity || null == weakRefActivity.get()) {
            LogUtil.e(TAG, "weakRefActivity null");
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.WeakRefActivityNull);
            }
            return;
        }

    }

    @Override
    public void showBannerAd(final String adUnitId, ViewGroup viewGroup, final IAdShowListener showListener) {
        super.showBannerAd(adUnitId, viewGroup, showListener);
        if (!canShow(adUnitId, showListener, AdType.BANNER)) {
            return;
        }

        // canShow passed, so the entry exists and holds a banner. Removing it lets the next
        // loadBannerAd for this id start a fresh request.
        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);

        // 当前有显示的banner, destroy它
        if (showedBannerMap.containsKey(adUnitId)) {
            showedBannerMap.get(adUnitId).destroy();
        }
        // At most one shown banner per id; the entry is stored before the type check, so destroy
        // and destroyShowedBanner can still release it.
        showedBannerMap.put(adUnitId, ad);

        // Anything other than an AdLayout in the wrapper reports AdShowFail and nothing is added
        // to the container.
        if (!(ad.getAd() instanceof AdLayout)) {
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdShowFail.extra(" banner view not amazon AdLayout type ------"));
            }
            return;
        }


        final AdLayout amazonBannerView = (AdLayout) ad.getAd();


        // Replaces the load listener. Expiry destroys only the shown banner of this id, so a newer
        // ad loaded into adMap for the same id stays.
        amazonBannerView.setListener(new DefaultAdListener() {


            @Override
            public void onAdExpired(com.amazon.device.ads.Ad ad) {
                super.onAdExpired(ad);
                LogUtil.i(TAG, "showBannerAd() onAdExpired");
                destroyShowedBanner(adUnitId);
            }

            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {
                super.onAdDismissed(ad);
                LogUtil.i(TAG, "showBannerAd() onAdDismissed");
                if (showListener != null) {
                    showListener.onADClose(adUnitId);
                }
            }

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {
                super.onAdExpanded(ad);
                LogUtil.i(TAG, "showBannerAd() onAdExpanded");
            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {
                super.onAdCollapsed(ad);
                LogUtil.i(TAG, "showBannerAd() onAdCollapsed");
            }

            @Override
            public void onAdResized(com.amazon.device.ads.Ad ad, Rect rect) {
                super.onAdResized(ad, rect);
                LogUtil.i(TAG, "showBannerAd() onAdResized");
            }
        });

        // The container is emptied so it holds only this banner; the view is detached from any
        // earlier parent because addView throws for a view that already has one, and it keeps the
        // layout params chosen at load.
        viewGroup.removeAllViews();
        viewGroup.addView(removeViewFromSuper(amazonBannerView), amazonBannerView.getLayoutParams());
        // onADShow is sent right after showAd, without waiting for a library callback.
        amazonBannerView.showAd();

        if (showListener != null) {
            showListener.onADShow(adUnitId);

        }
        LogUtil.i(TAG, "showBannerAd() onADShow");


    }

    /**
     * Returns the same view after taking it out of its parent, so it can go straight into addView;
     * null comes back unchanged. isInLayout exists only from API 18, so older devices always use
     * removeView, while newer ones use removeViewInLayout during a layout pass to avoid requesting
     * a layout in the middle of one.
     */
    public  static View removeViewFromSuper(View view){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(view);
                }
            }

        }else{
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parent;
                    if (view != null) {
                        if(group.isInLayout()){
                            group.removeViewInLayout(view);
                        } else {
                            group.removeView(view);
                        }
                    }
                }
            }
        }

        return view;
    }


    @Override
    public void showNativeAd(String adUnitId, ViewGroup viewGroup, int layoutId, IAdShowListener showListener) {
        super.showNativeAd(adUnitId, viewGroup, layoutId, showListener);
        LogUtil.e(TAG, "not support native ad");
        if (showListener != null) {
            showListener.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void showInterstitialAd(final String adUnitId, final IAdShowListener showListener) {
        super.showInterstitialAd(adUnitId, showListener);
        if (!canShow(adUnitId, showListener, AdType.INTERSTITIAL)) {
            return;
        }

        // Unlike banners, interstitials need a live activity at show time.
        if (null == weakRefActivity || null == weakRefActivity.get()) {
            LogUtil.e(TAG, "weakRefActivity null");
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.WeakRefActivityNull);
            }
            return;
        }


        Ad ad = adMap.get(adUnitId);
        // Removed before showing, so each loaded interstitial is shown once and the next show
        // needs a new load.
        adMap.remove(adUnitId);
        InterstitialAd amazonInterstitial = (InterstitialAd) ad.getAd();

        // The load listener is replaced; only dismissal and expiry reach the SDK, as onADClose and
        // as destroy of both map entries for the id.
        amazonInterstitial.setListener(new DefaultAdListener() {

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError adError) {
                super.onAdFailedToLoad(ad, adError);

            }

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {
                LogUtil.e(TAG, "showInterstitialAd() onAdExpanded()");

            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {
                LogUtil.e(TAG, "showInterstitialAd() onAdCollapsed() ");

            }

            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {
                super.onAdDismissed(ad);

                LogUtil.e(TAG, "showInterstitialAd() onAdDismissed() 广告消失回调");
                if (showListener != null) {
                    showListener.onADClose(adUnitId);
                }


            }

            @Override
            public void onAdExpired(com.amazon.device.ads.Ad ad) {
                super.onAdExpired(ad);
                LogUtil.e(TAG, "showInterstitialAd() onAdExpired()");
                destroy(adUnitId);
            }

            @Override
            public void onAdResized(com.amazon.device.ads.Ad ad, Rect rect) {
                super.onAdResized(ad, rect);
                LogUtil.e(TAG, "showInterstitialAd() onAdResized()");
            }

        });

        // onADShow is sent only when showAd returns true. On false the listener gets AdShowFail.
        if (amazonInterstitial.showAd()) {
            LogUtil.e(TAG, "showInterstitialAd() onADShow()");
            if (showListener != null) {
                showListener.onADShow(adUnitId);
            }
        } else if (showListener != null) {
            showListener.onError(adUnitId, AdError.AdShowFail.extra(" amazon interstitial showAd returned false"));
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Every loading or ready ad is destroyed; banners in showedBannerMap are left in place.
        for (Ad ad : adMap.values()) {
            ad.destroy();
        }

        adMap.clear();
    }

    @Override
    public String getPlatform() {
        return Platform.AMAZON.getName();
    }

    @Override
    public String getSDKVersion() {
        return BaseMinovexAd.getVersion();
    }

    @Override
    public void destroy(String adUnitId) {
        // Clears both the pending and the shown ad for the id; an id in neither map is ignored.
        if (adMap.containsKey(adUnitId)) {
            adMap.get(adUnitId).destroy();
            adMap.remove(adUnitId);
        }

        if (showedBannerMap.containsKey(adUnitId)) {
            showedBannerMap.get(adUnitId).destroy();
            showedBannerMap.remove(adUnitId);
        }

    }


    @Override
    public boolean canLoad(String adUnitId, IAdLoadListener loadListener) {
        // Three outcomes: a valid entry answers onSuccess at once and blocks a new request; a
        // loading entry answers AdIsLoading; no entry or a stale one returns true and the caller
        // overwrites it. isValid may already have dropped an expired entry on the main thread.
        if (adMap.containsKey(adUnitId)) {
            if (isValid(adUnitId)) {
                if (loadListener != null) {
                    loadListener.onSuccess(adUnitId);
                }
                return false;
            }
            Ad ad = adMap.get(adUnitId);
            if (ad != null && ad.isLoading()) {
                LogUtil.i(TAG, "ad is loading");

                if (loadListener != null) {
                    loadListener.onError(adUnitId, AdError.AdIsLoading);
                }
                return false;
            }
        }
        return true;
    }

    private boolean canShow(String adUnitId, IAdShowListener showListener, AdType adType) {
        if (!isValid(adUnitId)) {
            LogUtil.w(TAG, "try to show an invalid ad: " + adUnitId);
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.InvalidAd);
            }
            return false;
        }

        // isValid returned true, so the entry exists and get is not null here.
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


    private void onLoadFail(String adUnitId, IAdLoadListener loadListener, com.amazon.device.ads.AdError error) {
        LogUtil.w(TAG, "onLoadFail: " + adUnitId + " errorcode = " + error.getCode() + "  msg = " + error.getMessage());

        if (loadListener != null) {
            // Network and no-fill codes map to their own SDK errors; every other code becomes
            // AdLoadFail carrying the library's code and message.
            if (error.getCode() == com.amazon.device.ads.AdError.ErrorCode.NETWORK_ERROR) {
                loadListener.onError(adUnitId, AdError.NetwrokError);
            } else if (error.getCode() == com.amazon.device.ads.AdError.ErrorCode.NO_FILL) {
                loadListener.onError(adUnitId, AdError.NoFill);
            } else {
                loadListener.onError(adUnitId, AdError.AdLoadFail
                        .extra("amazon :errorCode=" + error.getCode() + ":msg=" + error.getMessage()));
            }

        }
        // Destroying the entry lets the next canLoad retry this id. A banner already shown for
        // this id in showedBannerMap stays on screen.
        if (adMap.containsKey(adUnitId)) {
            adMap.get(adUnitId).destroy();
            adMap.remove(adUnitId);
        }
    }


    @Override
    public void destroyShowedBanner(String adUnitId) {
        // Only the shown banner is released; a ready ad for the same id in adMap stays loadable
        // and showable.
        if (showedBannerMap.containsKey(adUnitId)) {
            showedBannerMap.get(adUnitId).destroy();
            showedBannerMap.remove(adUnitId);
        }
    }
}
