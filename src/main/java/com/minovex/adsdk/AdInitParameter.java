/*
 * Holds the ad SDK's start-up settings: Builder collects them through chained setters with a few
 * defaults, and build passes the builder to ConfigManager.validateParameter before copying every
 * field into a new instance, whose getters expose them afterwards. Most fields are fixed once
 * built, and three have setters.
 */
package com.minovex.adsdk;

import android.app.Application;

import com.minovex.adsdk.common.IEventListener;

/**
 * Settings snapshot made by Builder. After build(), only the event listener, campaign id and media
 * source can be changed.
 */
public class AdInitParameter {
    /**
     * The Application passed to the Builder constructor; no setter replaces it.
     */
    private Application context;
    private String localConfigPath;
    /**
     * Replaceable after build through setEventListener, so holders of this object may see a
     * different listener later.
     */
    private IEventListener eventListener;
    private boolean isDebug;
    /**
     * productionId and groupId are copied as given, and are null when never set on the builder.
     */
    private String productionId;
    private String groupId;
    /**
     * Can be changed after build through setCampaignId.
     */
    private String campaignId;
    /**
     * luid is copied as given; this class neither creates nor checks it.
     */
    private String luid;
    private boolean useHttps;
    private String packageName;
    private String versionName;
    private String versionCode;
    private String country;
    private String language;
    /**
     * timeOut, baseUrl, baseDebugUrl, platformVersion, country, language and the version fields
     * have no public Builder setter, so they hold whatever code in this package put on the
     * builder, or the Java default.
     */
    private long timeOut;
    private String baseUrl;
    private String baseDebugUrl;
    private int platformVersion;
    private int liveDay;
    /**
     * Can be changed after build through setMediaSource.
     */
    private String mediaSource;
    /**
     * 0 when the builder never set an interval.
     */
    private int adConfigUpdateTimeInterval;
    /**
     * forceLocal, showLog, testMode and switchConfig stay false unless the builder set them.
     */
    private boolean forceLocal;
    private boolean showLog;
    private boolean testMode;
    private boolean switchConfig;
    /**
     * Starts from the builder default unless setDefaultConfigFileName changed it; a null passed
     * there is copied as it is.
     */
    private String defaultConfigFileName;

    /**
     * Defaults to true both here and in Builder, so the ANR strategy stays on unless the builder
     * turns it off.
     */
    private boolean enbaleAnrStrategy = true;

    /**
     * Copies every Builder field. A Builder field not copied here keeps its Java default (null, 0
     * or false) in the built object.
     */
    private AdInitParameter(Builder builder) {
        // Field-by-field copy: changing the builder after build does not affect this instance,
        // except through shared objects such as the Application and the listener.
        this.context = builder.context;
        this.localConfigPath = builder.localConfigPath;
        this.eventListener = builder.eventListener;
        this.isDebug = builder.isDebug;
        this.productionId = builder.productionId;
        this.groupId = builder.groupId;
        this.campaignId = builder.campaignId;
        this.luid = builder.luid;
        this.useHttps = builder.useHttps;
        this.packageName = builder.packageName;
        this.versionName = builder.versionName;
        this.versionCode = builder.versionCode;
        this.country = builder.country;
        this.language = builder.language;
        this.timeOut = builder.timeOut;
        this.baseUrl = builder.baseUrl;
        this.baseDebugUrl = builder.baseDebugUrl;
        this.platformVersion = builder.platformVersion;
        this.liveDay = builder.liveDay;
        this.mediaSource = builder.mediaSource;
        this.adConfigUpdateTimeInterval = builder.adConfigUpdateTimeInterval;
        this.forceLocal = builder.forceLocal;
        this.showLog = builder.showLog;
        this.testMode = builder.testMode;
        this.switchConfig = builder.switchConfig;
        this.defaultConfigFileName = builder.defaultConfigFileName;
        // Copied like the rest, so a builder set to false gives false here despite the field's own
        // default.
        this.enbaleAnrStrategy = builder.enbaleAnrStrategy;
    }

    public Application getContext() {
        return context;
    }

    public String getLocalConfigPath() {
        return localConfigPath;
    }

    /**
     * May return a listener set after build rather than the one the builder held.
     */
    public IEventListener getEventListener() {
        return eventListener;
    }

