/*
 * Bridges the SDK's generic Adapter calls to AppLovin MAX objects, keeping one MAX ad object per
 * ad unit id in maps that both the load and show paths read. A load records the unit's request id
 * and load listener through startLoad, then starts MAX. MAX callbacks arrive on per-unit inner
 * listeners, which update the maps and forward through onLoaded, onLoadFailed, onShown and
 * onClicked. Show methods register the show listener first, so later display, click, close, reward
 * and revenue callbacks can find it. init must run before any load, because every MAX object is
 * built with the stored Application.
 */
package com.minovex.adsdk.mediation.applovinmax;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxErrorCode;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.minovex.adsdk.common.AdSize;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.RequestAd;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.AdUnit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Adapter of AppLovin MAX (Platform.APPLOVINMAX): interstitial, rewarded, banner/MREC, native and
 * splash (app-open) ads. Callbacks reach the strategy's listeners with the ad unit id and the
 * request id of the load that filled.
 */
public class ApplovinMaxAdapter extends Adapter {
    private static final String TAG = "ADSDK_ApplovinMaxAdapter";

    /**
     * Revenue of one impression in USD, as MAX reports it.
     */
    public static final String KEY_REVENUE = "revenue";
    /**
     * Bundle keys that buildAdBundle fills for every load, show, click, close and revenue
     * callback.
     */
    public static final String KEY_NETWORK_NAME = "network_name";
    public static final String KEY_AD_FORMAT = "ad_format";

    /**
     * Set only by init and returned by getContext. Every MAX object and dpToPx depend on it, so a
     * load before init passes a null context.
     */
    private Application mApplication;

    /**
     * Each map is keyed by ad unit id and keeps one MAX object per unit. Entries are added on the
     * first load and never removed here, so every later load reuses that unit's object and its
     * listeners.
     */
    private final Map<String, MaxInterstitialAd> mInterstitialAds = new HashMap<>();
    private final Map<String, MaxRewardedAd> mRewardedAds = new HashMap<>();
    private final Map<String, MaxAppOpenAd> mSplashAds = new HashMap<>();
    private final Map<String, MaxAdView> mBannerViews = new HashMap<>();
    private final Map<String, MaxNativeAdLoader> mNativeLoaders = new HashMap<>();
    /**
     * Loaded ads for native and banner units that are not yet shown. isValid judges their
     * readiness by their presence here, and a native entry is removed when it is shown.
     */
    private final Map<String, MaxAd> mNativeAds = new HashMap<>();
    private final Map<String, MaxAd> mBannerAds = new HashMap<>();
    /**
     * Units that have started a load and have no load callback yet; canLoad refuses them.
     */
    private final Set<String> mLoading = new HashSet<>();
    /**
     * Per unit, these hold the request id, load listener and show listener of the latest load or
     * show. Each new call overwrites the previous values, so callbacks always report the latest
     * ones.
     */
    private final Map<String, String> mRequestIds = new HashMap<>();
    private final Map<String, IAdLoadListener> mLoadListeners = new HashMap<>();
    private final Map<String, IAdShowListener> mShowListeners = new HashMap<>();

    @Override
    public void init(Application application, String appId, IInitListener listener, Map<String, Object> extra) {
        mApplication = application;
        // MaxInitHelper receives the app id, extras and listener; the adapter itself stores only
        // the Application.
        MaxInitHelper.init(application, appId, extra, listener);
    }

    @Override
    public Platform getPlatform() {
        return Platform.APPLOVINMAX;
    }

    @Override
    public boolean canLoad(String adUnitId) {
        // A unit can load only when no load is pending and it holds nothing ready. For example, a
        // ready interstitial blocks a reload.
        return !mLoading.contains(adUnitId) && !isValid(adUnitId);
    }

