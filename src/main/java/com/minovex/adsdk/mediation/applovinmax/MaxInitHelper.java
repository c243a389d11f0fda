/*
 * Starts the ad SDKs around AppLovin MAX in a fixed order: APS, then PubMatic OpenWrap, then
 * AdGlobalSdk, and last the AppLovin SDK, whose completion reports to the caller's IInitListener.
 * The options map comes from a mediation provider's buildConfigMap. It carries the APS app key,
 * all ad unit ids, segments and the ids to send as disable_b2b_ad_unit_ids. The first three
 * helpers catch every Throwable and only log, so AppLovin still starts after they fail.
 * AppLovinInitBuilder chains steps that fill the fields sdk, settings and initConfiguration, which
 * later steps read.
 */
package com.minovex.adsdk.mediation.applovinmax;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxSegment;
import com.applovin.mediation.MaxSegmentCollection;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AdSettings;
import com.minovex.adsdk.bridge.Uid2PluginManager;
import com.minovex.adsdk.common.AdMute;
import com.minovex.adsdk.common.AdUuid;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.SharedProxy;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.common.util.SessionUtil;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.pubmatic.sdk.common.models.POBExternalUserId;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

import java.net.URL;
import java.util.List;
import java.util.Map;

public class MaxInitHelper {

    /**
     * Must equal the literal key the mediation providers write the APS app id under.
     */
    public static final String APS_APP_ID_KEY = "apsAppKey";

    private static final String KEY_DISABLE_B2B_AD_UNIT_IDS = "disable_b2b_ad_unit_ids";
    private static final String TAG = "ADSDK_MaxInitHelper";

    /**
     * Only the AppLovin step reports to initListener: onSuccess from its completion callback, or
     * onError if building its start-up throws.
     */
    public static void init(
            Application application,
            String applovinSdkKey,
            Map<String, Object> options,
            IInitListener initListener) {

        ApsInitHelper.initAps(application, options);
        PubMaticInitHelper.init(application);
        XiaomiInitHelper.init();
        AppLovinInitBuilder.init(application, applovinSdkKey, options, initListener);
    }