    /**
     * Changes the listener on this instance only; the builder keeps its own.
     */
    public void setEventListener(IEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public String getProductionId() {
        return productionId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    /**
     * Overrides the built campaign id; the builder is unaffected.
     */
    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getLuid() {
        return luid;
    }

    public boolean isUseHttps() {
        return useHttps;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBaseDebugUrl() {
        return baseDebugUrl;
    }

    public int getPlatformVersion() {
        return platformVersion;
    }

    public int getLiveDay() {
        return liveDay;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    /**
     * Overrides the built media source on this instance only.
     */
    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public int getAdConfigUpdateTimeInterval() {
        return adConfigUpdateTimeInterval;
    }

    public boolean isForceLocal() {
        return forceLocal;
    }

    /**
     * true unless enbaleAnrStrategy(false) was called on the builder.
     */
    public boolean isEnbaleAnrStrategy() {
        return enbaleAnrStrategy;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public boolean isTestMode() {
        return testMode;
    }

    /**
     * Whether the first session may switch to the saved config once it is ready (MergeManager).
     */
    public boolean isSwitchConfig() {
        return switchConfig;
    }

    /**
     * Asset name of the bundled ad config.
     */
    public String getDefaultConfigFileName() {
        return defaultConfigFileName;
    }

    /**
     * Fields without a setter are package-private, so only code in this package can fill them
     * before build(). These are version name and code, country, language, timeOut, the URLs and
     * platformVersion.
     */
    public static class Builder {
        Application context;
        String localConfigPath;
        IEventListener eventListener;
        boolean isDebug;
        String productionId;
        String groupId;
        String campaignId;
        String luid;
        /**
         * HTTPS stays on unless setUseHttps(false) is called.
         */
        boolean useHttps = true;
        String packageName;
        String versionName;
        String versionCode;
        String country;
        String language;
        long timeOut;
        String baseUrl;
        String baseDebugUrl;
        int platformVersion;
        int liveDay;
        String mediaSource;
        int adConfigUpdateTimeInterval;
        boolean forceLocal;
        boolean enbaleAnrStrategy = true;
        boolean showLog;
        boolean testMode;
        boolean switchConfig;
        /**
         * The default asset name, kept unless setDefaultConfigFileName replaces it.
         */
        String defaultConfigFileName = "minovex_ad_config.json";

        /**
         * The Application is the only required input; every other field starts at its declared
         * default.
         */
        public Builder(Application context) {
            this.context = context;
        }

        /**
         * Each setter returns this, so calls chain, and a later call for the same field overrides
         * an earlier one.
         */
        public Builder setLocalConfigPath(String localConfigPath) {
            this.localConfigPath = localConfigPath;
            return this;
        }

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public Builder setProductionId(String productionId) {
            this.productionId = productionId;
            return this;
        }

        public Builder setCampaignId(String campaignId) {
            this.campaignId = campaignId;
            return this;
        }

        public Builder setLuid(String luid) {
            this.luid = luid;
            return this;
        }

        public Builder setUseHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder setLiveDay(int liveDay) {
            this.liveDay = liveDay;
            return this;
        }

        public Builder setMediaSource(String mediaSource) {
            this.mediaSource = mediaSource;
            return this;
        }

        public Builder setAdConfigUpdateTimeInterval(int adConfigUpdateTimeInterval) {
            this.adConfigUpdateTimeInterval = adConfigUpdateTimeInterval;
            return this;
        }

        public Builder setForceLocal(boolean forceLocal) {
            this.forceLocal = forceLocal;
            return this;
        }

        public Builder setShowLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setSwitchConfig(boolean switchConfig) {
            this.switchConfig = switchConfig;
            return this;
        }

        public Builder setDefaultConfigFileName(String defaultConfigFileName) {
            this.defaultConfigFileName = defaultConfigFileName;
            return this;
        }

        public Builder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setEventListener(IEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        /**
         * Named as it stands, without a set prefix; passing false turns the strategy off for the
         * built object.
         */
        public Builder enbaleAnrStrategy(boolean enable) {
            this.enbaleAnrStrategy = enable;
            return this;
        }

        /**
         * validateParameter gets the builder before the object is created. Whatever it checks or
         * fills on the builder is what the built instance receives.
         */
        public AdInitParameter build() {
            // Runs on the instance from ConfigManager.getInstance; if it throws, no
            // AdInitParameter is created.
            ConfigManager.getInstance().validateParameter(this);
            // A new instance on each call, so one builder can build several separate snapshots.
            return new AdInitParameter(this);
        }
    }
}
