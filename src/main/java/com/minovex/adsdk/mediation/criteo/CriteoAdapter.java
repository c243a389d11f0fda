/*
 * Connects the mediation layer's Adapter contract to the Criteo SDK, serving only banners and
 * interstitials; rewarded and native calls just report AdTypeNotSupport. A load passes canLoad,
 * puts a new entry for the ad unit id into adMap, then attaches a listener that stores the created
 * Criteo object into that entry on success or hands the failure to onLoadError. A show passes
 * canShow, takes the entry out of adMap, replaces the load listener with one that forwards click,
 * open and close to the show listener, then displays the ad. Shown banners move to showedBannerMap
 * until they are replaced, destroyShowedBanner runs or reset runs. Loads pass the application
 * saved by init to the Criteo constructors, so they depend on init having run.
 */
package com.minovex.adsdk.mediation.criteo;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoBannerAdListener;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.BannerAdUnit;
import com.criteo.publisher.model.InterstitialAdUnit;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.UnProguard;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CriteoAdapter extends Adapter implements UnProguard {
    private static final String TAG = "ADSDK_CriteoAdapter";
    /**
     * Entries for ads that are loading or loaded but not yet shown, keyed by ad unit id, at most
     * one per id; a successful canShow removes the entry.
     */
    private Map<String, Ad> adMap = new HashMap<>();

    private Application application;
    /**
     * Held weakly, so keeping it here does not stop the activity from being garbage collected.
     */
    private WeakReference<Activity> weakRefActivity;
    private String appId;
    /**
     * Banners placed in a container, keyed by ad unit id. They are kept apart from adMap, so a new
     * banner can load for the same id while the old one stays on screen. The old one is destroyed
     * only when a replacement is shown.
     */
    private Map<String, Ad> showedBannerMap = new HashMap<>();

    @Override
    public void init(Application application, final String appId, IInitListener listener,
        Map<String, Object> map) {
        super.init(application, appId, listener, map);
        this.appId = appId;
        this.application = application;

        // Any Throwable from Criteo.init, Errors included, is only logged, so init returns
        // normally and the fields above stay set.
        try {
            Criteo.init(application, appId, null);
        } catch (Throwable e) {
            LogUtil.e(TAG, "init fail", e);
        }
    }

    /**
     * Returns true when a new request should start. If a valid entry exists, onSuccess fires at
     * once and it returns false, so the caller skips loading but still gets success. If the entry
     * is still loading, it reports AdIsLoading and returns false. With no entry, or a stale one
     * that isValid may already have destroyed, it returns true.
     */
    @Override
    public boolean canLoad(String adUnitId, IAdLoadListener listener) {
        if (adMap.containsKey(adUnitId)) {
            if(isValid(adUnitId)){
                LogUtil.i(TAG, "ad is available");
                if (null != listener) {
                    listener.onSuccess(adUnitId);
                }
                return false;
            }else{
                Ad currAd = adMap.get(adUnitId);
                if(null != currAd && currAd.isLoading()){
                    LogUtil.i(TAG, "ad is loading");
                    if (null != listener) {
                        listener.onError(adUnitId, AdError.AdIsLoading);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Calls super first; the listener then always gets AdTypeNotSupport and no Criteo request is
     * made.
     */
    @Override
    public void loadRewardedVideoAd(String adUnitId, Activity activity, IAdLoadListener listener) {
        super.loadRewardedVideoAd(adUnitId, activity, listener);
        LogUtil.e(TAG, "not support rewarded ad");
        if(null != listener) {
            listener.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void loadBannerAd(String adUnitId, Activity activity, BannerSize size,
        IAdLoadListener loadListener) {
        super.loadBannerAd(adUnitId, activity, size, loadListener);
        if(!canLoad(adUnitId, loadListener)){
            return;
        }
        // The stored activity changes only if there is none, it was collected, or it is finishing.
        checkAndInitWeakRefActivity(activity);

        // getAdSize turns the size into a Criteo size. For example, HEIGHT_MEDIUM becomes 728x90.
        BannerAdUnit adUnit = new BannerAdUnit(adUnitId, getAdSize(size));
        CriteoBannerView bannerView = new CriteoBannerView(application, adUnit);

        // The entry is stored before loadAd so a repeated loadBannerAd sees it as loading. If
        // destroy or reset removes it before the result arrives, onAdReceived stores nothing but
        // still reports onSuccess.
        adMap.put(adUnitId, new Ad(AdType.BANNER));
        bannerView.setCriteoBannerAdListener(new CriteoBannerAdListener() {
            // Stores the bannerView built above, not the view parameter; showBannerAd later reads
            // it back through getAd.
            @Override
            public void onAdReceived(View view) {
                LogUtil.i(TAG, "banner ad loaded");
                if(adMap.containsKey(adUnitId)){
                    adMap.get(adUnitId).setAd(bannerView);
                }
                if(null != loadListener){
                    loadListener.onSuccess(adUnitId);
                }
            }

            @Override
            public void onAdFailedToReceive(CriteoErrorCode criteoErrorCode) {
                LogUtil.i(TAG, "banner ad load fail: " + criteoErrorCode);
                onLoadError(adUnitId, criteoErrorCode, loadListener);
            }

            // These callbacks belong to the show phase. While loading they are only logged as
            // warnings, and showBannerAd replaces this listener.
            @Override
            public void onAdLeftApplication() {
                LogUtil.w(TAG, "onAdLeftApplication called when load:" + adUnitId);
            }

            @Override
            public void onAdClicked() {
                LogUtil.w(TAG, "onAdClicked called when load:" + adUnitId);
            }

            @Override
            public void onAdOpened() {
                LogUtil.w(TAG, "onAdOpened called when load:" + adUnitId);
            }

            @Override
            public void onAdClosed() {
                LogUtil.w(TAG, "onAdClosed called when load:" + adUnitId);
            }
        });

        // Called only after the listener is attached, so the result is delivered to it.
        bannerView.loadAd();
    }

    @Override
    public void loadNativeAd(String adUnitId, Activity activity, IAdLoadListener listener) {
        super.loadNativeAd(adUnitId, activity, listener);
        LogUtil.e(TAG, "not support native ad");
        if(null != listener) {
            listener.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void loadInterstitialAd(String adUnitId, Activity activity,
        IAdLoadListener loadListener) {
        super.loadInterstitialAd(adUnitId, activity, loadListener);
        if(!canLoad(adUnitId, loadListener)){
            return;
        }
        checkAndInitWeakRefActivity(activity);
        InterstitialAdUnit adUnit = new InterstitialAdUnit(adUnitId);
        CriteoInterstitial interstitial = new CriteoInterstitial(application, adUnit);

        // Same ordering as the banner path: the entry exists before loadAd, and onAdReceived fills
        // it only if it is still present.
        adMap.put(adUnitId, new Ad(AdType.INTERSTITIAL));

        interstitial.setCriteoInterstitialAdListener(new CriteoInterstitialAdListener() {
            @Override
            public void onAdReceived() {
                LogUtil.i(TAG, "interstitial ad loaded");
                if(adMap.containsKey(adUnitId)){
                    adMap.get(adUnitId).setAd(interstitial);
                }
                if(null != loadListener){
                    loadListener.onSuccess(adUnitId);
                }
            }

            @Override
            public void onAdFailedToReceive(CriteoErrorCode criteoErrorCode) {
                LogUtil.i(TAG, "interstitial ad load fail: " + criteoErrorCode);
                onLoadError(adUnitId, criteoErrorCode, loadListener);
            }

            // Only logged during loading; showInterstitialAd installs the listener that forwards
            // these.
            @Override
            public void onAdLeftApplication() {
                LogUtil.w(TAG, "onAdLeftApplication called when load:" + adUnitId);
            }

            @Override
            public void onAdClicked() {
                LogUtil.w(TAG, "onAdClicked called when load:" + adUnitId);
            }

            @Override
            public void onAdOpened() {
                LogUtil.w(TAG, "onAdOpened called when load:" + adUnitId);
            }

            @Override
            public void onAdClosed() {
                LogUtil.w(TAG, "onAdClosed called when load:" + adUnitId);
            }
        });

        interstitial.loadAd();
    }

    /**
     * Checks validity before type. isValid may destroy a stale entry, and an invalid id gets
     * InvalidAd. Once isValid is true the entry exists, so reading its type is safe. Asking
     * showInterstitialAd for an id loaded as a banner yields AdTypeMismatch and leaves that entry
     * in adMap.
     */
    private boolean canShow(String adUnitId, IAdShowListener showListener, AdType adType){
        if (!isValid(adUnitId)) {
            LogUtil.w(TAG, "try to show an invalid ad: "+adUnitId);
            if (null != showListener) {
                showListener.onError(adUnitId, AdError.InvalidAd);
            }
            return false;
        }else{
            //check adType
            boolean typeMatch = adMap.get(adUnitId).getAdType() == adType;
            if(!typeMatch){
                LogUtil.i(TAG, "ad type not match");
                if(null != showListener) {
                    showListener.onError(adUnitId, AdError.AdTypeMismatch);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void showRewardedVideoAd(String adUnitId, IAdShowListener listener){
        super.showRewardedVideoAd(adUnitId, listener);
        LogUtil.e(TAG, "not support rewarded ad");
        if(null != listener) {
            listener.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void showBannerAd(String adUnitId, ViewGroup bannerContainerView,
        final IAdShowListener showListener) {
        super.showBannerAd(adUnitId, bannerContainerView, showListener);
        if(!canShow(adUnitId, showListener, AdType.BANNER)){
            return;
        }
        // Removed before display so the same entry cannot be shown twice and canLoad allows a
        // fresh load for this id.
        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);

        // The banner shown earlier for this id is destroyed before the new one takes its slot.
        if(showedBannerMap.containsKey(adUnitId)){
            Ad oldAd = showedBannerMap.get(adUnitId);
            oldAd.destroy();
        }
        showedBannerMap.put(adUnitId, ad);

        // The cast holds because canShow confirmed AdType.BANNER, and only loadBannerAd creates
        // BANNER entries, storing a CriteoBannerView.
        CriteoBannerView bannerView = (CriteoBannerView) ad.getAd();
        // Replaces the load listener: onAdClicked maps to onADClick, onAdOpened to onADShow,
        // onAdClosed to onADClose.
        bannerView.setCriteoBannerAdListener(new CriteoBannerAdListener() {
            @Override
            public void onAdReceived(View view) {
                LogUtil.w(TAG, "onAdReceived called when show:" + adUnitId);
            }

            @Override
            public void onAdFailedToReceive(CriteoErrorCode criteoErrorCode) {
                LogUtil.w(TAG, "onAdFailedToReceive called when show:" + adUnitId);
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.i(TAG, "onAdLeftApplication:" + adUnitId);
            }

            @Override
            public void onAdClicked() {
                LogUtil.i(TAG, "onAdClicked:" + adUnitId);
                if(null != showListener){
                    showListener.onADClick(adUnitId);
                }
            }

            @Override
            public void onAdOpened() {
                LogUtil.i(TAG, "onAdOpened:" + adUnitId);
                if(null != showListener){
                    showListener.onADShow(adUnitId);
                }
            }

            @Override
            public void onAdClosed() {
                LogUtil.i(TAG, "onAdClosed:" + adUnitId);
                if(null != showListener){
                    showListener.onADClose(adUnitId);
                }
            }
        });

        // The container is made visible and emptied, so the new banner becomes its only child.
        bannerContainerView.setVisibility(View.VISIBLE);
        bannerContainerView.removeAllViews();
        bannerContainerView.addView(bannerView);
    }

    @Override
    public void showNativeAd(String adUnitId, ViewGroup nativeAdView, int layoutId,
        IAdShowListener listener) {
        super.showNativeAd(adUnitId, nativeAdView, layoutId, listener);
        LogUtil.e(TAG, "not support native ad");
        if(null != listener) {
            listener.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void showInterstitialAd(String adUnitId, final IAdShowListener showListener) {
        super.showInterstitialAd(adUnitId, showListener);
        if(!canShow(adUnitId, showListener, AdType.INTERSTITIAL)){
            return;
        }
        // The entry is removed before the isAdLoaded check, so an interstitial the SDK reports as
        // not loaded is dropped and must be loaded again.
        Ad ad = adMap.get(adUnitId);
        adMap.remove(adUnitId);

        CriteoInterstitial interstitial = (CriteoInterstitial) ad.getAd();

        // Checks the SDK's own loaded flag as well as the entry; on failure it reports
        // AdNotAvailable with a Criteo note.
        if (!interstitial.isAdLoaded()) {
            if(null != showListener) {
                showListener.onError(adUnitId, AdError.AdNotAvailable.extra("criteo:ad not loaded"));
            }
            return;
        }

        // Swapped before show() so open, click and close reach showListener and not the load
        // listener.
        interstitial.setCriteoInterstitialAdListener(new CriteoInterstitialAdListener() {
            @Override
            public void onAdReceived() {
                LogUtil.w(TAG, "onAdReceived called when show:" + adUnitId);
            }

            @Override
            public void onAdFailedToReceive(CriteoErrorCode criteoErrorCode) {
                LogUtil.w(TAG, "onAdFailedToReceive called when show:" + adUnitId);
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.i(TAG, "onAdLeftApplication:" + adUnitId);
            }

            @Override
            public void onAdClicked() {
                LogUtil.i(TAG, "onAdClicked:" + adUnitId);
                if(null != showListener){
                    showListener.onADClick(adUnitId);
                }
            }

            @Override
            public void onAdOpened() {
                LogUtil.i(TAG, "onAdOpened:" + adUnitId);
                if(null != showListener){
                    showListener.onADShow(adUnitId);
                }
            }

            @Override
            public void onAdClosed() {
                LogUtil.i(TAG, "onAdClosed:" + adUnitId);
                if(null != showListener){
                    showListener.onADClose(adUnitId);
                }
            }
        });

        // Called only after the listener is swapped, so open, click and close events reach
        // showListener.
        interstitial.show();
    }

    /**
     * Destroys the entry first so canLoad allows a retry, then maps the Criteo code. For example,
     * ERROR_CODE_NO_FILL becomes NoFill, ERROR_CODE_INVALID_REQUEST becomes AdLoadFail with a
     * note, and any other code falls to plain AdLoadFail.
     */
    private void onLoadError(String adUnitId, CriteoErrorCode error, IAdLoadListener listener) {
        LogUtil.i(TAG, "onLoadError:" + adUnitId + ":" + error);
        destroy(adUnitId);
        AdError adError = AdError.AdLoadFail;
        switch (error) {
            case ERROR_CODE_NO_FILL:
                adError = AdError.NoFill;
                break;
            case ERROR_CODE_NETWORK_ERROR:
                adError = AdError.NetwrokError;
                break;
            case ERROR_CODE_INVALID_REQUEST:
                adError = AdError.AdLoadFail.extra("criteo:invalid reqeust");
                break;
            case ERROR_CODE_INTERNAL_ERROR:
                adError = AdError.AdLoadFail.extra("criteo:internal error");
                break;
            default:
                adError = AdError.AdLoadFail;
                break;
        }

        if (null != listener) {
            listener.onError(adUnitId, adError);
        }
    }

    /**
     * Only delegates to the base class; nothing is passed to Criteo here.
     */
    @Override
    public void setConsent(boolean consent) {
        super.setConsent(consent);
    }

    /**
     * Acts only on showedBannerMap; an unknown id does nothing, and the container's views are not
     * removed here.
     */
    @Override
    public void destroyShowedBanner(String adUnitId) {
        if(showedBannerMap.containsKey(adUnitId)){
            showedBannerMap.get(adUnitId).destroy();
            showedBannerMap.remove(adUnitId);
        }
    }

    /**
     * Acts only on adMap, so a banner already moved to showedBannerMap is left alone.
     */
    @Override
    public void destroy(String adUnitId) {
        super.destroy(adUnitId);
        if(adMap.containsKey(adUnitId)){
            Ad ad = adMap.get(adUnitId);
            ad.destroy();
            adMap.remove(adUnitId);
        }
    }

    /**
     * Destroys every entry in both maps before clearing them.
     */
    @Override
    public void reset() {
        super.reset();
        for (Ad ad : adMap.values()) {
            ad.destroy();
        }
        adMap.clear();
        for(Ad ad : showedBannerMap.values()) {
            ad.destroy();
        }
        showedBannerMap.clear();
    }

    /**
     * True only when an entry exists and reports itself valid. A stale entry that is not loading
     * is destroyed only when mainThread() is true; otherwise it stays in adMap and false is
     * returned.
     */
    @Override
    public boolean isValid(String adUnitId) {
        if (adMap.containsKey(adUnitId)) {
            Ad ad = adMap.get(adUnitId);
            if (ad.isValid()) {
                return true;
            } else if(!ad.isLoading() && mainThread()) {
                destroy(adUnitId);
            }
        }

        return false;
    }

    /**
     * If the stored activity is still alive and not finishing, it is kept even when a different
     * activity is passed in.
     */
    private void checkAndInitWeakRefActivity(Activity activity) {
        if (weakRefActivity == null || weakRefActivity.get() == null
            || weakRefActivity.get().isFinishing()) {
            weakRefActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public String getPlatform() {
        return Platform.CRITEO.getName();
    }

    /**
     * Returns the mediation SDK's version from BaseMinovexAd, not a Criteo version.
     */
    @Override
    public String getSDKVersion() {
        return BaseMinovexAd.getVersion();
    }

    /**
     * Any size other than HEIGHT_MEDIUM or HEIGHT_LARGE gets 320x50. The size must be non-null,
     * because a switch on a null enum throws NullPointerException.
     */
    private static AdSize getAdSize(BannerSize size) {
        AdSize adSize = new AdSize(320, 50);
        switch (size) {
            case HEIGHT_MEDIUM:
                adSize = new AdSize(728, 90);
                break;
            case HEIGHT_LARGE:
                adSize = new AdSize(300, 250);
                break;
            default:
                //keep default adSize
                break;
        }

        return adSize;
    }

    /**
     * A fixed string, independent of getSDKVersion.
     */
    @Override
    public String getPlatformVersion() {
        return "3.3.0.0";
    }
}
