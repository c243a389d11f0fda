/*
 * Turns ad lifecycle moments (config init, request, fill, fill error, readiness checks, shows,
 * clicks, closes, bidding fills and errors) into analytics Bundles and passes each to
 * AdHelper.sendEvent under a fixed event name. Most methods start from putBundleParams, which adds
 * the unit's identity plus config name, version, sampling flag, a fresh UUID and the SDK version.
 * They then add or remove keys for their own event. Bidding events encode the price as truncated
 * hundredths and derive an ad_value score from it. All calls go through the one instance from
 * getInstance, and the number formatter is a lazily built static shared by all callers.
 */
package com.minovex.adsdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AdsdkEvent {

    static final String ADSDK_RC_RECEIVED = "adsdk_rc_received";

    private static final String EVENT_ADSDK_REQUEST = "adsdk_request";
    private static final String EVENT_ADSDK_FILL_ERROR = "adsdk_fill_error";
    private static final String EVENT_ADSDK_FILL = "adsdk_fill";

    private static final String EVENT_ADSDK_INIT = "adsdk_init";

    private static final String EVENT_ADSDK_IS_READY = "adsdk_is_ready";

    private static final String EVENT_ADSDK_ERROR = "adsdk_error";

    private static final String EVENT_ADSDK_SHOW = "adsdk_true_show";
    private static final String EVENT_ADSDK_CLICK = "adsdk_click";
    private static final String EVENT_ADSDK_CLOSE = "adsdk_close";
    public static final String EVENT_ADSDK_VALID_SHOW = "adsdk_valid_show";
    public static final String EVENT_ADSDK_ADMOB_LTV = "adsdk_admob_LTVBack";
    public static final String EVENT_ADSDK_CONFIG_ERROR = "adsdk_config_error";
    public static final String EVENT_ADSDK_UAC_LIMIT = "grt_25_adsvalue_";
    public static final String EVENT_ADSDK_UAC_REPEAT = "grt_30_adsvalue_";
    public static final String EVENT_ADSDK_PRICE_ERROR = "adsdk_price_error";
    private static final String EVENT_BIDDING_SHOW = "adsdk_bidding_show";


    public static final String EVENT_GRT_AD_VALUE = "grt_ad_value";

    /**
     * Created on the first getInstance call and then kept; the private constructor leaves
     * getInstance as the only way to obtain one.
     */
    private static AdsdkEvent instance;

    private AdsdkEvent() {

    }

    /**
     * Checks for null once without the lock and again inside it, so only early callers
     * synchronize, and the second check stops two racing callers from both constructing.
     */
    public static AdsdkEvent getInstance() {
        if (instance == null) {
            synchronized (AdsdkEvent.class) {
                if (instance == null) {
                    instance = new AdsdkEvent();
                }
            }
        }
        return instance;
    }

    /**
     * Reads configName and configVersion out of the raw config string through AdConfig.
     * config_online is "no" when the default config is in use. Unlike putBundleParams, this event
     * carries load_strategy and group_id and takes sdk_version from MinovexAd.getVersion.
     */
    public void adsdk_init_statistic(boolean isDefaultConfig, String config, String loadStrategy) {
        Bundle bundle = new Bundle();
        bundle.putString("configName", AdConfig.optString(config, "configName"));
        bundle.putString("config_version", "" + AdConfig.optInt(config, "configVersion"));
        bundle.putString("sdk_version", MinovexAd.getVersion());
        bundle.putString("config_online", isDefaultConfig ? "no" : "yes");
        bundle.putString("load_strategy", loadStrategy);
        bundle.putString("uuid", UUID.randomUUID().toString());
        bundle.putString("sampled", AdHelper.getInstance().sampleChoosed() ? "yes" : "no");
        bundle.putString("group_id", ConfigManager.getInstance().getParameter().getGroupId());
        AdHelper.getInstance().sendEvent(true, EVENT_ADSDK_INIT, bundle, true);
    }

    /**
     * costTime is in milliseconds and is reported as seconds with at most two decimals, e.g. 1234
     * becomes 1.234 and is formatted as "1.23"; position is removed from the common fields before
     * sending.
     */
    public void adsdk_fill(AdUnit adUnit, int costTime, boolean sampleChoosed) {
        Bundle params = putBundleParams(adUnit);
        params.remove("position");
        params.putString("cost_seconds", getDf().format(costTime / 1000.f));
        AdHelper.getInstance().sendEvent(false, EVENT_ADSDK_FILL, params, sampleChoosed);
    }

    /**
     * Units from platforms other than those isValidShowPlatform names also emit grt_ad_value here,
     * while Yandex and Smaato units skip it on this path. placementAdUnits must be non-null,
     * because getBiddingStatus calls it directly.
     */
    public void sendTrueShowRTEvent(AdUnit adUnit, PlacementAdUnits placementAdUnits) {
        if(adUnit == null) return;
        Bundle params = putBundleParams(adUnit);
        params.putString("bidding_status", getBiddingStatus(adUnit, placementAdUnits));
        if (!isValidShowPlatform(adUnit.getPlatform())) {
            sendGrtAdValue(adUnit);
        }
        AdHelper.getInstance().sendEvent(true, EVENT_ADSDK_SHOW, params, true);
    }

    private void sendGrtAdValue(AdUnit adUnit) {
        Bundle bundle = new Bundle();
        bundle.putString("configName", AdHelper.getInstance().getConfigName());
        bundle.putString("configVersion", String.valueOf(AdHelper.getInstance().getConfigVersion()));
        // Divides the unit's value by 1000, e.g. 2500 gives 2.5, and tags it as USD.
        bundle.putDouble("value", adUnit.getValue() / 1000.d);
        bundle.putString("currency", "USD");
        bundle.putString("placement", adUnit.getPlacement());
        bundle.putString("ad_id", adUnit.getUnitId());
        bundle.putString("ad_type", adUnit.getAdType().name);
        bundle.putString("platform", adUnit.getPlatform().getName());
        bundle.putString("sdk_version", "3.9.3.3-grt-qblock");
        AdHelper.getInstance().sendEvent(true, EVENT_GRT_AD_VALUE, bundle, true);
    }

    private boolean isValidShowPlatform(Platform platform) {
        return platform == Platform.YANDEX || platform == Platform.SMAATO;
    }

    /**
     * Gives no_bidding when the placement has no bidders and show when the displayed unit itself
     * is marked shown. Otherwise it asks getPlacementBidderValid: fill_no_show if the first shown
     * unit in the placement is a valid bidder, and no_fill if it is not or if no unit is shown.
     */
    private String getBiddingStatus(AdUnit showedAdUnit, PlacementAdUnits placementAdUnits) {
        if (!placementAdUnits.haveBidders()) {
            return "no_bidding";
        }
        if (showedAdUnit.isShown()) {
            return "show";
        } else {
            if (getPlacementBidderValid(placementAdUnits)) {
                return "fill_no_show";
            }
            return "no_fill";
        }
    }

    /**
     * Stops at the first unit marked shown and returns its bidder validity, so later units are
     * never checked; a null list or one with no shown unit gives false.
     */
    private boolean getPlacementBidderValid(PlacementAdUnits placementAdUnits) {
        List<AdUnit> adUnitList = placementAdUnits.getAdUnits();
        if (adUnitList == null) {
            return false;
        }
        int size = adUnitList.size();
        for (int i = 0; i < size; i++) {
            AdUnit adUnit = adUnitList.get(i);
            if (adUnit.isShown()) {
                return adUnit.isBidderValid();
            }
        }
        return false;
    }

    /**
     * @param winBidder    胜出的竞价源，没有胜出竞价源时，为NULL
     * @param winPrice     胜出的竞价源的价格
     */
    public void sendBiddingTrueShowRTEvent(AdUnit showedAdUnit, String winBidder, double winPrice, double needEcpm) {
        if (showedAdUnit == null) {
            return;
        }

        Bundle bundle = putBundleParams(showedAdUnit);
        bundle.putString("win_bidder", TextUtils.isEmpty(winBidder) ? "void" : winBidder);
        // The int cast truncates price in hundredths, e.g. 1.239 gives 123.0. ad_value is
        // priceCents*5 + 5 + needEcpm*100; with needEcpm 0.5 that is 615 + 5 + 50 = 670.0.
        double priceCents = (int) (winPrice * 100);
        bundle.putString("win_price", String.valueOf(priceCents));
        bundle.putString("ad_value", String.valueOf(priceCents * 5 + 5 + needEcpm * 100));
        AdHelper.getInstance().sendEvent(true, EVENT_BIDDING_SHOW, bundle, true);
    }

    static final String EVENT_BIDDING_FILL = "adsdk_bidding_fill";
    static final String EVENT_BIDDER_FILL = "adsdk_bidder_fill";
    static DecimalFormat df;

    /**
     * @param costSeconds 耗时时间, s
     * @param fillBidder 填充的竞价源
     * @param fillPrice 竞价价格
     * @param priority 优先级分数
     */
    public void adsdk_bidding_fill(AdUnit adUnit, String costSeconds, String fillBidder, double fillPrice, double priority) {
        if(adUnit == null) return;
        // Same encoding as the show event: the fill price is truncated to hundredths, then
        // ad_value = priceCents*5 + 5 + priority*100. For example, price 0.8 and priority 2 give
        // 80.0, then 400 + 5 + 200 = 605.0.
        double priceCents = (int) (fillPrice * 100);
        Bundle bundle = putBiddingParams(adUnit, costSeconds, fillBidder, String.valueOf(priceCents));
        bundle.putString("ad_value", String.valueOf(priceCents * 5 + 5 + priority * 100));
        AdHelper.getInstance().sendEvent(false, EVENT_BIDDING_FILL, bundle, AdHelper.getInstance().sampleChoosed());
    }

    /**
     * @param costSeconds 耗时时间, s
     * @param fillBidder 填充的竞价源
     * @param fillPrice 竞价价格
     */
    public void adsdk_bidder_fill(AdUnit adUnit, String costSeconds, String fillBidder, double fillPrice, double priority) {
        if(adUnit == null) {
            return;
        }
        double priceCents = (int) (fillPrice * 100);
        Bundle bundle = putBiddingParams(adUnit, costSeconds, fillBidder, String.valueOf(priceCents));
        // Unlike adsdk_bidding_fill, priority is added unscaled here: price 0.8 and priority 2
        // give 400 + 5 + 2 = 407.0.
        bundle.putString("ad_value", String.valueOf(priceCents * 5 + 5 + priority));
        AdHelper.getInstance().sendEvent(false, EVENT_BIDDER_FILL, bundle, AdHelper.getInstance().sampleChoosed());
    }

    /**
     * Builds on the common unit fields. A null or empty bidder is reported as "void", and
     * fillPrice arrives already converted to the hundredths string.
     */
    private Bundle putBiddingParams(AdUnit adUnit, String costSeconds, String fillBidder, String fillPrice) {
        Bundle bundle = putBundleParams(adUnit);
        bundle.putString("cost_seconds", costSeconds);
        bundle.putString("fill_bidder", TextUtils.isEmpty(fillBidder) ? "void" : fillBidder);
        bundle.putString("fill_price", fillPrice);
        return bundle;
    }

    /**
     * Built once and then shared. US symbols with '.' as the separator keep cost_seconds like
     * "1.5" on devices whose locale uses a comma, and the "#.##" pattern drops trailing zeros, so
     * 2000 ms gives "2".
     */
    public static DecimalFormat getDf() {
        if (df == null) {
            df = new DecimalFormat("#.##");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            symbols.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(symbols);
        }
        return df;
    }

    public void sendCloseEventRTEvent(AdUnit adUnit) {
        if(adUnit == null) return;
        Bundle bundle = putBundleParams(adUnit);
        AdHelper.getInstance().sendEvent(true, EVENT_ADSDK_CLOSE, bundle,true);
    }

    public void sendFillShowEventRTEvent(AdUnit adUnit) {
        if(adUnit == null) return;
        Bundle bundle = putBundleParams(adUnit);
        AdHelper.getInstance().sendEvent(true, EVENT_ADSDK_VALID_SHOW, bundle,true);
    }

    public void sendClickEventRTEvent(AdUnit adUnit) {
        if(adUnit == null) return;
        Bundle bundle = putBundleParams(adUnit);
        AdHelper.getInstance().sendEvent(true, EVENT_ADSDK_CLICK, bundle,true);
    }

    void adsdk_request(AdUnit adUnit, String reqStatus) {
        Bundle bundle = putBundleParams(adUnit);
        bundle.remove("position");
        bundle.putString("req_status", reqStatus);
        AdHelper.getInstance().sendEvent(false, EVENT_ADSDK_REQUEST, bundle, AdHelper.getInstance().sampleChoosed());
    }

    /**
     * Writes into the caller's bundle, which must be non-null, rather than a fresh one. A null
     * adUnit is what marks not_ready, and every unit-derived field then falls back to "void".
     * realTime is passed straight through as sendEvent's last argument.
     */
    public void adsdk_is_ready(String placement, boolean userTrigger, String position, AdUnit adUnit, Bundle bundle, boolean realTime) {
        boolean ready = adUnit != null;
        bundle.putString("placement", placement);
        bundle.putString("ready_status", ready ? "ready" : "not_ready");
        bundle.putString("unit_priority", ready ? (adUnit.getPriority() + "") : "void");
        bundle.putString("platform", ready ? adUnit.getPlatform().name : "void");
        bundle.putString("ad_id", ready ? adUnit.getAdId() : "void");
        bundle.putString("ad_type", ready ? adUnit.getAdType().name : "void");
        bundle.putString("user_trigger", String.valueOf(userTrigger));
        bundle.putString("position", !TextUtils.isEmpty(position) ? position : "void");
        bundle.putString("configName", AdHelper.getInstance().getConfigName());
        bundle.putString("config_version", String.valueOf(AdHelper.getInstance().getConfigVersion()));
        bundle.putString("sampled", AdHelper.getInstance().sampleChoosed() ? "yes" : "no");
        bundle.putString("uuid", UUID.randomUUID().toString());
        bundle.putString("sdk_version", "3.9.3.3-grt-qblock");
        AdHelper.getInstance().sendEvent(true, EVENT_ADSDK_IS_READY, bundle, realTime);
    }

    /**
     * adsdk_fill_error 拉取填充错误事件; NoFill is never sent, only logged outside release builds
     * @param errorType  错误类型
     */
    public void adsdk_fill_error(AdUnit adUnit, AdError errorType, boolean sampleChoosed) {
        Bundle bundle = putBundleParams(adUnit);
        bundle.remove("position");
        bundle.putString("error_message", errorType.getErrorMessageForFirebase());
        if (AdError.NoFill.equals(errorType)) {
            if (!BaseMinovexAd.isRelease()) {
                StringBuilder sb = new StringBuilder();
                sb.append("SAMPLED:").append(EVENT_ADSDK_FILL_ERROR).append(":").append("\n");
                for (String key : bundle.keySet()) {
                    sb.append(key).append("=").append(bundle.get(key)).append("\n");
                }
                LogUtil.i("ADSDK_ADEVENT_", sb.toString());
            }
            return;
        }
        AdHelper.getInstance().sendEvent(false, EVENT_ADSDK_FILL_ERROR, bundle, sampleChoosed);
    }

    /**
     * eventName comes from the caller, and the payload is only the common unit fields.
     */
    public void rewardCompletedUpload(AdUnit adUnit, String eventName, boolean sampleChoosed) {
        if(adUnit == null) return;
        Bundle bundleOfEvent = putBundleParams(adUnit);
        AdHelper.getInstance().sendEvent(true, eventName, bundleOfEvent, sampleChoosed);
    }

    /**
     * Any exception while building or sending is swallowed. A null error, whose getMessage call
     * throws, therefore results in no event rather than a crash.
     */
    public void adsdk_error(String placement, String location, Throwable error) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("placement", placement);
            bundle.putString("location", location);
            bundle.putString("error", error.getMessage());
            AdHelper.getInstance().sendEvent(true, EVENT_ADSDK_ERROR, bundle, AdHelper.getInstance().sampleChoosed());
        } catch (Exception ignore) {
        }
    }

    /**
     * Same as the placement overload but keyed from the unit's common fields, with position
     * removed. A null adUnit still sends, with only the config fields.
     */
    public void adsdk_error(AdUnit adUnit, String location, Throwable error) {
        try {
            Bundle bundle = putBundleParams(adUnit);
            bundle.remove("position");
            bundle.putString("location", location);
            bundle.putString("error", error.getMessage());
            AdHelper.getInstance().sendEvent(true, EVENT_ADSDK_ERROR, bundle, AdHelper.getInstance().sampleChoosed());
        } catch (Exception ignore) {
        }
    }


    /**
     * A null adUnit yields only the config-level fields. position is reported as "void" when it is
     * empty or the literal "default_position". Each call draws a new UUID, so every sent event
     * carries its own id.
     */
    Bundle putBundleParams(AdUnit adUnit) {
        Bundle bundle = new Bundle();
        if (adUnit != null) {
            bundle.putString("ad_id", adUnit.getAdId());
            bundle.putString("placement", adUnit.getPlacement());
            bundle.putString("platform", adUnit.getPlatform().getName());
            bundle.putString("ad_type", adUnit.getAdType().name);
            bundle.putString("unit_priority", String.valueOf(adUnit.getPriority()));
            bundle.putString("position", !"default_position".equals(adUnit.getPosition()) && !TextUtils.isEmpty(adUnit.getPosition()) ? adUnit.getPosition() : "void");
            bundle.putString("retry_cnt", "" + adUnit.getRetryCount());
        }
        bundle.putString("configName", AdHelper.getInstance().getConfigName());
        bundle.putString("config_version", String.valueOf(AdHelper.getInstance().getConfigVersion()));
        bundle.putString("sampled", AdHelper.getInstance().sampleChoosed() ? "yes" : "no");
        bundle.putString("uuid", UUID.randomUUID().toString());
        bundle.putString("sdk_version", "3.9.3.3-grt-qblock");
        return bundle;
    }

    /**
     * Merges the common fields into the caller's statsExtra, changing it in place. Where a key
     * exists in both, Bundle.putAll keeps the common value, so caller keys such as placement are
     * overwritten.
     */
    void statsEvent(AdUnit adUnit, String statsEvent, Bundle statsExtra) {
        if(adUnit == null) return;
        statsExtra.putAll(putBundleParams(adUnit));
        AdHelper.getInstance().sendEvent(true, statsEvent, statsExtra, AdHelper.getInstance().sampleChoosed());
    }

    /**
     * Always sends grt_ad_value before the stats event, whatever the unit's platform, unlike
     * sendTrueShowRTEvent, which skips Yandex and Smaato.
     */
    void sendAdFillShow(AdUnit adUnit, String statsEvent, Bundle statsExtra){
        if (adUnit == null) {
            return;
        }
        statsExtra.putAll(putBundleParams(adUnit));
        sendGrtAdValue(adUnit);
        AdHelper.getInstance().sendEvent(true, statsEvent, statsExtra, AdHelper.getInstance().sampleChoosed());
    }
}
