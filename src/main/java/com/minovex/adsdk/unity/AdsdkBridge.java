/*
 * Exposes static entry points for Unity scripts to drive the MinovexAd SDK, and sends SDK results
 * back through UnityPlayer.UnitySendMessage to game objects named by the caller. Most methods that
 * touch the SDK wrap the call in RunOnUiThread, so they return before the work runs and report
 * results only by message. setADListener, setBannerSize, getConfigName and getConfigVersion run on
 * the caller's thread instead. Init settings come from AdsdkBridgeSettings, and banner sizes
 * chosen per placement are kept in bannerSizeMap and applied again on every showBanner.
 */
package com.minovex.adsdk.unity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.minovex.adsdk.AdInitParameter;
import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.bridge.AdBridge;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.IEventListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdsdkBridge {

    /**
     * Maps a placement id to the last size given to setBannerSize. A concurrent map suits this,
     * since setBannerSize writes on the caller's thread while showBanner reads on the UI thread. A
     * null placement id throws NullPointerException here, both on put and on containsKey.
     */
    private static Map<String, BannerSize> bannerSizeMap = new ConcurrentHashMap<>();
    private static ViewGroup bannerViewGroup = null;

    /**
     * The result arrives later as a message to the object named by getInitListenerCallback:
     * OnInitSuccess with an empty payload, or OnInitError with the error's text.
     */
    public static void init() {
        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK reads the bundled config, then fetches the remote one itself and
                // saves it for the next start.
                MinovexAd.init(getAdInitParameter(),
                        new IInitListener() {
                            @Override
                            public void onSuccess() {
                                // The SDK's main activity is set only after a successful init,
                                // using whichever activity is current when the callback fires.
                                MinovexAd.setMainActivity(UnityPlayer.currentActivity);
                                UnityPlayer.UnitySendMessage(AdsdkBridgeSettings.getInitListenerCallback(),
                                        "OnInitSuccess", "");
                            }

                            @Override
                            public void onError(AdError error) {
                                UnityPlayer.UnitySendMessage(AdsdkBridgeSettings.getInitListenerCallback(),
                                        "OnInitError", error.toString());
                            }
                        });
            }
        });
    }

    /**
     * Registers the listener at once on the caller's thread. Each forwarded event sends the
     * placement id, not the platform name, as the message payload.
     */
    public static void setADListener(String placementId, String adEventCallback) {
        MinovexAd.setADListener(placementId, new IADListener() {
            @Override
            public void onError(String platform, AdError error) {

            }

            @Override
            public void onADGroupLoaded(String platform) {
                // The message name is the C# method to call on the object named adEventCallback.
                // Because the payload is the placement id, a receiver shared by several placements
                // can tell them apart.
                UnityPlayer.UnitySendMessage(adEventCallback, "OnADGroupLoaded", placementId);
                super.onADGroupLoaded(placementId);
            }

            @Override
            public void onADLoaded(String platform) {
                UnityPlayer.UnitySendMessage(adEventCallback, "OnADLoaded", placementId);
                super.onADLoaded(placementId);
            }

            @Override
            public void onADClick(String platform) {
                UnityPlayer.UnitySendMessage(adEventCallback, "OnADClick", placementId);
                super.onADClick(placementId);
            }

            @Override
            public void onADShow(String platform) {
                UnityPlayer.UnitySendMessage(adEventCallback, "OnADShow", placementId);
                super.onADShow(placementId);
            }

            @Override
            public void onADClose(String platform) {
                UnityPlayer.UnitySendMessage(adEventCallback, "OnADClose", placementId);
                super.onADClose(placementId);
            }

            @Override
            public void onADTimeOut(String platform) {
                super.onADTimeOut(platform);
            }

            @Override
            public void onRewardedVideoCompleted(String platform) {
                UnityPlayer.UnitySendMessage(adEventCallback, "OnRewardedVideoCompleted", placementId);
                super.onRewardedVideoCompleted(placementId);
            }
        });
    }


    public static void load(String placement) {
        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                MinovexAd.load(placement);
            }
        });
    }

    /**
     * Applies the size to the SDK at once and also records it for showBanner. For example, height
     * 90 maps to HEIGHT_MEDIUM, and that value is both set and stored.
     */
    public static void setBannerSize(String placement, int height) {
        MinovexAd.setBannerSize(placement, GetBannerSize(height));
        bannerSizeMap.put(placement, GetBannerSize(height));
    }

    /**
     * Each call makes a fresh show id, so two shows of the same placement get different ids.
     */
    public static void show(String placement, String triggerPageName) {
        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                MinovexAd.show(placement, triggerPageName, MinovexAd.createShowId());
            }
        });
    }

    public static void reset() {
        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                MinovexAd.reset();
            }
        });
    }

    public static void pause() {
        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                MinovexAd.pause();
            }
        });
    }

    public static void resume() {
        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                MinovexAd.resume();
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and returns whatever the SDK reports.
     */
    public static String getConfigName() {
        return MinovexAd.getConfigName();
    }

    public static String getConfigVersion() {
        return MinovexAd.getConfigVersion();
    }

    /**
     * Sets the banner size again before every show: the recorded size, or HEIGHT_SMALL if
     * setBannerSize was never called for this placement. Position, offset and page position go to
     * AdBridge unchanged, along with the current activity.
     */
    public static void showBanner(final String placementId, final int bannerPosition, final int bannerOffset, final String pagePosition) {
        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerSizeMap.containsKey(placementId)) {
                    MinovexAd.setBannerSize(placementId, bannerSizeMap.get(placementId));
                } else {
                    MinovexAd.setBannerSize(placementId, BannerSize.HEIGHT_SMALL);
                }

                AdBridge.showBanner(placementId, UnityPlayer.currentActivity, bannerPosition, bannerOffset, pagePosition);
            }
        });
    }

    public static void hideBanner(String placementId) {
        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdBridge.hideBanner(placementId);
            }
        });
    }

    public static void isValid(String placementId, boolean checkTime, String pagePosition, String validCallback, int validCallbackId) {
        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean result = MinovexAd.isValid(placementId, pagePosition);
                // The payload is the boolean word, a space, then the caller's id, so replies can
                // be matched to requests. For example, an invalid ad with id 3 gives "false 3".
                final String resultStr = (result ? "true" : "false") + " " + validCallbackId;
                UnityPlayer.UnitySendMessage(validCallback, "IsValid", resultStr);
            }
        });
    }

    /**
     * Only the exact heights 250, 90 and 60 have their own sizes. Any other height, such as 50 or
     * 100, falls back to HEIGHT_SMALL.
     */
    private static BannerSize GetBannerSize(int height) {
        switch (height) {
            case 250:
                return BannerSize.HEIGHT_LARGE;
            case 90:
                return BannerSize.HEIGHT_MEDIUM;
            case 60:
                return BannerSize.HEIGHT_SMALL_60;
            default:
                return BannerSize.HEIGHT_SMALL;
        }
    }

    /**
     * Stores the listener only. The init parameter's event listener looks it up on every event, so
     * setting or replacing it after init still takes effect.
     */
    public static void SetAnalyzeListener(IAnalyzeListener analyzeListener) {
        AdsdkBridgeSettings.setAnalyzeListener(analyzeListener);
    }

    /**
     * Settings are read when this is built, so the AdsdkBridgeSettings setters used here must be
     * called before init. The debug setting turns on the SDK's log and its test server.
     */
    private static AdInitParameter getAdInitParameter() {
        // Takes the Application from the current activity, so a current activity must exist when
        // init runs.
        AdInitParameter.Builder builder = new AdInitParameter.Builder(UnityPlayer.currentActivity.getApplication())
                .setPackageName(AdsdkBridgeSettings.getPackageName())
                .setDebug(AdsdkBridgeSettings.getDebug())
                .setShowLog(AdsdkBridgeSettings.getDebug())
                .setTestMode(!AdsdkBridgeSettings.getOnline())
                .setProductionId(AdsdkBridgeSettings.getProductionId())
                .setGroupId(AdsdkBridgeSettings.getGroupId())
                // load strategy 4: the local config only, no remote config
                .setForceLocal(AdsdkBridgeSettings.getForceLocalAdConfig() || AdsdkBridgeSettings.getLoadStrategy() == 4)
                .setEventListener(new IEventListener() {
                    @Override
                    public void sendEvent(String eventId, Bundle bundle) {
                        // Events raised while no listener is set are dropped rather than queued.
                        IAnalyzeListener eventListener = AdsdkBridgeSettings.getAnalyzeListener();
                        if (eventListener != null) {
                            eventListener.sendEvent(UnityPlayer.currentActivity, eventId, bundle);
                        }
                    }
                });
        // The SDK's own default config file name is kept unless a local path was set.
        if (AdsdkBridgeSettings.getLocalConfigPath() != null) {
            builder.setDefaultConfigFileName(AdsdkBridgeSettings.getLocalConfigPath());
        }
        return builder.build();
    }

    /**
     * Activity.runOnUiThread runs the task at once when already on the UI thread, and otherwise
     * posts it to the UI thread's queue.
     */
    private static void RunOnUiThread(Runnable runnable) {
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }
}
