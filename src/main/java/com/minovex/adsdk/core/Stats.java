/*
 * Builds analytics events for SDK startup, config and adapter failures, and each step of an ad's
 * life, then hands them to AbCenterAnalyzeUtil. Each public method fills a new Bundle in two
 * stages. First, addPublicParams adds the common fields (SDK version, session id, ad version code,
 * and for ad-level events the strategy and plan ids). Then the method adds its own fields, looked
 * up through DataRepository, MediationManager and StatsIdStore, and calls statsEvent, which logs
 * the event when logging is on and queues the send. Fill, fill-error and network-request events
 * are sent only for placements chosen by sampling; otherwise they go to logcat at most. Every
 * method catches Throwable and prints it, so a failed lookup loses that one event without reaching
 * the caller.
 */
package com.minovex.adsdk.core;

import android.os.Bundle;
import android.util.Log;

import com.drarania.abcenter.util.AbCenterAnalyzeUtil;
import com.drarania.abcenter.util.AbCenterUtil;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.common.util.ThreadUtils;
import com.minovex.adsdk.core.config.AdLifecycleManager;
import com.minovex.adsdk.core.mediation.MediationManager;
import com.minovex.adsdk.utils.ConfigUtils;
import com.minovex.adsdk.utils.PackageUtils;
import com.minovex.adsdk.utils.SampleUtils;
import com.minovex.adsdk.utils.TimeAnchorUtils;
import com.minovex.adsdk.utils.Utils;

/**
 * Has only static members and keeps no state of its own. The ids that tie events together
 * (session, request, position, show id, show time) all come from StatsIdStore.
 */
public class Stats {
    /**
     * Used only for the error line printed when an ad unit lookup fails; logEvent uses its own
     * tags.
     */
    private static final String TAG = "ADSDK.Stats";

    /**
     * Event names passed to AbCenterAnalyzeUtil; each public method below sends exactly one of
     * them, and changing a value changes the name the analytics side receives.
     */
    private static final String EVENT_AD_CLICK = "adsdk_ad_click";
    private static final String EVENT_AD_CLOSE = "adsdk_ad_close";
    private static final String EVENT_AD_FILL = "adsdk_ad_fill";
    private static final String EVENT_AD_FILL_ERROR = "adsdk_ad_fill_error";
    private static final String EVENT_AD_READY = "adsdk_ad_is_ready";
    private static final String EVENT_AD_REWARD_RECEIVED = "adsdk_rewarded_callback_received";
    private static final String EVENT_MEDIATION_RECEIVED = "adsdk_mediation_callback_received";
    private static final String EVENT_AD_SHOW_RECEIVED = "adsdk_show_callback_received";
    private static final String EVENT_AD_SHOW = "adsdk_ad_show";
    private static final String EVENT_AD_SHOW_ERROR = "adsdk_ad_show_error";
    private static final String EVENT_ADAPTER_INIT_ERROR = "adsdk_adapter_init_error";
    private static final String EVENT_AD_REQUEST = "adsdk_ad_request";
    private static final String EVENT_BID_REQUEST = "adsdk_ad_bid_request";
    private static final String EVENT_BID_FILL = "adsdk_ad_bid_fill";
    private static final String EVENT_SHOW_TIMING = "adsdk_ad_show_timing";
    private static final String EVENT_BANNER_DURATION = "adsdk_banner_duration";
    private static final String EVENT_CORE_UPDATE = "adsdk_core_update";
    private static final String EVENT_CORE_INIT = "adsdk_core_init";
    private static final String EVENT_CORE_INIT_ERROR = "adsdk_core_init_error";
    private static final String EVENT_CONFIG_UPDATE_ERROR = "adsdk_config_update_error";

    /**
     * Filler value written where an ad-level field has no source: ready events for an ad that is
     * not loaded, and mediation callbacks without a secondary unit id.
     */
    public static final String VOID_STR = "void";

