/*
 * Bridges the Mintegral SDK into the shared Adapter contract, loading and showing rewarded video,
 * interstitial video and banner ads by ad unit id. Each load first passes canLoad, puts a fresh
 * entry for the unit into adMap, then attaches a listener that either stores the ready SDK object
 * in that entry and reports success, or reports failure and drops the entry through onLoadFail.
 * Each show first passes canShow, which needs isValid to be true and the ad type to match. It then
 * takes the entry out of the map, swaps in a show-time listener and displays the ad, so a loaded
 * unit can be shown once. The Activity remembered during loads is shared by every format and must
 * still be reachable when a show is requested.
 */
package com.minovex.adsdk.mediation.mintegral;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.DeviceUtil;
import com.minovex.adsdk.common.util.LogUtil;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MintegralAdapter extends Adapter {

  private static String TAG = "ADSDK_MintegralAdapter";
  /**
   * One entry per ad unit id. A new load replaces any earlier entry for the same id through put,
   * and show, destroy and onLoadFail remove it.
   */
  private Map<String, Ad> adMap = new HashMap<>();
  /**
   * Shared by all three formats: set during loads and checked before every show, where a cleared
   * reference aborts the show with an error.
   */
  private WeakReference<Activity> weakRefActivity;

  /**
   * Any exception from the SDK calls, including a ClassCastException when the "appKey" extra is
   * not a String, is caught and reported as AdsdkInitFail. Otherwise onSuccess is called. A null
   * listener is allowed in both cases.
   */
  @Override
  public void init(Application application, String appId, IInitListener initListener,
      Map<String, Object> localExtra) {
    super.init(application, appId, initListener, localExtra);
    Exception exception = null;
    try {
      MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
      // Falls back to an empty key when localExtra is null or has no "appKey" entry.
      String appKey = "";
      if (localExtra != null && localExtra.containsKey("appKey")) {
        appKey = (String) localExtra.get("appKey");
      }
      LogUtil.i(TAG, "appId = " + appId + "   appkey = " + appKey);
      Map<String, String> map = mIntegralSDK
          .getMTGConfigurationMap(appId, appKey);
      mIntegralSDK.init(map, application);
    } catch (Exception e) {
      exception = e;
      LogUtil.i(TAG, "Exception thrown: " + e.toString());
    }
    if (exception != null) {
      if (initListener != null) {
        initListener.onError(AdError.AdsdkInitFail);
      }
    } else {
      if (initListener != null) {
        initListener.onSuccess();
      }
    }
  }

  /**
   * Keeps the current Activity while it is still alive and not finishing, so a later call may
   * leave an older Activity in place instead of the one passed in. It returns true in every case.
   */
  private boolean checkAndInitWeakRefActivity(Activity activity) {
    if (weakRefActivity == null
        || weakRefActivity.get() == null
        || weakRefActivity.get().isFinishing()) {
      weakRefActivity = new WeakReference<>(activity);
    }
    return true;
  }

  /**
   * The handler is built with the passed activity rather than the stored weak reference. The
   * load-time listener here is replaced by showRewardedVideoAd before display.
   */
  @Override
  public void loadRewardedVideoAd(String adUnitId, Activity activity,
      IAdLoadListener loadListener) {
    super.loadRewardedVideoAd(adUnitId, activity, loadListener);
    if (!canLoad(adUnitId, loadListener)) {
      return;
    }
    checkAndInitWeakRefActivity(activity);
    MTGRewardVideoHandler rewardVideoHandler = new MTGRewardVideoHandler(activity, adUnitId);
    Ad ad = new Ad(AdType.REWARDED);
    // The entry goes in before load starts, so a repeated call for this unit reaches canLoad's
    // checks on the existing entry.
    adMap.put(adUnitId, ad);
    rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
      @Override
      public void onLoadSuccess(String s) {
        LogUtil.e(TAG, "loadRewardedVideoAd()  onLoadSuccess" + adUnitId);
      }

      // Only this callback stores the handler and reports success; onLoadSuccess above just logs.
      // If the entry was removed in the meantime, success is still reported, but no handler is
      // attached.
      @Override
      public void onVideoLoadSuccess(String s) {
        LogUtil.e(TAG, "loadRewardedVideoAd()  onVideoLoadSuccess" + adUnitId);
        if (adMap.containsKey(adUnitId)) {
          adMap.get(adUnitId).setAd(rewardVideoHandler);
        }
        if (loadListener != null) {
          loadListener.onSuccess(adUnitId);
        }
      }

      // Goes through onLoadFail, which also removes the entry so a later load for this unit is
      // allowed.
      @Override
      public void onVideoLoadFail(String errorMsg) {
        LogUtil.e(TAG, "onVideoLoadFail errorMsg:" + errorMsg);
        onLoadFail(adUnitId, loadListener, errorMsg);
      }

      @Override
      public void onShowFail(String s) {
        LogUtil.e(TAG, "onShowFail=" + s);
      }

      @Override
      public void onAdShow() {
        LogUtil.e(TAG, "onAdShow");
      }

      @Override
      public void onAdClose(boolean b, String s, float v) {

      }

      @Override
      public void onVideoAdClicked(String s) {
        LogUtil.e(TAG, "onVideoAdClicked");
      }

      @Override
      public void onVideoComplete(String s) {
        LogUtil.e(TAG, "onVideoComplete");
      }

      @Override
      public void onEndcardShow(String s) {
        LogUtil.e(TAG, "onEndcardShow");
      }
    });
    rewardVideoHandler.load();
  }

  /**
   * The banner view is created on the stored Activity, which can differ from the passed one (see
   * checkAndInitWeakRefActivity).
   */
  @Override
  public void loadBannerAd(String adUnitId, Activity activity, BannerSize bannerSize,
      IAdLoadListener loadListener) {
    super.loadBannerAd(adUnitId, activity, bannerSize, loadListener);
    if (!canLoad(adUnitId, loadListener)) {
      return;
    }
    checkAndInitWeakRefActivity(activity);
    MTGBannerView mtgBannerView = new MTGBannerView(weakRefActivity.get());
    Ad ad = new Ad(AdType.BANNER);
    adMap.put(adUnitId, ad);
    // Mintegral banner size type code
    int bannerShowType = 4;
    // Maps the requested size to the SDK's type code: HEIGHT_LARGE gives 1, HEIGHT_MEDIUM gives 2,
    // and any other size, null included, keeps 4.
    if (bannerSize == BannerSize.HEIGHT_LARGE) {
      bannerShowType = 1;
    } else if (bannerSize == BannerSize.HEIGHT_MEDIUM) {
      bannerShowType = 2;
    }
    mtgBannerView.init(new com.mintegral.msdk.out.BannerSize(bannerShowType, 50, 320), adUnitId);
    // 设置是否显示关闭按钮，true为显示，false为不显示。
    mtgBannerView.setAllowShowCloseBtn(true);
    mtgBannerView.setRefreshTime(0);
    mtgBannerView.setBannerAdListener(new BannerAdListener() {
      @Override
      public void onLoadFailed(String errorMsg) {
        onLoadFail(adUnitId, loadListener, errorMsg);
      }

      // As with the video formats, the view is stored in the entry only on success, and
      // showBannerAd later replaces this listener.
      @Override
      public void onLoadSuccessed() {
        LogUtil.e(TAG, "loadBannerAd()  onLoadSuccessed  adunitid = " + adUnitId);
        if (adMap.containsKey(adUnitId)) {
          adMap.get(adUnitId).setAd(mtgBannerView);
        }
        if (loadListener != null) {
          loadListener.onSuccess(adUnitId);
        }
      }

      @Override
      public void onLogImpression() {
      }

      @Override
      public void onClick() {

      }

      @Override
      public void onCloseBanner() {

      }

      @Override
      public void showFullScreen() {

      }

      @Override
      public void closeFullScreen() {

      }

      @Override
      public void onLeaveApp() {

      }
    });
    mtgBannerView.load();
  }

  /**
   * Adds nothing beyond the base class; no entry is created, so isValid stays false for native
   * units loaded here.
   */
  @Override
  public void loadNativeAd(String adUnitId, Activity activity,
      IAdLoadListener listener) {
    super.loadNativeAd(adUnitId, activity, listener);
  }

  @Override
  public void loadInterstitialAd(String adUnitId, Activity activity,
      final IAdLoadListener loadListener) {
    super.loadInterstitialAd(adUnitId, activity, loadListener);
    if (!canLoad(adUnitId, loadListener)) {
      return;
    }
    // Never returns early, because checkAndInitWeakRefActivity always yields true.
    if (!checkAndInitWeakRefActivity(activity)) {
      return;
    }
    MTGInterstitialVideoHandler interstitialHandler = new MTGInterstitialVideoHandler
        (weakRefActivity.get(), adUnitId);
    Ad ad = new Ad(AdType.INTERSTITIAL);
    adMap.put(adUnitId, ad);
    interstitialHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
      @Override
      public void onLoadSuccess(String s) {
        Log.e(TAG, "onLoadSuccess " + adUnitId);
      }

      // Same success path as the rewarded load: store the handler in the entry if it still exists,
      // then notify the listener.
      @Override
      public void onVideoLoadSuccess(String s) {
        Log.e(TAG, "onVideoLoadSuccess " + adUnitId);
        if (adMap.containsKey(adUnitId)) {
          adMap.get(adUnitId).setAd(interstitialHandler);
        }
        if (loadListener != null) {
          loadListener.onSuccess(adUnitId);
        }
      }

      @Override
      public void onVideoLoadFail(String errorMsg) {
        onLoadFail(adUnitId, loadListener, errorMsg);
      }

      @Override
      public void onAdShow() {
      }

      @Override
      public void onAdClose(boolean b) {

      }

      @Override
      public void onShowFail(String s) {

      }

      @Override
      public void onVideoAdClicked(String s) {
      }

      @Override
      public void onVideoComplete(String s) {
      }

      @Override
      public void onAdCloseWithIVReward(boolean b, int mof) {
      }

      @Override
      public void onEndcardShow(String s) {
      }
    });
    interstitialHandler.load();
  }

  /**
   * A rewarded or interstitial entry also needs the SDK handler to report isReady(). Any other
   * type counts as valid once the entry's own isValid() holds. It returns false when no entry
   * exists.
   */
  @Override
  public boolean isValid(String adUnitId) {
    if (adMap.containsKey(adUnitId)) {
      Ad ad = adMap.get(adUnitId);
      if (ad != null && ad.isValid()) {
        if (ad.getAdType() == AdType.REWARDED) {
          return ((MTGRewardVideoHandler) ad.getAd()).isReady();
        } else if (ad.getAdType() == AdType.INTERSTITIAL) {
          return ((MTGInterstitialVideoHandler) ad.getAd()).isReady();
        } else {
          return true;
        }
      } else {
        // On the main thread, an expired entry is destroyed and removed here. canLoad relies on
        // this, since after this call the map may no longer hold the entry.
        if (ad != null && ad.isExpired() && mainThread()) {
          destroy(adUnitId);
        }
      }
    }
    return false;
  }

  /**
   * On success the entry is removed before showing, so isValid is false afterwards and a second
   * show without a new load fails in canShow with InvalidAd.
   */
  @Override
  public void showRewardedVideoAd(String adUnitId, IAdShowListener showListener) {
    super.showRewardedVideoAd(adUnitId, showListener);
    if (!canShow(adUnitId, showListener, AdType.REWARDED)) {
      return;
    }

    // Checked only after canShow, so an invalid ad reports InvalidAd even when the Activity is
    // gone. A failure here leaves the entry in the map.
    if (weakRefActivity == null || weakRefActivity.get() == null) {
      LogUtil.e(TAG, "weakRefActivity null");
      if (showListener != null) {
        showListener.onError(adUnitId, AdError.WeakRefActivityNull);
      }
      return;
    }

    Ad ad = adMap.get(adUnitId);
    adMap.remove(adUnitId);
    // canShow has already confirmed the entry exists and has the REWARDED type, so the cast
    // matches what loadRewardedVideoAd stored.
    final MTGRewardVideoHandler rewardVideoHandler = (MTGRewardVideoHandler) ad.getAd();
    // Replaces the load-time listener. From here on, load callbacks only log, and show, close,
    // click, failure and completion are forwarded to showListener.
    rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
      @Override
      public void onLoadSuccess(String placementId) {
        LogUtil.i(TAG, "onLoadSuccess");
      }

      @Override
      public void onVideoLoadSuccess(String placementId) {
        LogUtil.i(TAG, "onVideoLoadSuccess:" + Thread.currentThread());
      }

      @Override
      public void onVideoLoadFail(String errorMsg) {
        LogUtil.i(TAG, "onVideoLoadFail errorMsg:" + errorMsg);
      }

      @Override
      public void onAdShow() {
        LogUtil.i(TAG, "onAdShow");
        if (showListener != null) {
          showListener.onADShow(adUnitId);
        }
      }

      @Override
      public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
        LogUtil.i(TAG,
            "onAdClose rewardinfo :" + "RewardName:" + rewardName + "RewardAmout:"
                + rewardAmount + " isCompleteView\uFF1A"
                + isCompleteView);
        if (showListener != null) {
          showListener.onADClose(adUnitId);
        }
      }

      @Override
      public void onShowFail(String errorMsg) {
        LogUtil.i(TAG, "onShowFail=" + errorMsg);
        if (showListener != null) {
          showListener.onError(adUnitId, AdError.AdShowFail.extra(":msg=" + errorMsg));
        }
      }

      @Override
      public void onVideoAdClicked(String s) {
        LogUtil.i(TAG, "onVideoAdClicked");
        if (showListener != null) {
          showListener.onADClick(adUnitId);
        }
      }

      @Override
      public void onVideoComplete(String placementId) {
        LogUtil.i(TAG, "onVideoComplete");
        if (showListener != null) {
          showListener.onRewardedVideoCompleted(adUnitId);
        }
      }

      @Override
      public void onEndcardShow(String s) {
      }
    });
    // This format passes the unit id to show(), while the interstitial handler's show() takes no
    // argument.
    rewardVideoHandler.show(adUnitId);
  }

  /**
   * If viewGroup is null, the entry is still removed but the banner is never attached, and no
   * error is reported.
   */
  @Override
  public void showBannerAd(String adUnitId, ViewGroup viewGroup, IAdShowListener showListener) {
    super.showBannerAd(adUnitId, viewGroup, showListener);
    if (!canShow(adUnitId, showListener, AdType.BANNER)) {
      return;
    }
    if (weakRefActivity == null || weakRefActivity.get() == null) {
      if (showListener != null) {
        showListener.onError(adUnitId, AdError.AdShowFail);
      }
      return;
    }
    Ad ad = adMap.get(adUnitId);
    adMap.remove(adUnitId);
    // The swapped-in listener turns impression, click and close events into onADShow, onADClick
    // and onADClose. Its load callbacks are left empty.
    MTGBannerView bannerView = (MTGBannerView) ad.getAd();
    bannerView.setBannerAdListener(new BannerAdListener() {
      @Override
      public void onLoadFailed(String errorMsg) {
      }

      @Override
      public void onLoadSuccessed() {
      }

      @Override
      public void onLogImpression() {
        LogUtil.e(TAG, "showBannerAd()  广告展示");
        if (showListener != null) {
          showListener.onADShow(adUnitId);
        }
      }

      @Override
      public void onClick() {
        LogUtil.e(TAG, "showBannerAd()  onClick");
        if (showListener != null) {
          showListener.onADClick(adUnitId);
        }
      }

      @Override
      public void onCloseBanner() {
        LogUtil.e(TAG, "showBannerAd()  onCloseBanner");
        if (showListener != null) {
          showListener.onADClose(adUnitId);
        }
      }

      @Override
      public void showFullScreen() {

      }

      @Override
      public void closeFullScreen() {

      }

      @Override
      public void onLeaveApp() {

      }
    });
    if (viewGroup != null) {
      viewGroup.removeAllViews();
      // Clears the container first so only this banner is shown. The height is 50 dp converted to
      // pixels on the stored Activity, and the width wraps the content.
      viewGroup.addView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
          DeviceUtil.getPxFromDP(weakRefActivity.get(), 50.0F)));
    }
  }

  /**
   * Only delegates to the base class.
   */
  @Override
  public void showNativeAd(String adUnitId, ViewGroup parent,
      int layoutId, IAdShowListener listener) {
    super.showNativeAd(adUnitId, parent, layoutId, listener);
  }

  /**
   * Unlike the rewarded path, this re-checks that the removed entry holds an interstitial handler
   * and reports AdShowFail when it does not.
   */
  @Override
  public void showInterstitialAd(String adUnitId, IAdShowListener showListener) {
    super.showInterstitialAd(adUnitId, showListener);
    if (!canShow(adUnitId, showListener, AdType.INTERSTITIAL)) {
      return;
    }

    if (weakRefActivity == null || weakRefActivity.get() == null) {
      LogUtil.e(TAG, "weakRefActivity null");
      if (showListener != null) {
        showListener.onError(adUnitId, AdError.WeakRefActivityNull);
      }
      return;
    }
    final Ad ad = adMap.get(adUnitId);
    adMap.remove(adUnitId);
    if (ad != null && ad.getAd() instanceof MTGInterstitialVideoHandler) {
      final MTGInterstitialVideoHandler interstitialHandler = (MTGInterstitialVideoHandler) ad.getAd();
      interstitialHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(String s) {
        }

        @Override
        public void onVideoLoadSuccess(String s) {
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
        }

        @Override
        public void onAdShow() {
          LogUtil.e(TAG, "onAdShow ");
          if (showListener != null) {
            showListener.onADShow(adUnitId);
          }
        }

        @Override
        public void onAdClose(boolean b) {
          LogUtil.e(TAG, "onAdClose");
          if (showListener != null) {
            showListener.onADClose(adUnitId);
          }
        }

        // The failure is reported with the SDK message appended, for example ":msg=" followed by
        // the text, after destroy is called for the unit id.
        @Override
        public void onShowFail(String errorMsg) {
          LogUtil.e(TAG, " onShowFail errorMsg:" + errorMsg);
          destroy(adUnitId);
          if (showListener != null) {
            showListener.onError(adUnitId, AdError.AdShowFail.extra(":msg=" + errorMsg));
          }
        }

        @Override
        public void onVideoAdClicked(String s) {
          LogUtil.e(TAG, "onVideoAdClicked");
          if (showListener != null) {
            showListener.onADClick(adUnitId);
          }
        }

        @Override
        public void onVideoComplete(String s) {
          LogUtil.e(TAG, "onVideoComplete");
        }

        @Override
        public void onAdCloseWithIVReward(boolean b, int mof) {
          LogUtil.e(TAG, "onAdCloseWithIVReward");
        }

        @Override
        public void onEndcardShow(String s) {
          LogUtil.e(TAG, "onEndcardShow");
        }
      });
      interstitialHandler.show();
    } else {
      if (showListener != null) {
        showListener.onError(adUnitId, AdError.AdShowFail);
      }
    }
  }

  @Override
  public void reset() {
    super.reset();
  }

  /**
   * Reports the name of Platform.UNITY as this adapter's platform.
   */
  @Override
  public String getPlatform() {
    return Platform.UNITY.getName();
  }

  /**
   * Fixed string returned as the platform version.
   */
  @Override
  public String getPlatformVersion() {
    return "13.0.41.4";
  }

  @Override
  public String getSDKVersion() {
    return BaseMinovexAd.getVersion();
  }

  /**
   * Does nothing when the unit has no entry. Otherwise the entry is destroyed and then removed.
   */
  @Override
  public void destroy(String adUnitId) {
    if (adMap.containsKey(adUnitId)) {
      Ad ad = adMap.get(adUnitId);
      ad.destroy();
      adMap.remove(adUnitId);
    }
  }

  /**
   * Returning false means the caller must not start a new load. A valid entry is answered at once
   * with onSuccess, and an entry still loading gets AdIsLoading. A missing entry, or one that is
   * neither valid nor loading, allows the load.
   */
  @Override
  public boolean canLoad(String adUnitId, IAdLoadListener loadListener) {
    if (adMap.containsKey(adUnitId)) {
      if (isValid(adUnitId)) {
        if (loadListener != null) {
          loadListener.onSuccess(adUnitId);
        }
        return false;
      } else {
        // May be null here because isValid just destroyed an expired entry, hence the null check.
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
   * Validity is checked before the type, so an unloaded unit always reports InvalidAd, never
   * AdTypeMismatch.
   */
  private boolean canShow(String adUnitId, IAdShowListener showListener, AdType adType) {
    if (!isValid(adUnitId)) {
      LogUtil.w(TAG, "try to show an invalid ad: " + adUnitId);
      if (showListener != null) {
        showListener.onError(adUnitId, AdError.InvalidAd);
      }
      return false;
    }
    // Non-null here, because isValid returned true only for an existing entry.
    Ad ad = adMap.get(adUnitId);
    boolean typeMatch = ad.getAdType() == adType;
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
   * Normalises a null message and reports AdLoadFail with ":msg=" plus the text. For example, "no
   * fill" becomes ":msg=no fill".
   */
  private void onLoadFail(String adUnitId, IAdLoadListener loadListener, String errorMsg) {
    if (errorMsg == null) {
      errorMsg = "msg == null";
    }
    LogUtil.w(TAG, "onLoadFail: " + adUnitId + " msg = " + errorMsg);
    if (loadListener != null) {
      loadListener.onError(adUnitId, AdError.AdLoadFail.extra(":msg=" + errorMsg));
    }
    // Removing the entry lets canLoad accept the next load for this unit instead of matching a
    // stale failed entry.
    destroy(adUnitId);
  }
}
