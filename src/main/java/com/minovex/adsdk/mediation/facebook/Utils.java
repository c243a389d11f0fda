/*
 * Static helpers that connect the Facebook Audience Network SDK to the mediation layer. They
 * translate Facebook load errors into the SDK's own AdError values, map banner heights to Facebook
 * ad sizes, register the device for test ads, and release ad objects. getTestId and addTestDevice
 * share one random id kept in the "FBAdPrefs" preferences, so test registration reuses the same id
 * across launches.
 */
package com.minovex.adsdk.mediation.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAd;
import com.minovex.adsdk.common.AppStatus;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.mediation.facebook.biddering.FacebookBidderInterstitial;
import com.minovex.adsdk.mediation.facebook.biddering.FacebookBidderNative;
import com.minovex.adsdk.mediation.facebook.biddering.FacebookBidderRewarded;

import java.util.UUID;

public class Utils {
    private final static String TAG = "ADSDK_Adapter.Facebook";

    public static AdError convertAdError(com.facebook.ads.AdError error) {
        // A null error becomes a generic load failure tagged "unknown" instead of throwing.
        if (error == null) {
            return AdError.AdLoadFail.extra("unknown");
        }
        if (error.getErrorCode() == com.facebook.ads.AdError.NO_FILL_ERROR_CODE) {
            return com.minovex.adsdk.common.util.AdError.NoFill;
        } else if (error.getErrorCode() == com.facebook.ads.AdError.NETWORK_ERROR_CODE) {
            return com.minovex.adsdk.common.util.AdError.NetwrokError;
        } else if (error.getErrorCode() == com.facebook.ads.AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE) {
            return AdError.AdLoadFail_FB_TOO_FREQUENCY;
        } else {
            return com.minovex.adsdk.common.util.AdError.AdLoadFail.extra("facebook:errorCode=" + error.getErrorCode());
        }
    }

    public static AdSize getAdSize(BannerSize size) {
        // This default covers any enum value the switch does not list. A null size throws
        // NullPointerException at the switch.
        AdSize bannerSize = AdSize.BANNER_HEIGHT_50;
        switch (size) {
            case HEIGHT_SMALL:
                bannerSize = AdSize.BANNER_HEIGHT_50;
                break;
            case HEIGHT_MEDIUM:
                bannerSize = AdSize.BANNER_HEIGHT_90;
                break;
            case HEIGHT_LARGE:
                bannerSize = AdSize.RECTANGLE_HEIGHT_250;
                break;
        }
        return bannerSize;
    }

    public static void addTestDevice() {
        // Registration happens only in test mode, and both calls use the application context from
        // AppStatus.
        if (BaseMinovexAd.isTestMode()) {
            AdSettings.addTestDevice(getTestId(AppStatus.getInstance().getApplication()));
            AdSettings.turnOnSDKDebugger(AppStatus.getInstance().getApplication());
        }
    }

    public static String getTestId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
        String deviceIdHash = preferences.getString("deviceIdHash", null);
        // A missing or empty stored value triggers a new UUID. apply() writes in the background,
        // but the new value is returned at once.
        if (TextUtils.isEmpty(deviceIdHash)) {
            deviceIdHash = UUID.randomUUID().toString();
            preferences.edit().putString("deviceIdHash", deviceIdHash).apply();
        }
        return deviceIdHash;
    }

    public static void destroy(Object ad) {
        // The first matching runtime type wins. Null or unrecognised objects fall through every
        // instanceof check and are ignored.
        if (ad instanceof RewardedVideoAd) {
            ((RewardedVideoAd) ad).destroy();
        } else if (ad instanceof com.facebook.ads.InterstitialAd) {
            ((com.facebook.ads.InterstitialAd) ad).destroy();
        } else  if(ad instanceof NativeAd){
            ((NativeAd) ad).destroy();
        }
        else if (ad instanceof AdView) {
            ((AdView) ad).destroy();
        }else if(ad instanceof FacebookBidderInterstitial){
            ((FacebookBidderInterstitial) ad).destroy();
        }else if(ad instanceof FacebookBidderRewarded){
            ((FacebookBidderRewarded) ad).destroy();
        }else if(ad instanceof FacebookBidderNative){
            ((FacebookBidderNative) ad).destroy();
        }
    }
}