    /**
     * Has no ad unit, so only the base public fields are added, with no strategy or plan id; the
     * caller's error code and message go in as given.
     */
    public static void statsConfigUpdateError(String errorCode, String errorMsg) {
        try {
            Bundle bundle = new Bundle();
            addPublicParams(bundle);

            bundle.putString("error_code", errorCode);
            bundle.putString("error_message", errorMsg);
            // Read at send time, so the event reports whichever mediation MediationManager holds
            // when the error is recorded.
            bundle.putString("mediation", MediationManager.get().getMediationName());

            statsEvent(EVENT_CONFIG_UPDATE_ERROR, bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Startup failure event; it carries country but not the device and version fields of
     * statsCoreInit.
     */
    public static void statsCoreInitError(int errorCode, String errorMsg) {
        try {
            Bundle bundle = new Bundle();
            addPublicParams(bundle);

            // Turned into a String so error_code has the same type here as in the other error
            // events, which all put it as a String.
            bundle.putString("error_code", String.valueOf(errorCode));
            bundle.putString("error_message", errorMsg);
            bundle.putString("country", AbCenterUtil.getCountry(AdLifecycleManager.get().getApplication()));

            statsEvent(EVENT_CORE_INIT_ERROR, bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Snapshot taken after initialization: country, a sample number, device RAM, WebView and Play
     * services version names, the strategy id list and two costs timed by TimeAnchorUtils. It puts
     * the same fields in the same order as statsCoreUpdate, which differs only in the strategy
     * list it reads.
     */
    public static void statsCoreInit() {
        try {
            Bundle bundle = new Bundle();
            addPublicParams(bundle);

            bundle.putString("country", AbCenterUtil.getCountry(AdLifecycleManager.get().getApplication()));
            bundle.putInt("sample_number", SampleUtils.getRandomNumberForSample());
            // RAM and both cost fields are put as doubles, so the types of these keys must stay
            // the same for the two core events to line up.
            bundle.putDouble("RAM", PackageUtils.getDeviceRAM(AdLifecycleManager.get().getApplication()));
            bundle.putString("mediation", MediationManager.get().getMediationName());
            bundle.putString("webview_version", Utils.getWebViewVersionName(AdLifecycleManager.get().getApplication()));
            bundle.putString("play_service_version", Utils.getPlayServiceVersionName(AdLifecycleManager.get().getApplication()));

            bundle.putString("strategy_id_list", DataRepository.get().getAllStrategy());
            bundle.putDouble("config_cost",TimeAnchorUtils.getConfigParseCost());
            bundle.putDouble("init_cost", TimeAnchorUtils.getInitCost());
            statsEvent(EVENT_CORE_INIT, bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Same field set as statsCoreInit, sent under the update event name, so a refresh can be told
     * apart from the first init by name and strategy list.
     */
    public static void statsCoreUpdate() {
        try {
            Bundle bundle = new Bundle();
            addPublicParams(bundle);

            bundle.putString("country", AbCenterUtil.getCountry(AdLifecycleManager.get().getApplication()));
            bundle.putInt("sample_number", SampleUtils.getRandomNumberForSample());
            bundle.putDouble("RAM", PackageUtils.getDeviceRAM(AdLifecycleManager.get().getApplication()));
            bundle.putString("mediation", MediationManager.get().getMediationName());
            bundle.putString("webview_version", Utils.getWebViewVersionName(AdLifecycleManager.get().getApplication()));
            bundle.putString("play_service_version", Utils.getPlayServiceVersionName(AdLifecycleManager.get().getApplication()));

            // The only field that differs from statsCoreInit: the strategy list comes from
            // getSecondAllStrategy instead of getAllStrategy.
            bundle.putString("strategy_id_list", DataRepository.get().getSecondAllStrategy());
            bundle.putDouble("config_cost",TimeAnchorUtils.getConfigParseCost());
            bundle.putDouble("init_cost", TimeAnchorUtils.getInitCost());
            statsEvent(EVENT_CORE_UPDATE, bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * adapter初始化错误
     */
    public static void statsAdapterInitError(String adNetwork, String errorCode, String errorMsg) {
        // An adapter failure has no AdUnit, so the network name the caller passes is the only
        // thing that identifies it, and no strategy or plan id is added.
        try {
            Bundle bundle = new Bundle();
            addPublicParams(bundle);

            bundle.putString("primary_network", adNetwork);
            bundle.putString("mediation", MediationManager.get().getMediationName());
            bundle.putString("error_code", errorCode);
            bundle.putString("error_message", errorMsg);
            statsEvent(EVENT_ADAPTER_INIT_ERROR, bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送点击事件，添加了默认字段
     *
     * @param adUnitId      第二层广告ID
     * @param bundle        事件参数
     */
    public static void statsADClick(String adUnitId, String ad_request_id, Bundle bundle) {
        // Shared shape of the ad-unit events: look up the unit, stop with a log line if it is
        // unknown, add the public fields, merge the caller's bundle, then write the fixed fields.
        // Click, close, reward, show callback and show error all follow it.
        try {
            // An id that DataRepository does not know ends the call here with a log line and no
            // event.
            AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
            if (adUnit == null) {
                Log.e(TAG, "stats ad show error ad unit not find  :" + adUnitId);
                return;
            }
            Bundle publicBundle = new Bundle();
            addPublicParams(publicBundle, adUnit);
            // Merged after the public fields and before the fixed ones. A caller key named like a
            // public field replaces it, while a caller key named like a field written below is
            // overwritten by that field.
            publicBundle.putAll(bundle);

            publicBundle.putString("primary_network", adUnit.getPlatform().getName());
            publicBundle.putString("mediation", MediationManager.get().getMediationName());
            publicBundle.putString("ad_unit_id", adUnitId);
            publicBundle.putString("placement", adUnit.getPlacementId());
            publicBundle.putString("ad_request_id", ad_request_id);

            // Position and show id are looked up by placement, not by unit, so every unit of a
            // placement reports the same current show id. getShowId receives the position just
            // read so the two fields agree.
            String position = StatsIdStore.get().getPosition(adUnit.getPlacementId());
            publicBundle.putString("position", position);
            publicBundle.putString("ad_show_id", StatsIdStore.get().getShowId(adUnit.getPlacementId(), position));
            publicBundle.putString("segment", adUnit.getSegmentMsg());
            statsEvent(EVENT_AD_CLICK,
                publicBundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送Close事件，添加了默认字段
     *
     * @param adUnitId      第二层广告ID
     * @param bundle        事件参数
     */
    public static void statsADClose(String adUnitId, String ad_request_id, Bundle bundle) {
        // Same fields as a click, plus how long the ad stayed up, measured from the show time
        // StatsIdStore keeps for this ad unit.
        try {
            AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
            if (adUnit == null) {
                Log.e(TAG, "stats ad show error ad unit not find  :" + adUnitId);
                return;
            }

            Bundle publicBundle = new Bundle();
            addPublicParams(publicBundle, adUnit);
            publicBundle.putAll(bundle);

            publicBundle.putString("primary_network", adUnit.getPlatform().getName());
            publicBundle.putString("mediation", MediationManager.get().getMediationName());
            publicBundle.putString("ad_unit_id", adUnitId);
            publicBundle.putString("placement", adUnit.getPlacementId());
            publicBundle.putString("ad_request_id", ad_request_id);
            String position = StatsIdStore.get().getPosition(adUnit.getPlacementId());
            publicBundle.putString("position", position);
            publicBundle.putString("ad_show_id", StatsIdStore.get().getShowId(adUnit.getPlacementId(), position));
            // A value of -1 from getShowTimestamp means no show time is held for this unit.
            long startTime = StatsIdStore.get().getShowTimestamp(adUnitId);
            // Elapsed milliseconds since the show; for example, shown at 1000 and closed at 4500
            // gives 3500. With no recorded show the field is -1 rather than the current time plus
            // one, which subtracting -1 would give.
            double duration = startTime != -1 ? System.currentTimeMillis() - startTime : -1;
            publicBundle.putDouble("duration", duration);
            publicBundle.putString("segment", adUnit.getSegmentMsg());
            statsEvent(EVENT_AD_CLOSE,
                publicBundle
            );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送填充成功事件，添加了默认字段
     *
     * @param adUnitId      第二层广告ID
     * @param bundle        事件参数
     */
    public static void statsADFill(String adUnitId, String ad_request_id, long duration,
                                   Bundle bundle) {
        // Fill events carry the caller's load duration but no position or show id.
        try {
            AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
            if (adUnit == null) {
                Log.e(TAG, "stats ad show error ad unit not find  :" + adUnitId);
                return;
            }
            // Sampling is decided per placement. If getPlacementAdUnit returns null, this call
            // throws and the catch drops the event.
            if (!DataRepository.get().getPlacementAdUnit(adUnit.getPlacementId()).isSampleChoose()) {
                //样本没命中则只输出到logcat
                if(LogUtil.isShowLog()){
                    Bundle publicBundle = new Bundle();
                    addPublicParams(publicBundle, adUnit);
                    publicBundle.putAll(bundle);

                   publicBundle.putString("primary_network", adUnit.getPlatform().getName());
                   publicBundle.putString("mediation", MediationManager.get().getMediationName());

                   publicBundle.putString("ad_unit_id", adUnitId);
                   publicBundle.putString("placement", adUnit.getPlacementId());
                   publicBundle.putString("ad_request_id", ad_request_id);
                   publicBundle.putDouble("duration", duration);
                   publicBundle.putString("segment", adUnit.getSegmentMsg());
                    logEvent(EVENT_AD_FILL, publicBundle, false);
                }
                return;
            }
            
            // Sampled placement: the same fields as the logged branch, this time sent through
            // statsEvent.
            Bundle publicBundle = new Bundle();
            addPublicParams(publicBundle, adUnit);
            publicBundle.putAll(bundle);

            publicBundle.putString("primary_network", adUnit.getPlatform().getName());
            publicBundle.putString("mediation", MediationManager.get().getMediationName());
            publicBundle.putString("ad_unit_id", adUnitId);
          publicBundle.putString("placement", adUnit.getPlacementId());
          publicBundle.putString("ad_request_id", ad_request_id);
          publicBundle.putDouble("duration", duration);
          publicBundle.putString("segment", adUnit.getSegmentMsg());
          statsEvent(EVENT_AD_FILL, publicBundle);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送填充失败事件，添加了默认字段
     *
     * @param adUnitId      第二层广告ID
     */
    public static void statsADFillError(String adUnitId, String ad_request_id, AdError adError, long duration) {
        try {
            AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
            if (adUnit == null) {
                Log.e(TAG, "stats ad show error ad unit not find  :" + adUnitId);
                return;
            }

            // NoFill and AppInBackground errors are never sent, even for a sampled placement; like
            // unsampled placements, they reach logcat only when BaseMinovexAd logging is on. Any
            // other error takes the send path. A null adError also takes that path, throws at
            // getCode, and the event is lost in the catch.
            if (!DataRepository.get().getPlacementAdUnit(adUnit.getPlacementId()).isSampleChoose()
                || adError == AdError.NoFill
                || adError == AdError.AppInBackground
            ) {

                // Gated on BaseMinovexAd.isShowLog, whereas statsADFill's unsampled branch checks
                // LogUtil.isShowLog.
                if (BaseMinovexAd.isShowLog()) {
                    Bundle publicBundle = new Bundle();
                    addPublicParams(publicBundle, adUnit);

                    publicBundle.putString("primary_network", adUnit.getPlatform().getName());
                    publicBundle.putString("mediation", MediationManager.get().getMediationName());
                    publicBundle.putString("ad_unit_id", adUnitId);
                    publicBundle.putString("placement", adUnit.getPlacementId());
                    publicBundle.putString("ad_request_id", ad_request_id);
                    publicBundle.putDouble("duration", duration);
                    // Appending an empty string turns the numeric code into a String, so
                    // error_code has the same type as in the other error events.
                    publicBundle.putString("error_code", adError.getCode() + "");
                    publicBundle.putString("error_message", adError.getErrorMessageForFirebase());
                    publicBundle.putString("segment", adUnit.getSegmentMsg());

                    logEvent(EVENT_AD_FILL_ERROR, publicBundle, false);
                }
                return;
            }
            // No caller bundle is merged into fill errors, so the event holds exactly the public
            // fields and those listed here.
            Bundle publicBundle = new Bundle();
            addPublicParams(publicBundle, adUnit);
            publicBundle.putString("primary_network", adUnit.getPlatform().getName());
            publicBundle.putString("mediation", MediationManager.get().getMediationName());
            publicBundle.putString("ad_unit_id", adUnitId);
            publicBundle.putString("placement", adUnit.getPlacementId());
            publicBundle.putString("ad_request_id", ad_request_id);
            publicBundle.putDouble("duration", duration);
            publicBundle.putString("error_code", adError.getCode() + "");
            publicBundle.putString("error_message", adError.getErrorMessageForFirebase());
            publicBundle.putString("segment", adUnit.getSegmentMsg());
            statsEvent(EVENT_AD_FILL_ERROR, publicBundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回广告是否已经加载好，广告未就绪时primary_network和ad_unit_id = void
     */
    public static void statsADReady(String placementId, String adUnitId, boolean isReady) {
        // When isReady is false, adUnitId is ignored and no unit lookup is done, so the event
        // describes the placement alone.
        try {
            AdUnit adUnit = null;
            if (isReady) {
                adUnit = DataRepository.get().getAdUnit(adUnitId);
            }
            // A ready ad whose unit is unknown is dropped, while a not-ready report goes on
            // without any unit.
            if (isReady && adUnit == null) {
                Log.e(TAG, "stats ad ready error ad unit not find  :" + adUnitId);
                return;
            }
            // Used only when there is no unit. For a not-ready report on an unknown placement,
            // addPublicParams throws on the null placement and the event is lost.
            PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);
            Bundle publicBundle = new Bundle();
            // 不一定存在广告

            if (adUnit != null) {
                addPublicParams(publicBundle, adUnit);
            } else {
                addPublicParams(publicBundle, placementAdUnit);
            }
            // Each unit field falls back to VOID_STR. For example, a not-ready report gives "void"
            // for primary_network, ad_unit_id, ad_request_id and segment, while placement,
            // position and show id still come from placementId.
            publicBundle.putString("primary_network", adUnit != null ? adUnit.getPlatform().getName() : VOID_STR);
            publicBundle.putString("mediation", MediationManager.get().getMediationName());
            publicBundle.putString("ad_unit_id", adUnit != null ? adUnit.getAdUnitId() : VOID_STR);
            publicBundle.putString("placement", placementId);
            // No request id is passed in here, so it is read from StatsIdStore by unit id.
            publicBundle.putString("ad_request_id", adUnit != null ? StatsIdStore.get().getRequestId(adUnit.getAdUnitId()) : VOID_STR);
            String position = StatsIdStore.get().getPosition(placementId);
            publicBundle.putString("position", position);
            publicBundle.putString("ad_show_id", StatsIdStore.get().getShowId(placementId,
                position));
            publicBundle.putString("ready_status", isReady ? "ready" : "not_ready");
            publicBundle.putString("segment", adUnit != null ? adUnit.getSegmentMsg() : VOID_STR);
            statsEvent(EVENT_AD_READY,
                publicBundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 激励视频获得奖励时进行统计，添加了默认字段
     *
     * @param adUnitId      第二层广告ID
     * @param bundle        事件参数
     */
    public static void statsADRewardCallbackReceived(String adUnitId, String ad_request_id, Bundle bundle) {
        // Same fields and merge order as statsADClick; only the event name differs.
        try {
            AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
            if (adUnit == null) {
                Log.e(TAG, "stats ad show error ad unit not find  :" + adUnitId);
                return;
            }
            Bundle publicBundle = new Bundle();
            addPublicParams(publicBundle, adUnit);
            publicBundle.putAll(bundle);

            publicBundle.putString("primary_network", adUnit.getPlatform().getName());
            publicBundle.putString("mediation", MediationManager.get().getMediationName());
            publicBundle.putString("ad_unit_id", adUnitId);
            publicBundle.putString("placement", adUnit.getPlacementId());
            publicBundle.putString("ad_request_id", ad_request_id);
            String position = StatsIdStore.get().getPosition(adUnit.getPlacementId());
            publicBundle.putString("position", position);
            publicBundle.putString("ad_show_id", StatsIdStore.get().getShowId(adUnit.getPlacementId(), position));
            publicBundle.putString("segment", adUnit.getSegmentMsg());
            statsEvent(EVENT_AD_REWARD_RECEIVED,
                publicBundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告实际播出时进行统计，添加了默认字段
     *
     * @param adUnitId      第二层广告ID
     */
    public static void statsADShow(String adUnitId, String ad_request_id) {
        // No caller bundle is merged, so the show event holds only the public and fixed fields.
        try {
            AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
            if (adUnit == null) {
                Log.e(TAG, "stats ad show error ad unit not find  :" + adUnitId);
                return;
            }

            Bundle publicBundle = new Bundle();
            addPublicParams(publicBundle, adUnit);

            publicBundle.putString("primary_network", adUnit.getPlatform().getName());
            publicBundle.putString("mediation", MediationManager.get().getMediationName());
            publicBundle.putString("ad_unit_id", adUnitId);
            publicBundle.putString("placement", adUnit.getPlacementId());
            publicBundle.putString("ad_request_id", ad_request_id);
            String position = StatsIdStore.get().getPosition(adUnit.getPlacementId());
            publicBundle.putString("position", position);
            publicBundle.putString("ad_show_id", StatsIdStore.get().getShowId(adUnit.getPlacementId(), position));
            publicBundle.putString("segment", adUnit.getSegmentMsg());
            statsEvent(EVENT_AD_SHOW
                , publicBundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 在Mediation中监听Show回调时进行统计，添加了默认字段
     *
     * @param adUnitId      第二层广告ID
     * @param bundle        事件参数
     */
    public static void statsADShowCallBackReceived(String adUnitId, String ad_request_id, Bundle bundle) {
        // Same fields and merge order as statsADClick, sent under the show-callback event name.
        try {
            AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
            if (adUnit == null) {
                Log.e(TAG, "stats ad show error ad unit not find  :" + adUnitId);
                return;
            }
            Bundle publicBundle = new Bundle();
            addPublicParams(publicBundle, adUnit);
            publicBundle.putAll(bundle);

            publicBundle.putString("primary_network", adUnit.getPlatform().getName());
            publicBundle.putString("mediation", MediationManager.get().getMediationName());
            publicBundle.putString("ad_unit_id", adUnitId);
            publicBundle.putString("placement", adUnit.getPlacementId());
            publicBundle.putString("ad_request_id", ad_request_id);
            String position = StatsIdStore.get().getPosition(adUnit.getPlacementId());
            publicBundle.putString("position", position);
            publicBundle.putString("ad_show_id", StatsIdStore.get().getShowId(adUnit.getPlacementId(), position));
            publicBundle.putString("segment", adUnit.getSegmentMsg());
            statsEvent(EVENT_AD_SHOW_RECEIVED
                , publicBundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 广告播出失败时进行统计，添加了默认字段
     *
     * @param adUnitId      第二层广告ID
     * @param bundle        事件参数
     */
    public static void statsADShowError(String adUnitId, String ad_request_id, Bundle bundle) {
        // No error code or message is added here; any error details reach the event only through
        // the caller's bundle.
        try {
            AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
            if (adUnit == null) {
                Log.e(TAG, "stats ad show error ad unit not find  :" + adUnitId);
                return;
            }
            Bundle publicBundle = new Bundle();
            addPublicParams(publicBundle, adUnit);
            publicBundle.putAll(bundle);

            publicBundle.putString("primary_network", adUnit.getPlatform().getName());
            publicBundle.putString("mediation", MediationManager.get().getMediationName());
            publicBundle.putString("ad_unit_id", adUnitId);
            publicBundle.putString("placement", adUnit.getPlacementId());
            publicBundle.putString("ad_request_id", ad_request_id);
            String position = StatsIdStore.get().getPosition(adUnit.getPlacementId());
            publicBundle.putString("position", position);
            publicBundle.putString("ad_show_id", StatsIdStore.get().getShowId(adUnit.getPlacementId(), position));
            publicBundle.putString("segment", adUnit.getSegmentMsg());
            statsEvent(EVENT_AD_SHOW_ERROR, publicBundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner展示时机统计
     */
    public static void statsAdShowTiming(String placementId) {
        // Placement-level event with no unit: strategy and plan ids come from the PlacementAdUnit,
        // and placement_type is always "banner". A null placement throws in addPublicParams and
        // loses the event.
        try {
            PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);

            Bundle publicBundle = new Bundle();
            addPublicParams(publicBundle, placementAdUnit);
          publicBundle.putString("placement", placementId);
          publicBundle.putString("mediation", MediationManager.get().getMediationName());
          String position = StatsIdStore.get().getPosition(placementId);
          publicBundle.putString("position", position);
          publicBundle.putString("ad_show_id", StatsIdStore.get().getShowId(placementId, position));
          publicBundle.putString("placement_type", "banner");

          statsEvent(EVENT_SHOW_TIMING, publicBundle);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * banner 时长统计
     *
     * @param placementId 广告位ID
     * @param duration    时长
     */
    public static void statsBannerDuration(String placementId, double duration) {
        // Placement-level like statsAdShowTiming. The duration is put as given, so its unit is
        // whatever the caller measured.
        try {
            PlacementAdUnit placementAdUnit = DataRepository.get().getPlacementAdUnit(placementId);

            Bundle publicBundle = new Bundle();
            addPublicParams(publicBundle, placementAdUnit);
            publicBundle.putString("placement", placementId);
            publicBundle.putString("mediation", MediationManager.get().getMediationName());
            String position = StatsIdStore.get().getPosition(placementId);
            publicBundle.putString("position", position);

            publicBundle.putString("ad_show_id", StatsIdStore.get().getShowId(placementId, position));
            // Stored as a double, matching the type the close event uses for its own duration
            // field.
            publicBundle.putDouble("duration", duration);

            statsEvent(EVENT_BANNER_DURATION, publicBundle);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 在请求网络发出之后调用
     *
     * @param adUnitId      第二层广告ID
     */
    public static void statsNetworkRequest(String adUnitId, String ad_request_id) {
        // Sent only for a sampled placement. Otherwise it is built and logged as not sent, and
        // only when BaseMinovexAd logging is on.
        try {
            AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
            if (adUnit == null) {
                Log.e(TAG, "stats ad show error ad unit not find  :" + adUnitId);
                return;
            }
            if (!DataRepository.get().getPlacementAdUnit(adUnit.getPlacementId()).isSampleChoose()) {
                if(BaseMinovexAd.isShowLog()){
                    Bundle publicBundle = new Bundle();
                    addPublicParams(publicBundle, adUnit);

                    publicBundle.putString("primary_network", adUnit.getPlatform().getName());
                    publicBundle.putString("mediation", MediationManager.get().getMediationName());
                    publicBundle.putString("ad_unit_id", adUnitId);
                    publicBundle.putString("placement", adUnit.getPlacementId());
                    publicBundle.putString("ad_request_id", ad_request_id);
                    publicBundle.putString("segment", adUnit.getSegmentMsg());
                    logEvent(EVENT_AD_REQUEST, publicBundle, false);
                }
                return;
            }

            Bundle publicBundle = new Bundle();
            addPublicParams(publicBundle, adUnit);
            publicBundle.putString("primary_network", adUnit.getPlatform().getName());
            publicBundle.putString("mediation", MediationManager.get().getMediationName());
            publicBundle.putString("ad_unit_id", adUnitId);
            publicBundle.putString("placement", adUnit.getPlacementId());
            publicBundle.putString("ad_request_id", ad_request_id);
            publicBundle.putString("segment", adUnit.getSegmentMsg());
            statsEvent(EVENT_AD_REQUEST, publicBundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 在Mediation回调时进行统计，添加了默认字段
     *
     * @param adUnitId      第二层广告ID
     * @param bundle        事件参数
     */
    public static void statsMediationCallbackReceived(String adUnitId, String ad_request_id, Bundle bundle) {
        // Same merge order as statsADClick, with one field that the caller may supply.
        try {
            AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
            if (adUnit == null) {
                Log.e(TAG, "stats ad show error ad unit not find  :" + adUnitId);
                return;
            }
            Bundle publicBundle = new Bundle();
            addPublicParams(publicBundle, adUnit);
            publicBundle.putAll(bundle);

          publicBundle.putString("primary_network", adUnit.getPlatform().getName());
          publicBundle.putString("mediation", MediationManager.get().getMediationName());

          publicBundle.putString("ad_unit_id", adUnitId);
          publicBundle.putString("placement", adUnit.getPlacementId());
          publicBundle.putString("ad_request_id", ad_request_id);
          String position = StatsIdStore.get().getPosition(adUnit.getPlacementId());
          publicBundle.putString("position", position);
          publicBundle.putString("ad_show_id", StatsIdStore.get().getShowId(adUnit.getPlacementId(), position));

          // 未传入secondary_ad_unit_id时填void
          if (!publicBundle.containsKey("secondary_ad_unit_id")) {
            publicBundle.putString("secondary_ad_unit_id", VOID_STR);
          }

          publicBundle.putString("segment", adUnit.getSegmentMsg());
          statsEvent(EVENT_MEDIATION_RECEIVED,
                publicBundle
            );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Base fields plus the unit's strategy and plan ids; used by every event built around an
     * AdUnit.
     */
    private static void addPublicParams(Bundle publicBundle, AdUnit adUnit) {
        addPublicParams(publicBundle);
        publicBundle.putString("strategy_id", adUnit.getStrategyId());
        publicBundle.putString("plan_id", adUnit.getPlanId());
    }

    /**
     * Base fields written into every event in this class: SDK version, session id from
     * StatsIdStore, and the ad version code as a String.
     */
    private static void addPublicParams(Bundle bundle) {
        // A literal rather than a value read from build config, so it changes only when this
        // string is edited.
        bundle.putString("sdk_version", "5.3.0.0");
        bundle.putString("ad_session_id", StatsIdStore.get().getSid());
        bundle.putString("ad_version_code", String.valueOf(ConfigUtils.getAdVersionCode()));

    }

    /**
     * Same as the AdUnit overload but reads the ids from the placement; used by not-ready, banner
     * timing and banner duration events.
     */
    private static void addPublicParams(Bundle publicBundle, PlacementAdUnit placementAdUnit) {
        addPublicParams(publicBundle);
        publicBundle.putString("strategy_id", placementAdUnit.getStrategyId());
        publicBundle.putString("plan_id", placementAdUnit.getPlanId());
    }

    // 输出事件日志，show表示事件是否实际上报
    private static void logEvent(String eventName, Bundle bundle, boolean show) {
        // The tag tells logcat readers whether the event was also handed on for sending (true,
        // from statsEvent) or held back by sampling or the fill-error filter (false).
        LogUtil.i(show ? "ADSDK_ADEVENT_REAL_SEND" : "ADSDK_ADEVENT_NOT_SEND", AbCenterAnalyzeUtil.getEventLog(eventName, bundle));

    }


    private static void statsEvent(String eventName, Bundle bundle) {
        // Logging runs on the caller's thread before the send is queued, so the logged fields are
        // exactly the ones handed over.
        if (LogUtil.isShowLog()) {
            logEvent(eventName, bundle, true);
        }
        // The Bundle reference is passed into the task without a copy, so it must not change after
        // this call. Every method here builds a fresh Bundle and drops it afterwards, which keeps
        // that rule.
        ThreadUtils.runOnSingleThread(() -> AbCenterAnalyzeUtil.sendEvent(eventName, bundle));
    }
}
