/*
 * Base class that every ad network adapter extends. Subclasses must supply init, their platform
 * and the canLoad and isValid checks. Each load and show method fails by default, so an adapter
 * overrides only the formats it serves. Load results are reported on IAdLoadListener and show
 * events on IAdShowListener, both keyed by ad unit id and request id. Banner pause and resume do
 * nothing by default.
 */
package com.minovex.adsdk.common;

import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.minovex.adsdk.common.util.AdError;

import java.util.Map;

/**
 * Base of an ad network adapter. The strategies load and show through it; results come back on
 * the listeners with the ad unit id and the request id of the load.
 * A format the network does not serve reports AdTypeNotSupport.
 */
public abstract class Adapter {

    /**
     * The unit and request ids on each callback tie it back to the RequestAd that started the
     * load.
     */
    public interface IAdLoadListener {
        void onNetworkRequest(String adUnitId, String requestId);

        void onLoadSuccess(String adUnitId, String requestId, Bundle extraData);

        void onLoadError(String adUnitId, String requestId, AdError error);
    }

    /**
     * A show that is refused reports through onShowError, possibly with a null request id and null
     * extras.
     */
    public interface IAdShowListener {
        /**
         * event 1: impression (extraData carries the revenue data)
         */
        void onADAction(int event, String adUnitId, String requestId, Bundle extraData);

        void onADShow(String adUnitId, String requestId, boolean isReBack);

        void onADShowReceived(String adUnitId, String requestId, boolean isReBack, Bundle extraData);

        void onADClick(String adUnitId, String requestId, Bundle extraData);

        void onADClose(String adUnitId, String requestId, Bundle extraData);

        void onRewardedVideoCompleted(String adUnitId, String requestId, Bundle extraData);

        void onShowError(String adUnitId, String requestId, AdError error, Bundle extraData);
    }

    /**
     * @param appId the network's app id / sdk key from the config's networkConfig
     * @param extra the options map the mediation provider builds
     */
    public abstract void init(Application application, String appId, IInitListener listener,
            Map<String, Object> extra);

    public abstract Platform getPlatform();

    /**
     * false while a load of the unit is running or a loaded ad is waiting to be shown
     */
    public abstract boolean canLoad(String adUnitId);

    /**
     * Must be overridden; the base class offers no default for it.
     */
    public abstract boolean isValid(String adUnitId);

    public void loadInterstitialAd(RequestAd requestAd, IAdLoadListener listener) {
        notSupported(requestAd, listener);
    }

    public void loadRewardedVideoAd(RequestAd requestAd, IAdLoadListener listener) {
        notSupported(requestAd, listener);
    }

    public void loadBannerAd(RequestAd requestAd, BannerSize bannerSize, IAdLoadListener listener) {
        notSupported(requestAd, listener);
    }

    public void loadNativeAd(RequestAd requestAd, IAdLoadListener listener) {
        notSupported(requestAd, listener);
    }

    public void loadSplashAd(RequestAd requestAd, AdSize adSize, IAdLoadListener listener) {
        notSupported(requestAd, listener);
    }

    /**
     * The default failure is reported synchronously, with a null request id and null extras, so
     * listeners must accept both.
     */
    public void showInterstitialAd(String adUnitId, IAdShowListener listener) {
        listener.onShowError(adUnitId, null, AdError.AdTypeNotSupport, null);
    }

    public void showRewardedVideoAd(String adUnitId, IAdShowListener listener) {
        listener.onShowError(adUnitId, null, AdError.AdTypeNotSupport, null);
    }

    public void showBannerAd(String adUnitId, ViewGroup container, IAdShowListener listener) {
        listener.onShowError(adUnitId, null, AdError.AdTypeNotSupport, null);
    }

    public void showNativeAd(String adUnitId, ViewGroup container, int layoutResId, IAdShowListener listener) {
        listener.onShowError(adUnitId, null, AdError.AdTypeNotSupport, null);
    }

    public void showSplashAd(String adUnitId, ViewGroup container, IAdShowListener listener) {
        listener.onShowError(adUnitId, null, AdError.AdTypeNotSupport, null);
    }

    /**
     * Does nothing unless the adapter overrides it; the same applies to resumeBanner.
     */
    public void pauseBanner(String adUnitId) {
    }

    public void resumeBanner(String adUnitId) {
    }

    /**
     * The failure is reported synchronously, inside the load call, with the request's own ids so
     * the strategy can match the error to its request.
     */
    private void notSupported(RequestAd requestAd, IAdLoadListener listener) {
        listener.onLoadError(requestAd.getAdUnitId(), requestAd.getRequestId(), AdError.AdTypeNotSupport);
    }
}