    private static class ApsInitHelper {
        private static void initAps(Application application, Map<String, Object> options) {
            LogUtil.i(TAG, "init Aps");
            String apsKey = null;
            try {
                // A non-String value under the key throws a ClassCastException here, which leaves
                // apsKey null so the empty check below stops the start-up.
                try {
                    if (options.containsKey(APS_APP_ID_KEY)) {
                        apsKey = (String) options.get(APS_APP_ID_KEY);
                    }
                } catch (Throwable e) {
                    if (LogUtil.isShowLog()) {
                        LogUtil.i(TAG, "init Aps get attachNetWorkInfo failed：" + e);
                    }
                }
                if (TextUtils.isEmpty(apsKey)) {
                    LogUtil.i(TAG, "init Aps fail apsAppKey is null");
                    return;
                }
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "init Aps：" + apsKey);
                }
                // Test and logging modes follow the SDK-wide flags and are set before the instance
                // is created with the app key.
                AdRegistration.enableTesting(BaseMinovexAd.isTestMode());
                AdRegistration.enableLogging(BaseMinovexAd.isShowLog());
                AdRegistration.getInstance(apsKey, application);
                // Registers APS as used with MAX mediation, then sets the MRAID versions and a
                // CUSTOM MRAID policy.
                AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
                // Enable MRAID
                AdRegistration.setMRAIDSupportedVersions(
                        new String[] {"1.0", "2.0", "3.0"});
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);

            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.e(TAG, "init Aps exception = " + e.getMessage());
            }
        }
    }

    /**
     * Holds the Application so the instance methods and the preference listener can reach it.
     * initPubMatic builds one instance and chains app info, privacy string, then listener and
     * token push, then OpenWrap settings.
     */
    private static class PubMaticInitHelper {

        private final Application application;

        private PubMaticInitHelper(Application application) {
            this.application = application;
        }

        static void init(Application application) {
            initPubMatic(application);
        }

        /**
         * Sends the stored UID2 token to AppLovin as the uid2_token extra parameter and to
         * OpenWrap as an external user id. An empty token does nothing and exceptions are dropped.
         * It runs at start and again on each token change.
         */
        private void pushUid2Token() {
            try {
                String uid2Token = Utils.getUid2Token(application);
                if (TextUtils.isEmpty(uid2Token)) {
                    return;
                }
                AppLovinSdk.getInstance(application)
                        .getSettings()
                        .setExtraParameter("uid2_token", uid2Token);

                POBExternalUserId externalUserId = new POBExternalUserId("uidapi.com", uid2Token);
                externalUserId.setAtype(2);

                OpenWrapSDK.addExternalUserId(externalUserId);
            } catch (Exception e) {

            }
        }

        private static void initPubMatic(Application application) {
            LogUtil.i(TAG, "init PubMatic");
            try {
                new PubMaticInitHelper(application)
                        .setAppInfo()
                        .setIabPrivacyString()
                        .start()
                        .configureOpenWrap();

            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.e(TAG, "init PubMatic exception = " + e.getMessage());
            }
        }

        /**
         * Only the UID2 token key triggers a push; other keys in the ad SDK preferences are
         * ignored.
         */
        private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            if (Uid2PluginManager.KEY_UID2_TOKEN.equals(key)) {
                pushUid2Token();
            }
        }

        /**
         * Ends the chain: OpenWrap logging follows the SDK log flag, and location access is always
         * turned off.
         */
        private void configureOpenWrap() {
            OpenWrapSDK.setLogLevel(
                    BaseMinovexAd.isShowLog()
                            ? OpenWrapSDK.LogLevel.All
                            : OpenWrapSDK.LogLevel.Off);
            OpenWrapSDK.allowLocationAccess(false);
        }

        /**
         * Writes the same fixed value under IABUSPrivacy_String in the default shared preferences
         * on every run.
         */
        private PubMaticInitHelper setIabPrivacyString() {

            SharedProxy.getDefaultSharedProxy(application)
                    .setString("IABUSPrivacy_String", "1YNN");
            return this;
        }

        /**
         * Listens on the ad SDK preferences, not the default ones that setIabPrivacyString writes
         * to.
         */
        private void registerPreferenceListener() {
            try {
                SharedPreferences.OnSharedPreferenceChangeListener adSdkPreferenceListener =
                        this::onPreferenceChanged;
                SharedProxy.getAdSdkSharedProxy(application)
                        .getSp()
                        .registerOnSharedPreferenceChangeListener(adSdkPreferenceListener);
            } catch (Exception ignored) {
            }
        }

        private PubMaticInitHelper setAppInfo() {
            POBApplicationInfo pobApplicationInfo = new POBApplicationInfo();
            try {
                String packageName = application.getPackageName();
                String appStore;
                // Package names ending in .amz get the first store URL and all others the second;
                // for example, com.example.app.amz takes the first.
                if (!TextUtils.isEmpty(packageName) && packageName.endsWith(".amz")) {
                    appStore = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
                } else {
                    appStore = "https://play.google.com/store/apps/details?id=" + packageName;
                }
                pobApplicationInfo.setStoreURL(new URL(appStore));
                LogUtil.i(
                        TAG,
                        "init PubMatic，add storeURL：" + appStore);
            } catch (Throwable e) {
                // A URL failure is only printed, and the application info is still set below
                // without a store URL.
                e.printStackTrace();
            }
            OpenWrapSDK.setApplicationInfo(pobApplicationInfo);
            return this;
        }

        private PubMaticInitHelper start() {
            try {
                // The listener is registered before the first push, so a token change from this
                // point on is still forwarded.
                registerPreferenceListener();
                pushUid2Token();
            } catch (Exception ignored) {
            }
            return this;
        }
    }

    /**
     * Sets GDPR consent to true and debug mode from the SDK log flag in AdGlobalSdk; failures are
     * only logged.
     */
    private static class XiaomiInitHelper {

        static void init() {
            setupGlobalSdk();
        }

        private static void setupGlobalSdk() {
            try {
                AdGlobalSdk.setGDPRConsent(true);
                AdGlobalSdk.setDebugOn(BaseMinovexAd.isShowLog());
                LogUtil.i(TAG, "init xiaomi");

            } catch (Throwable throwable) {
                LogUtil.e(TAG, "init xiaomi" + " exception = " + throwable.getMessage());
            }
        }
    }

    /**
     * initSdk fills sdk, configureSettings fills settings and buildConfiguration fills
     * initConfiguration. applyGlobalSettings, setInitAdUnitIds, disableB2bAdUnits and setUserId
     * read sdk or settings, and initialize reads initConfiguration. The call order in init must
     * therefore keep each filling step ahead of the steps that read its field.
     */
    private static class AppLovinInitBuilder {
        private final Map<String, Object> options;
        private final Application application;
        private AppLovinSdk sdk;
        private AppLovinSdkSettings settings;
        private AppLovinSdkInitializationConfiguration initConfiguration;

        private AppLovinInitBuilder(Application application, Map<String, Object> options) {
            this.application = application;
            this.options = options;
        }

        private static void init(
                Application application,
                String applovinSdkKey,
                Map<String, Object> options,
                IInitListener initListener) {
            try {

                AppLovinInitBuilder builder =
                        new AppLovinInitBuilder(application, options)
                                .applyPrivacySettings()
                                .initSdk()
                                .configureSettings()
                                .applyGlobalSettings();

                // SessionUtil decides: only later sessions pass the full ad unit id list from
                // options into the settings.
                if (SessionUtil.isNotFirstSession()) {
                    // 第一次进入app 的时候 不需要这个
                    builder.setInitAdUnitIds();
                }

                builder.disableB2bAdUnits()
                        .setUserId()
                        .buildConfiguration(applovinSdkKey)
                        .initialize(initListener);

            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.e(TAG, "init Max exception = " + e.getMessage());
                // Any throw in the chain becomes an AdapterInitFail error carrying the exception
                // message. A throw before initialize means the SDK is never started and onSuccess
                // never comes.
                initListener.onError(AdError.AdapterInitFail.extra(e.getMessage()));
            }
        }

        private AppLovinInitBuilder setUserId() {
            String applovinUserId =
                    AdUuid.get().getUuid(application);
            if (!TextUtils.isEmpty(applovinUserId)) {
                // An empty uuid leaves AppLovin's user identifier unset.
                sdk.setUserIdentifier(applovinUserId);
            }
            return this;
        }

        private AppLovinInitBuilder applyPrivacySettings() {
            // Passes an empty data processing options array to the Facebook ad settings, then
            // grants AppLovin consent and clears do-not-sell, whatever the user.
            AdSettings.setDataProcessingOptions(new String[] {});

            AppLovinPrivacySettings.setHasUserConsent(true, application);
            AppLovinPrivacySettings.setDoNotSell(false, application);

            return this;
        }

        private AppLovinInitBuilder applyGlobalSettings() {
            settings.setVerboseLogging(BaseMinovexAd.isShowLog());
            settings.setMuted(AdMute.isMuteAd());
            // The same uid2_token parameter is written again by pushUid2Token whenever the stored
            // token changes.
            settings.setExtraParameter("uid2_token", Utils.getUid2Token(application));
            return this;
        }

        private AppLovinInitBuilder setInitAdUnitIds() {
            List<String> allAdUnitIds = null;
            try {
                // A value that is not a list throws here and is printed, leaving the list null. A
                // missing key or an empty list leaves the initialization ad unit ids unset.
                allAdUnitIds = (List<String>) options.get("allAdUnitIds");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (allAdUnitIds != null && !allAdUnitIds.isEmpty()) {
                settings.setInitializationAdUnitIds(allAdUnitIds);
            }
            return this;
        }

        private AppLovinInitBuilder disableB2bAdUnits() {

            // Without the key, no disable_b2b_ad_unit_ids parameter is sent at all.
            if (!options.containsKey(KEY_DISABLE_B2B_AD_UNIT_IDS)) {
                return this;
            }

            List disableIds = (List) options.get(KEY_DISABLE_B2B_AD_UNIT_IDS);
            if (disableIds != null && !disableIds.isEmpty()) {
                // The ids are joined with commas and no trailing comma: [A, B, C] becomes A,B,C,
                // and [A] becomes A.
                StringBuilder disableIdsToString = new StringBuilder();
                for (int i = 0; i < disableIds.size(); i++) {
                    // Each element is cast to String, so a non-string element throws and init
                    // reports it as AdapterInitFail.
                    String id = (String) disableIds.get(i);
                    disableIdsToString.append(id);
                    if (i != disableIds.size() - 1) {
                        disableIdsToString.append(",");
                    }
                }

                settings.setExtraParameter(
                        "disable_b2b_ad_unit_ids", disableIdsToString.toString());

                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "disable_b2b_ad_unit_ids" + ":" + disableIdsToString);
                }
            }

            return this;
        }

        private AppLovinInitBuilder configureSettings() {
            settings = AppLovinSdk.getInstance(application).getSettings();
            // Sets initialization_delay_ms to "0". Later steps write into this same settings
            // object through the field, so it has to be assigned before them.
            settings.setExtraParameter("initialization_delay_ms", "0");
            return this;
        }

        private AppLovinInitBuilder initSdk() {
            sdk = AppLovinSdk.getInstance(application);
            return this;
        }

        private AppLovinInitBuilder buildConfiguration(String sdkKey) {
            // The mediation provider name is fixed to max.
            AppLovinSdkInitializationConfiguration.Builder configBuilder =
                    AppLovinSdkInitializationConfiguration.builder(sdkKey, application)
                            .setMediationProvider("max");

            try {
                // Each pair is a segment key with its values; for example, Pair(1, [2, 3]) becomes
                // MaxSegment(1, [2, 3]). A missing entry skips segments, and any cast or build
                // failure is swallowed, so the configuration is still built without a segment
                // collection.
                List<Pair<Integer, List<Integer>>> segments =
                        (List<Pair<Integer, List<Integer>>>) options.get("allSegments");
                if (segments != null) {
                    MaxSegmentCollection.Builder segmentBuilder = MaxSegmentCollection.builder();
                    for (Pair<Integer, List<Integer>> segment : segments) {
                        segmentBuilder.addSegment(new MaxSegment(segment.first, segment.second));
                    }
                    configBuilder.setSegmentCollection(segmentBuilder.build());
                }
            } catch (Throwable ignored) {
            }
            initConfiguration = configBuilder.build();

            return this;
        }

        private void initialize(IInitListener initListener) {

            if (LogUtil.isShowLog()) {
                LogUtil.i(TAG, "init Max");
                LogUtil.i(TAG, "init Max AppLovinSdkSetting: " + sdk.getSettings().toString());
                LogUtil.i(TAG, "init Max UserIdentifier: " + sdk.getUserIdentifier());
            }

            // Taken before the call so onInitComplete can log the elapsed milliseconds.
            long startTime = System.currentTimeMillis();

            AppLovinSdk.getInstance(application)
                    .initialize(
                            initConfiguration,
                            configuration -> {
                                // The completion lambda carries startTime and the listener through
                                // to onInitComplete.
                                onInitComplete(startTime, initListener, configuration);
                            });
        }

        private void onInitComplete(
                long startTime,
                IInitListener initListener,
                AppLovinSdkConfiguration configuration) {

            if (LogUtil.isShowLog()) {
                LogUtil.i(TAG, "init Max success，cost time：" + (System.currentTimeMillis() - startTime));
                LogUtil.i(TAG, "init Max success：" + configuration.toString());
            }
            // VunglePublisher.publish runs before the listener hears of success. onSuccess is
            // called whatever the returned configuration holds, because this callback has no
            // failure path.
            VunglePublisher.publish(application);
            initListener.onSuccess();
        }
    }
}