    @Override
    public boolean isValid(String adUnitId) {
        // The maps are checked in the order interstitial, rewarded, app-open, then banner or
        // native, so the first map holding the unit decides. For fullscreen formats, MAX's isReady
        // gives the answer.
        MaxInterstitialAd interstitialAd = mInterstitialAds.get(adUnitId);
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }
        MaxRewardedAd rewardedAd = mRewardedAds.get(adUnitId);
        if (rewardedAd != null) {
            return rewardedAd.isReady();
        }
        MaxAppOpenAd splashAd = mSplashAds.get(adUnitId);
        if (splashAd != null) {
            return splashAd.isReady();
        }
        return mBannerAds.containsKey(adUnitId) || mNativeAds.containsKey(adUnitId);
    }

    @Override
    public void loadInterstitialAd(RequestAd requestAd, IAdLoadListener listener) {
        String adUnitId = requestAd.getAdUnitId();
        MaxInterstitialAd ad = mInterstitialAds.get(adUnitId);
        // The first load of a unit builds the ad and binds listeners to its id; later loads reuse
        // it.
        if (ad == null) {
            ad = new MaxInterstitialAd(adUnitId, getContext());
            ad.setListener(new FullscreenListener(adUnitId));
            ad.setRevenueListener(new RevenueListener(adUnitId));
            mInterstitialAds.put(adUnitId, ad);
        }
        // startLoad runs before loadAd, so the request id and load listener are stored before MAX
        // can call back.
        startLoad(requestAd, listener);
        ad.loadAd();
    }

    @Override
    public void loadRewardedVideoAd(RequestAd requestAd, IAdLoadListener listener) {
        String adUnitId = requestAd.getAdUnitId();
        MaxRewardedAd ad = mRewardedAds.get(adUnitId);
        if (ad == null) {
            ad = MaxRewardedAd.getInstance(adUnitId, getContext());
            ad.setListener(new FullscreenListener(adUnitId));
            ad.setRevenueListener(new RevenueListener(adUnitId));
            mRewardedAds.put(adUnitId, ad);
        }
        startLoad(requestAd, listener);
        ad.loadAd();
    }

    @Override
    public void loadSplashAd(RequestAd requestAd, AdSize adSize, IAdLoadListener listener) {
        String adUnitId = requestAd.getAdUnitId();
        MaxAppOpenAd ad = mSplashAds.get(adUnitId);
        if (ad == null) {
            ad = new MaxAppOpenAd(adUnitId, getContext());
            ad.setListener(new FullscreenListener(adUnitId));
            ad.setRevenueListener(new RevenueListener(adUnitId));
            mSplashAds.put(adUnitId, ad);
        }
        startLoad(requestAd, listener);
        ad.loadAd();
    }

    /**
     * HEIGHT_LARGE (250 dp) loads an MREC; the other sizes load a banner of their height.
     */
    @Override
    public void loadBannerAd(RequestAd requestAd, BannerSize bannerSize, IAdLoadListener listener) {
        String adUnitId = requestAd.getAdUnitId();
        MaxAdView adView = mBannerViews.get(adUnitId);
        if (adView == null) {
            // The format and size are fixed when the view is first built. A later call with
            // another BannerSize reuses the first view unchanged.
            boolean mrec = bannerSize == BannerSize.HEIGHT_LARGE;
            adView = new MaxAdView(adUnitId, mrec ? MaxAdFormat.MREC : MaxAdFormat.BANNER, getContext());
            // Width is 300 dp for an MREC and the parent's width otherwise. Height is the size's
            // dp height in pixels; for example, 250 dp at density 2.0 gives 500 px.
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    mrec ? dpToPx(300) : ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(bannerSize.getHeight())));
            adView.setListener(new BannerListener(adUnitId));
            adView.setRevenueListener(new RevenueListener(adUnitId));
            mBannerViews.put(adUnitId, adView);
        }
        startLoad(requestAd, listener);
        adView.loadAd();
    }

    @Override
    public void loadNativeAd(RequestAd requestAd, IAdLoadListener listener) {
        String adUnitId = requestAd.getAdUnitId();
        MaxNativeAdLoader loader = mNativeLoaders.get(adUnitId);
        if (loader == null) {
            loader = new MaxNativeAdLoader(adUnitId, getContext());
            loader.setNativeAdListener(new NativeListener(adUnitId));
            loader.setRevenueListener(new RevenueListener(adUnitId));
            mNativeLoaders.put(adUnitId, loader);
        }
        startLoad(requestAd, listener);
        loader.loadAd();
    }

    @Override
    public void showInterstitialAd(String adUnitId, IAdShowListener listener) {
        MaxInterstitialAd ad = mInterstitialAds.get(adUnitId);
        // A missing or not-ready ad reports AdShowFail with the latest request id and returns
        // without registering the listener.
        if (ad == null || !ad.isReady()) {
            notReady(adUnitId, listener);
            return;
        }
        // Registered before showAd, so the display, click, close and reward callbacks that follow
        // find this listener.
        mShowListeners.put(adUnitId, listener);
        ad.showAd();
    }

    @Override
    public void showRewardedVideoAd(String adUnitId, IAdShowListener listener) {
        MaxRewardedAd ad = mRewardedAds.get(adUnitId);
        if (ad == null || !ad.isReady()) {
            notReady(adUnitId, listener);
            return;
        }
        mShowListeners.put(adUnitId, listener);
        ad.showAd();
    }

    /**
     * App-open ads cover the screen themselves; the container is not used.
     */
    @Override
    public void showSplashAd(String adUnitId, ViewGroup container, IAdShowListener listener) {
        MaxAppOpenAd ad = mSplashAds.get(adUnitId);
        if (ad == null || !ad.isReady()) {
            notReady(adUnitId, listener);
            return;
        }
        mShowListeners.put(adUnitId, listener);
        ad.showAd();
    }

    /**
     * Puts the loaded banner view in the container in place of what it held. The view keeps
     * refreshing there until it is paused or removed.
     */
    @Override
    public void showBannerAd(String adUnitId, ViewGroup container, IAdShowListener listener) {
        MaxAdView adView = mBannerViews.get(adUnitId);
        MaxAd ad = mBannerAds.get(adUnitId);
        // A banner needs both the view and a loaded MaxAd from BannerListener. A view alone means
        // no load has filled yet.
        if (container == null || adView == null || ad == null) {
            notReady(adUnitId, listener);
            return;
        }
        mShowListeners.put(adUnitId, listener);
        // A view can have only one parent, so it is detached from any other parent before it joins
        // this container. Showing again in the same container leaves the hierarchy as it is.
        if (adView.getParent() != container) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.removeAllViews();
            container.addView(adView);
        }
        // Restarts refresh in case pauseBanner stopped it.
        adView.startAutoRefresh();
        // Banners report shown here, at once, because BannerListener's onAdDisplayed does nothing.
        onShown(adUnitId, listener, ad);
    }

    /**
     * Renders the loaded native ad into the placement's layout and puts it in the container. A
     * native ad is shown once; the next show needs a new load.
     */
    @Override
    public void showNativeAd(String adUnitId, ViewGroup container, int layoutResId, IAdShowListener listener) {
        MaxAd ad = mNativeAds.get(adUnitId);
        MaxNativeAdLoader loader = mNativeLoaders.get(adUnitId);
        if (container == null || ad == null || loader == null) {
            notReady(adUnitId, listener);
            return;
        }
        // The ad is taken out before rendering, so even a failed render uses it up and isValid
        // turns false.
        mNativeAds.remove(adUnitId);
        mShowListeners.put(adUnitId, listener);
        MaxNativeAdView adView = new MaxNativeAdView(
                new MaxNativeAdViewBinder.Builder(layoutResId).build(), container.getContext());
        // When render returns false, the container is left untouched and only onShowError fires.
        if (!loader.render(adView, ad)) {
            listener.onShowError(adUnitId, mRequestIds.get(adUnitId), AdError.AdShowFail.extra("render failed"), null);
            return;
        }
        container.removeAllViews();
        container.addView(adView);
        onShown(adUnitId, listener, ad);
    }

    @Override
    public void pauseBanner(String adUnitId) {
        MaxAdView adView = mBannerViews.get(adUnitId);
        if (adView != null) {
            // This only stops refresh; the view stays attached and its loaded ad stays valid.
            adView.stopAutoRefresh();
        }
    }

    @Override
    public void resumeBanner(String adUnitId) {
        MaxAdView adView = mBannerViews.get(adUnitId);
        if (adView != null) {
            adView.startAutoRefresh();
        }
    }

    private Context getContext() {
        return mApplication;
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 50 dp at density 2.75 is 137.5, which gives 138.
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    private void startLoad(RequestAd requestAd, IAdLoadListener listener) {
        String adUnitId = requestAd.getAdUnitId();
        // Marks the unit busy until onLoaded or onLoadFailed clears it.
        mLoading.add(adUnitId);
        mRequestIds.put(adUnitId, requestAd.getRequestId());
        mLoadListeners.put(adUnitId, listener);
        // Tells the listener that the network request started, using this request's id.
        listener.onNetworkRequest(adUnitId, requestAd.getRequestId());
    }

    private void notReady(String adUnitId, IAdShowListener listener) {
        listener.onShowError(adUnitId, mRequestIds.get(adUnitId), AdError.AdShowFail.extra("ad not ready"), null);
    }

    private void onLoaded(String adUnitId, MaxAd ad) {
        mLoading.remove(adUnitId);
        IAdLoadListener listener = mLoadListeners.get(adUnitId);
        if (listener != null) {
            Bundle bundle = buildAdBundle(ad);
            // MAX reports USD per impression, 0 when it has no amount; eCPM is per thousand. With
            // no amount the unit keeps its configured eCPM.
            if (ad.getRevenue() > 0) {
                // For example, a revenue of 0.0025 USD gives an eCPM of 2.5.
                bundle.putDouble(AdUnit.KEY_ECPM, ad.getRevenue() * 1000);
            }
            listener.onLoadSuccess(adUnitId, mRequestIds.get(adUnitId), bundle);
        }
    }

    private void onLoadFailed(String adUnitId, MaxError error) {
        mLoading.remove(adUnitId);
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "load failed " + adUnitId + " : " + error.getCode() + " " + error.getMessage());
        }
        IAdLoadListener listener = mLoadListeners.get(adUnitId);
        if (listener != null) {
            // Only MAX's NO_FILL becomes AdError.NoFill; every other code becomes AdLoadFail
            // carrying the code and message.
            AdError adError = error.getCode() == MaxErrorCode.NO_FILL ? AdError.NoFill
                    : AdError.AdLoadFail.extra(error.getCode() + " " + error.getMessage());
            listener.onLoadError(adUnitId, mRequestIds.get(adUnitId), adError);
        }
    }

    private void onShown(String adUnitId, IAdShowListener listener, MaxAd ad) {
        // Reports onADShow and then onADShowReceived with the format bundle; both pass false as
        // the third argument.
        String requestId = mRequestIds.get(adUnitId);
        listener.onADShow(adUnitId, requestId, false);
        listener.onADShowReceived(adUnitId, requestId, false, buildAdBundle(ad));
    }

    private void onClicked(String adUnitId, MaxAd ad) {
        // Clicks that arrive before any show listener is registered for the unit are dropped.
        IAdShowListener listener = mShowListeners.get(adUnitId);
        if (listener != null) {
            listener.onADClick(adUnitId, mRequestIds.get(adUnitId), buildAdBundle(ad));
        }
    }

    private static Bundle buildAdBundle(MaxAd ad) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NETWORK_NAME, ad.getNetworkName());
        bundle.putString(KEY_AD_FORMAT, ad.getFormat().getLabel());
        return bundle;
    }

    private class RevenueListener implements MaxAdRevenueListener {
        private final String adUnitId;

        RevenueListener(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            // Revenue is forwarded only when a show listener exists for the unit. Without one the
            // event is dropped, and nothing queues it.
            IAdShowListener listener = mShowListeners.get(adUnitId);
            if (listener == null) {
                return;
            }
            Bundle bundle = buildAdBundle(ad);
            // Revenue and the eCPM it implies are added only when MAX reports a positive amount.
            // For example, 0.004 USD gives revenue 0.004 and eCPM 4.0, sent with action code 1.
            if (ad.getRevenue() > 0) {
                bundle.putDouble(KEY_REVENUE, ad.getRevenue());
                bundle.putDouble(AdUnit.KEY_ECPM, ad.getRevenue() * 1000);
            }
            listener.onADAction(1, adUnitId, mRequestIds.get(adUnitId), bundle);
        }
    }

    /**
     * Interstitial, rewarded and app-open events.
     */
    private class FullscreenListener implements MaxRewardedAdListener {
        private final String adUnitId;

        FullscreenListener(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            onLoaded(adUnitId, ad);
        }

        @Override
        public void onAdLoadFailed(String id, MaxError error) {
            // MAX's id argument is ignored; the id bound at construction is used for every map
            // lookup.
            onLoadFailed(adUnitId, error);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            IAdShowListener listener = mShowListeners.get(adUnitId);
            if (listener != null) {
                onShown(adUnitId, listener, ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            IAdShowListener listener = mShowListeners.get(adUnitId);
            if (listener != null) {
                listener.onShowError(adUnitId, mRequestIds.get(adUnitId),
                        AdError.AdShowFail.extra(error.getCode() + " " + error.getMessage()), buildAdBundle(ad));
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            onClicked(adUnitId, ad);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            IAdShowListener listener = mShowListeners.get(adUnitId);
            if (listener != null) {
                // The show listener stays registered after close, so a later revenue or click
                // event still reaches it.
                listener.onADClose(adUnitId, mRequestIds.get(adUnitId), buildAdBundle(ad));
            }
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            IAdShowListener listener = mShowListeners.get(adUnitId);
            if (listener != null) {
                Bundle bundle = buildAdBundle(ad);
                // The reward label and amount are added to the usual network and format bundle.
                bundle.putString("reward_label", reward.getLabel());
                bundle.putInt("reward_amount", reward.getAmount());
                listener.onRewardedVideoCompleted(adUnitId, mRequestIds.get(adUnitId), bundle);
            }
        }
    }

    private class BannerListener implements MaxAdViewAdListener {
        private final String adUnitId;

        BannerListener(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            // Stored before onLoaded, so isValid is already true when the load listener runs. A
            // later onAdLoaded replaces the stored ad.
            mBannerAds.put(adUnitId, ad);
            onLoaded(adUnitId, ad);
        }

        @Override
        public void onAdLoadFailed(String id, MaxError error) {
            onLoadFailed(adUnitId, error);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            onClicked(adUnitId, ad);
        }

        /**
         * Display, hide, failed display, expand and collapse are not forwarded; showBannerAd
         * reports the banner itself.
         */
        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
        }
    }

    private class NativeListener extends MaxNativeAdListener {
        private final String adUnitId;

        NativeListener(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
            // The view argument is not used; the ad is kept here and rendered later by
            // showNativeAd.
            mNativeAds.put(adUnitId, ad);
            onLoaded(adUnitId, ad);
        }

        @Override
        public void onNativeAdLoadFailed(String id, MaxError error) {
            onLoadFailed(adUnitId, error);
        }

        @Override
        public void onNativeAdClicked(MaxAd ad) {
            onClicked(adUnitId, ad);
        }
    }
}
